/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** Colours posterized to 10 levels, black where the Sobel gradient of red reaches 0.2 (the library's defaults). */
public class GPUImageToonFilter extends GPUImageFilter {

    private final float threshold = 0.2f;
    private final float quantizationLevels = 10f;

    @Override
    float[] render(float[] src, int w, int h) {
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                float keep = GPUImageSobelEdgeDetection.sobel(src, w, h, x, y) >= threshold ? 0f : 1f;
                for (int c = 0; c < 3; c++) {
                    out[i + c] = (float) Math.floor(src[i + c] * quantizationLevels + 0.5f) / quantizationLevels * keep;
                }
                out[i + 3] = src[i + 3];
            }
        }
        return out;
    }
}
