/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** Sobel edges inverted: dark lines on white. */
public class GPUImageSketchFilter extends GPUImageSobelEdgeDetection {

    @Override
    float edge(float magnitude) {
        return 1f - magnitude;
    }
}
