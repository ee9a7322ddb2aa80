/*
 * Stand-in for OpenCV 4.9.0 for Android (org.opencv:opencv, Maven Central): its Java classes call
 * libopencv_java4.so, built for Android only, which a desktop JVM cannot load (the desktop builds
 * bring natives for every platform, hundreds of MB). The calls the app makes, done in Java with
 * OpenCV's arithmetic: values are kept as floats and saturated when stored in an 8-bit Mat.
 */
package org.opencv.core;

/** Supports the 8-bit and 32-bit float depths. */
public class Mat {

    private int rows;
    private int cols;
    private int type;
    private float[] data = new float[0];

    public Mat() {
    }

    public void create(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        data = new float[rows * cols * channels()];
    }

    /** Frees the values; the Mat is then empty. */
    public void release() {
        rows = 0;
        cols = 0;
        data = new float[0];
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int type() {
        return type;
    }

    public int depth() {
        return CvType.depth(type);
    }

    public int channels() {
        return CvType.channels(type);
    }

    /** Copies values from (row, col) on, channels interleaved; returns how many. */
    public int get(int row, int col, float[] values) {
        int n = Math.min(values.length, data.length - (row * cols + col) * channels());
        System.arraycopy(data, (row * cols + col) * channels(), values, 0, n);
        return n;
    }

    /** Stores values from (row, col) on; an 8-bit Mat rounds and saturates them to 0..255. */
    public int put(int row, int col, float... values) {
        int offset = (row * cols + col) * channels();
        int n = Math.min(values.length, data.length - offset);
        for (int i = 0; i < n; i++) {
            float v = values[i];
            if (depth() == CvType.CV_8U) {
                v = Float.isNaN(v) ? 0f : Math.max(0f, Math.min(255f, (float) Math.rint(v)));
            }
            data[offset + i] = v;
        }
        return n;
    }

    /** m = this * alpha, with the depth of rtype and this Mat's channels. */
    public void convertTo(Mat m, int rtype, double alpha) {
        float[] v = new float[data.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = (float) (data[i] * alpha);
        }
        int r = rows, c = cols, ch = channels();
        m.create(r, c, CvType.makeType(CvType.depth(rtype), ch));
        m.put(0, 0, v);
    }

    /** All values, channels interleaved. */
    float[] values() {
        float[] v = new float[data.length];
        get(0, 0, v);
        return v;
    }
}
