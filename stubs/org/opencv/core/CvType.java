/*
 * Stand-in for OpenCV 4.9.0 for Android (org.opencv:opencv, Maven Central): its Java classes call
 * libopencv_java4.so, built for Android only, which a desktop JVM cannot load (the desktop builds
 * bring natives for every platform, hundreds of MB). The calls the app makes, done in Java with
 * OpenCV's arithmetic: values are kept as floats and saturated when stored in an 8-bit Mat.
 */
package org.opencv.core;

public class CvType {

    public static final int CV_8U = 0, CV_32F = 5;
    public static final int CV_8UC1 = 0, CV_8UC4 = 24, CV_32FC1 = 5;

    public static int makeType(int depth, int channels) {
        return (depth & 7) + ((channels - 1) << 3);
    }

    public static int depth(int type) {
        return type & 7;
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
