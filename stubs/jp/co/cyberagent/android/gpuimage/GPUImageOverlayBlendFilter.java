/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Overlay blend of the image (base) with a second image. With no second image set, as here, that
 * input reads as opaque black, as an unbound texture does in OpenGL ES.
 */
public class GPUImageOverlayBlendFilter extends GPUImageFilter {

    @Override
    void point(float[] px, int i) {
        float[] overlay = {0f, 0f, 0f, 1f};
        float a = px[i + 3];
        float oa = overlay[3];
        for (int c = 0; c < 3; c++) {
            float b = px[i + c];
            float o = overlay[c];
            if (2f * b < a) {
                px[i + c] = 2f * o * b + o * (1f - a) + b * (1f - oa);
            } else {
                px[i + c] = oa * a - 2f * (a - b) * (oa - o) + o * (1f - a) + b * (1f - oa);
            }
        }
        px[i + 3] = 1f;
    }
}
