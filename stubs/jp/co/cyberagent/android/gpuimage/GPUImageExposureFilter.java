/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    /** The library's default exposure, 1.0: colours times 2^1. */
    private final float exposure = 1.0f;

    @Override
    void point(float[] px, int i) {
        for (int c = 0; c < 3; c++) {
            px[i + c] *= (float) Math.pow(2.0, exposure);
        }
    }
}
