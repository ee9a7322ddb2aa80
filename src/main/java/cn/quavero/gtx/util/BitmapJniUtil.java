package cn.quavero.gtx.util;

/**
 * 图像算法: local enhancement and dithering on ARGB pixel arrays (width * height, row by row).
 */
public class BitmapJniUtil {

    /** Native (JNI); no library provides it, so a call throws UnsatisfiedLinkError. */
    public native char[] resolveKey(String macStr);

    /**
     * Unsharp mask: each channel moves away from its 3x3 mean by strength times the difference,
     * where the difference is above threshold. The result goes into out, which is returned.
     */
    public int[] ImageEnhance(int[] pixels, int[] out, int width, int height, float strength, float threshold) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sum = 0;
                    int n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = x + dx;
                            int ny = y + dy;
                            if (nx >= 0 && nx < width && ny >= 0 && ny < height) {
                                sum += (pixels[ny * width + nx] >> shift) & 0xFF;
                                n++;
                            }
                        }
                    }
                    int value = (pixels[y * width + x] >> shift) & 0xFF;
                    float diff = value - (float) sum / n;
                    if (Math.abs(diff) > threshold) {
                        value = Math.max(0, Math.min(255, Math.round(value + strength * diff)));
                    }
                    argb |= value << shift;
                }
                out[y * width + x] = argb;
            }
        }
        return out;
    }

    /**
     * Floyd-Steinberg error diffusion of the luminance to black and white dots; transparent parts
     * count as white paper.
     */
    public int[] doDither(int[] pixels, int width, int height) {
        float[] lum = new float[width * height];
        for (int i = 0; i < lum.length; i++) {
            int p = pixels[i];
            float a = (p >>> 24) / 255f;
            float l = 0.299f * ((p >> 16) & 0xFF) + 0.587f * ((p >> 8) & 0xFF) + 0.114f * (p & 0xFF);
            lum[i] = l * a + 255 * (1 - a);
        }
        int[] dots = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                boolean white = lum[i] >= 128;
                dots[i] = white ? 0xFFFFFFFF : 0xFF000000;
                float err = lum[i] - (white ? 255 : 0);
                if (x + 1 < width) lum[i + 1] += err * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) lum[i + width - 1] += err * 3 / 16;
                    lum[i + width] += err * 5 / 16;
                    if (x + 1 < width) lum[i + width + 1] += err / 16;
                }
            }
        }
        return dots;
    }
}
