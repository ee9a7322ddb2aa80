/*
 * Stand-in for OpenCV 4.9.0 for Android (org.opencv:opencv, Maven Central): its Java classes call
 * libopencv_java4.so, built for Android only, which a desktop JVM cannot load (the desktop builds
 * bring natives for every platform, hundreds of MB). The calls the app makes, done in Java with
 * OpenCV's arithmetic: values are kept as floats and saturated when stored in an 8-bit Mat.
 */
package org.opencv.core;

/** Element-wise arithmetic; dst takes src1's type. Float division by zero follows IEEE-754, as in OpenCV. */
public class Core {

    public static void divide(Mat src1, Mat src2, Mat dst) {
        combine(src1, src2, 1, 0, 0, dst, true);
    }

    public static void subtract(Mat src1, Mat src2, Mat dst) {
        combine(src1, src2, 1, -1, 0, dst, false);
    }

    public static void addWeighted(Mat src1, double alpha, Mat src2, double beta, double gamma, Mat dst) {
        combine(src1, src2, alpha, beta, gamma, dst, false);
    }

    private static void combine(Mat src1, Mat src2, double alpha, double beta, double gamma, Mat dst, boolean divide) {
        float[] a = src1.values();
        float[] b = src2.values();
        float[] r = new float[a.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = divide ? a[i] / b[i] : (float) (a[i] * alpha + b[i] * beta + gamma);
        }
        if (divide && src1.depth() == CvType.CV_8U) {
            for (int i = 0; i < r.length; i++) {
                if (b[i] == 0) r[i] = 0;
            }
        }
        dst.create(src1.rows(), src1.cols(), src1.type());
        dst.put(0, 0, r);
    }
}
