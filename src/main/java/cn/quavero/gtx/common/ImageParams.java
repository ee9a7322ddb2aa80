package cn.quavero.gtx.common;

/**
 * 滤镜参数, indexed as in GTX.setImageFilterParam: 0 contrast, 1 brightness, 2 word-enhance
 * contrast, 3 word-enhance brightness, 4 enhance strength, 5 enhance threshold, 6 binarize blur
 * size, 7 binarize threshold offset. ImageConfig writes them.
 */
public class ImageParams {

    static final float[] DEFAULTS = {1.2f, 0f, 2.0f, 0.1f, 1.5f, 10f, 3f, 10f};

    static final float[] values = DEFAULTS.clone();

    /** Gaussian kernel size before the adaptive threshold; always odd. */
    public static int blurSize = (int) DEFAULTS[6];

    /** Subtracted from the neighbourhood mean in the adaptive threshold. */
    public static double thresholdOffset = DEFAULTS[7];

    public static float getContrast() {
        return values[0];
    }

    public static float getBrightness() {
        return values[1];
    }

    public static float getWordEnhanceContrast() {
        return values[2];
    }

    public static float getWordEnhanceBrightness() {
        return values[3];
    }

    public static float getEnhanceStrength() {
        return values[4];
    }

    public static float getEnhanceThreshold() {
        return values[5];
    }
}
