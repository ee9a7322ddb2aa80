/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** The library's Gaussian blur (9 taps, blur size 0.5) before the toon filter. */
public class GPUImageSmoothToonFilter extends GPUImageToonFilter {

    private static final float[] WEIGHTS = {0.05f, 0.09f, 0.12f, 0.15f, 0.18f, 0.15f, 0.12f, 0.09f, 0.05f};
    private final float blurSize = 0.5f;

    @Override
    float[] render(float[] src, int w, int h) {
        return super.render(blur(blur(src, w, h, 0, 1), w, h, 1, 0), w, h);
    }

    /** One pass along (dx, dy); taps between pixels are interpolated linearly. */
    private float[] blur(float[] src, int w, int h, int dx, int dy) {
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int k = 0; k < WEIGHTS.length; k++) {
                    float offset = (k - 4) * blurSize;
                    int base = (int) Math.floor(offset);
                    float frac = offset - base;
                    for (int c = 0; c < 4; c++) {
                        float s0 = at(src, w, h, x + dx * base, y + dy * base, c);
                        float s1 = at(src, w, h, x + dx * (base + 1), y + dy * (base + 1), c);
                        out[(y * w + x) * 4 + c] += WEIGHTS[k] * (s0 + (s1 - s0) * frac);
                    }
                }
            }
        }
        return out;
    }
}
