/*
 * Turns a color bitmap into black and white with OpenCV. binarize converts the bitmap to grayscale
 * floats in 0..1. normalizeBackground divides that by a heavy blur to flatten uneven lighting and
 * sharpens the result through unsharpMask. A Gaussian blur and a mean adaptive threshold then give
 * 0/255 pixels, which are written back into the caller's bitmap. Each intermediate Mat is released
 * once the next step has consumed it.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import cn.quavero.gtx.common.ImageParams;

/**
 * 图片二值化
 */

public class ImageBinarizer {

    // 校准背景颜色（有噪点的背景）
    private Mat normalizeBackground(Mat mat, int mode){

        // 模式0：均值模糊；模式1：高斯模糊
        Mat blur = new Mat();

        // Mode 1 estimates the background with a 31x31 Gaussian; any other mode, including the 0
        // that binarize passes, uses a 101x101 box mean.
        if(mode == 1) {
            // 4: BORDER_DEFAULT
            Imgproc.GaussianBlur(mat, blur, new Size(31,31), 0, 0, 4);
        }else {
            Imgproc.blur(mat, blur, new Size(101,101));
        }

        // 校准背景
        Mat dst = new Mat();
        // Dividing each pixel by its local mean puts the background near 1.0 whatever the
        // lighting, while darker strokes fall below it.
        Core.divide(mat, blur, dst);
        blur.release();

        Mat result = new Mat();
        Mat sharpened = unsharpMask(dst, 101);
        dst.release();
        // Scaling by 255 returns to 8-bit; values above 1.0 saturate at 255.
        sharpened.convertTo(result, CvType.CV_8UC1, 255);
        sharpened.release();

        return result;
    }

    // 遮罩，处理边缘
    private Mat unsharpMask(Mat inputImg, int blur) {
        Mat blurred = new Mat();
        Imgproc.GaussianBlur(inputImg, blurred, new Size(7,7), 3, 3, 4);
        Mat divided = new Mat();

        Core.subtract(inputImg, blurred, divided);
        Mat dst = new Mat();

        // Result = input + (blur/100)*(input - blurred); with the 101 passed in, the detail is
        // added at weight 1.01.
        Core.addWeighted(inputImg, 1.0, divided, blur/100.0f, 0, dst);
        blurred.release();
        divided.release();
        return dst;
    }

    /**
     * 此方法自适应二值化，结果写回传入的 Bitmap。
     * @return 返回一个 Bitmap
     */
    public Bitmap binarize(Bitmap origin) {

        Mat inputMat = new Mat();

        // 将 Bitmap 对象带入 Mat
        Utils.bitmapToMat(origin, inputMat);

        // 第一步：灰度化
        Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2GRAY);
        // Scaling by 1/255 puts gray values in 0..1, so the division in normalizeBackground yields
        // ratios rather than raw levels.
        inputMat.convertTo(inputMat, CvType.CV_32FC1, 1.0 / 255);

        // 第二步：校准背景
        Mat outputMat = normalizeBackground(inputMat, 0);
        inputMat.release();

        /* 第三步：核心算法
         * 将当前像素值和「阈值」比较，若是大于阈值，则将此像素点置为白色，若是小于阈值，则将此像素点置为黑色。这也就大致实现了二值化 */
        Imgproc.GaussianBlur(outputMat, outputMat, new Size(ImageParams.blurSize, ImageParams.blurSize), 0, 0, 4);

        // Each pixel is compared with the mean of its 31x31 neighbourhood minus
        // ImageParams.thresholdOffset; pixels above that become 255 and the rest become 0.
        Imgproc.adaptiveThreshold(outputMat, outputMat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                Imgproc.THRESH_BINARY, 31, ImageParams.thresholdOffset);

        // The single-channel result overwrites origin's pixels, so the returned bitmap is the very
        // object passed in.
        Utils.matToBitmap(outputMat, origin);
        outputMat.release();
        return origin;
    }
}
