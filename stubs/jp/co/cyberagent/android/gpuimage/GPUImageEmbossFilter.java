/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** 3x3 convolution with the library's emboss kernel at intensity 1; alpha kept. */
public class GPUImageEmbossFilter extends GPUImageFilter {

    private static final float[] KERNEL = {-2f, -1f, 0f, -1f, 1f, 1f, 0f, 1f, 2f};

    @Override
    float[] render(float[] src, int w, int h) {
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                for (int c = 0; c < 3; c++) {
                    float sum = 0f;
                    for (int k = 0; k < 9; k++) {
                        sum += KERNEL[k] * at(src, w, h, x + k % 3 - 1, y + k / 3 - 1, c);
                    }
                    out[i + c] = sum;
                }
                out[i + 3] = src[i + 3];
            }
        }
        return out;
    }
}
