/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    void point(float[] px, int i) {
        float l = 0.2125f * px[i] + 0.7154f * px[i + 1] + 0.0721f * px[i + 2];
        px[i] = px[i + 1] = px[i + 2] = l;
    }
}
