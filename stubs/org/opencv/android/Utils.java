/*
 * Stand-in for OpenCV 4.9.0 for Android (org.opencv:opencv, Maven Central): its Java classes call
 * libopencv_java4.so, built for Android only, which a desktop JVM cannot load (the desktop builds
 * bring natives for every platform, hundreds of MB). The calls the app makes, done in Java with
 * OpenCV's arithmetic: values are kept as floats and saturated when stored in an 8-bit Mat.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** mat becomes the bitmap's pixels as CV_8UC4 RGBA. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        float[] rgba = new float[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[i * 4] = (argb[i] >> 16) & 0xFF;
            rgba[i * 4 + 1] = (argb[i] >> 8) & 0xFF;
            rgba[i * 4 + 2] = argb[i] & 0xFF;
            rgba[i * 4 + 3] = argb[i] >>> 24;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Writes an 8-bit gray, RGB or RGBA Mat of the bitmap's size into the (mutable) bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int ch = mat.channels();
        if (mat.depth() != CvType.CV_8U || ch == 2 || mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth()) {
            throw new IllegalArgumentException("matToBitmap: needs an 8-bit 1, 3 or 4 channel Mat of the bitmap's size");
        }
        float[] v = new float[mat.rows() * mat.cols() * ch];
        mat.get(0, 0, v);
        int[] argb = new int[mat.rows() * mat.cols()];
        for (int i = 0; i < argb.length; i++) {
            int r = (int) v[i * ch];
            int g = ch == 1 ? r : (int) v[i * ch + 1];
            int b = ch == 1 ? r : (int) v[i * ch + 2];
            int a = ch == 4 ? (int) v[i * ch + 3] : 255;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(argb, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
