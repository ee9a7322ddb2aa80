/*
 * Stand-in for OpenCV 4.9.0 for Android (org.opencv:opencv, Maven Central): its Java classes call
 * libopencv_java4.so, built for Android only, which a desktop JVM cannot load (the desktop builds
 * bring natives for every platform, hundreds of MB). The calls the app makes, done in Java with
 * OpenCV's arithmetic: values are kept as floats and saturated when stored in an 8-bit Mat.
 */
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

/**
 * blur and GaussianBlur extend the image by BORDER_REFLECT_101 (BORDER_DEFAULT, the only border
 * the app passes); adaptiveThreshold's mean uses BORDER_REPLICATE, as OpenCV's does.
 */
public class Imgproc {

    public static final int COLOR_RGBA2GRAY = 11;
    public static final int ADAPTIVE_THRESH_MEAN_C = 0;
    public static final int THRESH_BINARY = 0;

    /** Only COLOR_RGBA2GRAY, from 4 channels: 0.299 R + 0.587 G + 0.114 B. */
    public static void cvtColor(Mat src, Mat dst, int code) {
        if (code != COLOR_RGBA2GRAY || src.channels() != 4) {
            throw new IllegalArgumentException("cvtColor: only COLOR_RGBA2GRAY from 4 channels is stood in for");
        }
        float[] v = values(src);
        int ch = src.channels();
        float[] gray = new float[src.rows() * src.cols()];
        for (int i = 0; i < gray.length; i++) {
            float r = v[i * ch], g = v[i * ch + 1], b = v[i * ch + 2];
            gray[i] = src.depth() == CvType.CV_8U
                    ? ((int) b * 1868 + (int) g * 9617 + (int) r * 4899 + (1 << 13)) >> 14 // OpenCV's fixed point
                    : 0.114f * b + 0.587f * g + 0.299f * r;
        }
        store(dst, src.rows(), src.cols(), CvType.makeType(src.depth(), 1), gray);
    }

    public static void blur(Mat src, Mat dst, Size ksize) {
        float[] kx = box((int) ksize.width);
        float[] ky = box((int) ksize.height);
        store(dst, src.rows(), src.cols(), src.type(), separable(src, kx, ky, false));
    }

    public static void GaussianBlur(Mat src, Mat dst, Size ksize, double sigmaX, double sigmaY, int borderType) {
        float[] kx = gaussian((int) ksize.width, sigmaX);
        float[] ky = gaussian((int) ksize.height, sigmaY > 0 ? sigmaY : sigmaX);
        store(dst, src.rows(), src.cols(), src.type(), separable(src, kx, ky, false));
    }

    /** Only ADAPTIVE_THRESH_MEAN_C with THRESH_BINARY on an 8-bit, 1-channel Mat. */
    public static void adaptiveThreshold(Mat src, Mat dst, double maxValue, int adaptiveMethod, int thresholdType,
                                         int blockSize, double C) {
        if (adaptiveMethod != ADAPTIVE_THRESH_MEAN_C || thresholdType != THRESH_BINARY
                || src.depth() != CvType.CV_8U || src.channels() != 1) {
            throw new IllegalArgumentException("adaptiveThreshold: only MEAN_C, THRESH_BINARY on 8UC1 is stood in for");
        }
        float[] v = values(src);
        float[] mean = separable(src, box(blockSize), box(blockSize), true);
        int idelta = (int) Math.ceil(C);
        int max = (int) Math.rint(maxValue);
        float[] out = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = v[i] - Math.rint(mean[i]) > -idelta ? max : 0;
        }
        store(dst, src.rows(), src.cols(), src.type(), out);
    }

    private static float[] box(int n) {
        float[] k = new float[n];
        java.util.Arrays.fill(k, 1f / n);
        return k;
    }

    /** OpenCV's getGaussianKernel: fixed tables for sizes up to 7 without sigma, else sampled. */
    private static float[] gaussian(int n, double sigma) {
        if (sigma <= 0 && n <= 7 && n % 2 == 1) {
            float[][] small = {{1f}, {0.25f, 0.5f, 0.25f}, {0.0625f, 0.25f, 0.375f, 0.25f, 0.0625f},
                    {0.03125f, 0.109375f, 0.21875f, 0.28125f, 0.21875f, 0.109375f, 0.03125f}};
            return small[n / 2];
        }
        if (sigma <= 0) {
            sigma = 0.3 * ((n - 1) * 0.5 - 1) + 0.8;
        }
        float[] k = new float[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double x = i - (n - 1) / 2.0;
            k[i] = (float) Math.exp(-x * x / (2 * sigma * sigma));
            sum += k[i];
        }
        for (int i = 0; i < n; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /** Rows with kx, then columns with ky, each channel apart. */
    private static float[] separable(Mat src, float[] kx, float[] ky, boolean replicate) {
        int rows = src.rows(), cols = src.cols(), ch = src.channels();
        float[] v = values(src);
        float[] tmp = new float[v.length];
        float[] out = new float[v.length];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                for (int c = 0; c < ch; c++) {
                    float s = 0;
                    for (int k = 0; k < kx.length; k++) {
                        s += kx[k] * v[(y * cols + border(x + k - kx.length / 2, cols, replicate)) * ch + c];
                    }
                    tmp[(y * cols + x) * ch + c] = s;
                }
            }
        }
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                for (int c = 0; c < ch; c++) {
                    float s = 0;
                    for (int k = 0; k < ky.length; k++) {
                        s += ky[k] * tmp[(border(y + k - ky.length / 2, rows, replicate) * cols + x) * ch + c];
                    }
                    out[(y * cols + x) * ch + c] = s;
                }
            }
        }
        return out;
    }

    /** OpenCV's borderInterpolate for BORDER_REPLICATE or BORDER_REFLECT_101. */
    private static int border(int p, int len, boolean replicate) {
        if (replicate || len == 1) {
            return Math.max(0, Math.min(len - 1, p));
        }
        while (p < 0 || p >= len) {
            p = p < 0 ? -p : 2 * len - 2 - p;
        }
        return p;
    }

    private static float[] values(Mat m) {
        float[] v = new float[m.rows() * m.cols() * m.channels()];
        m.get(0, 0, v);
        return v;
    }

    private static void store(Mat dst, int rows, int cols, int type, float[] v) {
        dst.create(rows, cols, type);
        dst.put(0, 0, v);
    }
}
