/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** The pass-through filter and the base of the others. */
public class GPUImageFilter {

    /** src: w * h pixels of r, g, b, a in 0..1, rows top down; returns the filtered pixels. */
    float[] render(float[] src, int w, int h) {
        float[] out = src.clone();
        for (int i = 0; i < out.length; i += 4) {
            point(out, i);
        }
        return out;
    }

    /** Per-pixel filters change the pixel at px[i .. i + 3] in place. */
    void point(float[] px, int i) {
    }

    /** Channel c at (x, y), clamped to the edge as GL_CLAMP_TO_EDGE samples. */
    static float at(float[] src, int w, int h, int x, int y, int c) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        return src[(y * w + x) * 4 + c];
    }
}
