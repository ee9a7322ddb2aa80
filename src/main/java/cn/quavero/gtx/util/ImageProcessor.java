/*
 * Turns a source bitmap into an edited image and then into dithered dot data. processImage picks a
 * path by type. Type 1 runs bitmapJni.ImageEnhance on the raw pixels. Every other type first gets
 * contrast and brightness from ImageParams, and type 2 is then binarized with ImageBinarizer. Each
 * non-null result is converted to grayscale, and types 3 to 13 then get one more GPUImage filter.
 * One GPUImage instance holds the current image and filter for every step, so each step sets the
 * image before the filter. processToPixels chains processImage with toDitheredPixels.
 */
package cn.quavero.gtx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import cn.quavero.gtx.common.ImageParams;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class ImageProcessor {

    private BitmapJniUtil bitmapJni;

    /**
     * Shared by every step and every call; a step passes data to the next only through the bitmap
     * it returns.
     */
    private GPUImage gpuImage;

    private Context context;

    public ImageProcessor(Context context) {
        this.context = context;
        bitmapJni = new BitmapJniUtil();
        gpuImage = new GPUImage(this.context);
    }

    /**
     * 图像的对比度和亮度
     */
    private Bitmap applyContrastBrightness(Bitmap curBitmap, int type){
        // A null or zero-width input gives null, so processImage skips the later stages.
        if(curBitmap == null || curBitmap.getWidth() <= 0){
            return null;
        }

        gpuImage.setImage(curBitmap);

        GPUImageContrastFilter contrast;
        // Type 3 uses its own word-enhance contrast and brightness values; every other type uses
        // the general ones.
        if(type == 3){
            contrast = new GPUImageContrastFilter(ImageParams.getWordEnhanceContrast());
        }else{
            contrast = new GPUImageContrastFilter(ImageParams.getContrast());
        }
        gpuImage.setFilter(contrast);

        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        // Brightness runs only when the contrast pass produced a usable bitmap; otherwise the
        // method returns null.
        if(bitmap == null || bitmap.getWidth() <= 0){
            bitmap = null;
        }else{

            GPUImageBrightnessFilter brightness;
            if (type == 3) {
                brightness = new GPUImageBrightnessFilter(ImageParams.getWordEnhanceBrightness());
            } else {
                brightness = new GPUImageBrightnessFilter(ImageParams.getBrightness());
            }
            // Contrast and brightness are two separate passes, and the second reads the first's
            // output.
            gpuImage.setImage(bitmap);
            gpuImage.setFilter(brightness);
            bitmap = gpuImage.getBitmapWithFilterApplied();

        }

        return bitmap;
    }

    /**
     * 处理图片
     *
     * @param type 处理模式
     * @param curBitmap 原图
     * @return 处理后的图片，失败时为 null
     */
    public Bitmap processImage(int type, Bitmap curBitmap) {
        int width = curBitmap.getWidth();
        int height = curBitmap.getHeight();

        // A zero width or height returns null before any filtering.
        if(width == 0 || height == 0){
            return null;
        }

        int[] pixels = null;
        if(curBitmap != null){
            // Type 1 takes the raw pixels before any filtering; every other type goes through
            // contrast and brightness first, which can leave curBitmap null.
            if(type == 1){
                if(curBitmap != null && curBitmap.getWidth() > 0){
                    pixels = BitmapUtils.getPixels(curBitmap);
                }
            }else {

                curBitmap = applyContrastBrightness(curBitmap, type);

            }
        }
        // 模式1走本地增强算法，模式2走二值化
        if(type == 1) {
            if (pixels != null && pixels.length != 0) {
                // ImageEnhance receives the pixels, a copy of them, the size, and ImageParams'
                // strength and threshold; its int[] result is wrapped as an RGB_565 bitmap of the
                // original size.
                int[] tmpPixels = pixels.clone();
                Bitmap tmpBitmap = Bitmap.createBitmap(bitmapJni.ImageEnhance(pixels, tmpPixels, width, height, ImageParams.getEnhanceStrength(), ImageParams.getEnhanceThreshold()), width,
                        height, Bitmap.Config.RGB_565);
                curBitmap = tmpBitmap;
            }else{
                // Type 1 with no pixels ends with null.
                return null;
            }
        }else if(type == 2) {

            // A failed contrast or brightness pass ends type 2 with null before binarizing.
            if(curBitmap == null){
                return null;
            }
            ImageBinarizer binarizer = new ImageBinarizer();

            // binarize overwrites and returns the same bitmap object that the brightness pass
            // produced.
            curBitmap = binarizer.binarize(curBitmap);


        }

        if(curBitmap != null && curBitmap.getWidth() > 0){

            gpuImage.setImage(curBitmap);

            // Types 1 and 2 are also converted to grayscale here; for them this is the last step.
            gpuImage.setFilter(new GPUImageGrayscaleFilter());
            curBitmap = gpuImage.getBitmapWithFilterApplied();

            // The grayscale output becomes the input of the filter chosen below.
            gpuImage.setImage(curBitmap);
            switch (type) {
                case 3: //文字增强
                    AppLog.debug(" TYPE_WORD_ENHANCE ");
                    gpuImage.setFilter(new GPUImageOverlayBlendFilter());
                    break;
                case 4://曝光
                    gpuImage.setFilter(new GPUImageExposureFilter());
                    break;
                case 5://素描
                    gpuImage.setFilter(new GPUImageSketchFilter());
                    break;
                case 6://边缘
                    gpuImage.setFilter(new GPUImageSobelEdgeDetection());
                    break;
                case 7: //卡通
                    gpuImage.setFilter(new GPUImageSmoothToonFilter());
                    break;
                case 8: //浮雕
                    gpuImage.setFilter(new GPUImageEmbossFilter());
                    break;
                case 9: //反色
                    gpuImage.setFilter(new GPUImageColorInvertFilter());
                    break;
                case 10: //锐化
                    GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
                    sharpen.setSharpness(0.5f);
                    gpuImage.setFilter(sharpen);
                    break;
                case 11: //晕影
                {
                    // The vignette runs four times with a 0.4 grey. The first is a soft pass
                    // centred at (0.25, 0.25). The other three are centred outside the unit square
                    // at (-0.3, 1.3), (-0.3, -0.3) and (1.3, -0.3), and each pass feeds the next.
                    GPUImageVignetteFilter contrast = new GPUImageVignetteFilter();
                    contrast.setVignetteCenter(new PointF(0.25f,0.25f));
                    float[] color = {0.4f, 0.4f, 0.4f};
                    contrast.setVignetteColor(color);
                    contrast.setVignetteEnd(1f);
                    contrast.setVignetteStart(0.8f);
                    gpuImage.setFilter(contrast);
                    curBitmap = gpuImage.getBitmapWithFilterApplied();

                    gpuImage.setImage(curBitmap);
                    contrast = new GPUImageVignetteFilter();
                    contrast.setVignetteCenter(new PointF(-0.3f,1.3f));
                    contrast.setVignetteColor(color);
                    contrast.setVignetteEnd(0f);
                    contrast.setVignetteStart(0.99f);
                    gpuImage.setFilter(contrast);
                    curBitmap = gpuImage.getBitmapWithFilterApplied();

                    gpuImage.setImage(curBitmap);
                    contrast = new GPUImageVignetteFilter();
                    contrast.setVignetteCenter(new PointF(-0.3f,-0.3f));
                    contrast.setVignetteColor(color);
                    contrast.setVignetteEnd(0f);
                    contrast.setVignetteStart(0.99f);
                    gpuImage.setFilter(contrast);
                    curBitmap = gpuImage.getBitmapWithFilterApplied();

                    gpuImage.setImage(curBitmap);
                    contrast = new GPUImageVignetteFilter();
                    contrast.setVignetteCenter(new PointF(1.3f,-0.3f));
                    contrast.setVignetteColor(color);
                    contrast.setVignetteEnd(0f);
                    contrast.setVignetteStart(0.99f);
                    // The fourth vignette is only set here; the shared pass after the switch
                    // applies it.
                    gpuImage.setFilter(contrast);
                }
                    break;
                case 12: //卡通
                    gpuImage.setFilter(new GPUImageToonFilter());
                    break;
                case 13: //平滑
                    gpuImage.setFilter(new GPUImageSmoothToonFilter());
                    break;
                // Types without a case here, other than 1 and 2, keep the grayscale filter, so the
                // final pass applies grayscale a second time.
                default:

            }

            // Types 1 and 2 keep the grayscale result as it is, without a further pass.
            if(type != 1 && type != 2) {
                curBitmap = gpuImage.getBitmapWithFilterApplied();
            }
        }

        return curBitmap;

    }

    /**
     * 抖动处理后转成点阵数据
     */
    public int[] toDitheredPixels(Bitmap bitmap) {
        // Returns null for a null bitmap; otherwise it returns bitmapJni.doDither's result for the
        // bitmap's ARGB pixels and size.
        int[] data = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = BitmapUtils.getPixels(bitmap);
            data = bitmapJni.doDither(pixels, width, height);
        }
        return data;
    }

    /**
     * 先处理图片，然后将图片转成点阵数据
     */
    public int[] processToPixels(int type, Bitmap bitmap) {
        int[] data = null;
        Bitmap newBitmap = processImage(type, bitmap);
        // When any stage of processImage fails and returns null, the result is null and no
        // dithering runs.
        if (newBitmap != null) {
            data = toDitheredPixels(newBitmap);
        }

        return data;
    }

}
