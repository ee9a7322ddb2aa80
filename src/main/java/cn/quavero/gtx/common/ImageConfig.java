package cn.quavero.gtx.common;

/**
 * Sets the filter parameters that ImageParams hands to the image processing.
 */
public class ImageConfig {

    public static void reset() {
        for (int i = 0; i < ImageParams.DEFAULTS.length; i++) {
            setParam(i, -1f);
        }
    }

    /**
     * @param index see ImageParams; an unknown index is ignored
     * @param value a negative value restores that parameter's default
     */
    public static void setParam(int index, float value) {
        if (index < 0 || index >= ImageParams.DEFAULTS.length) {
            return;
        }
        if (value < 0) {
            value = ImageParams.DEFAULTS[index];
        }
        ImageParams.values[index] = value;
        if (index == 6) {
            ImageParams.blurSize = (int) value | 1;
        } else if (index == 7) {
            ImageParams.thresholdOffset = value;
        }
    }
}
