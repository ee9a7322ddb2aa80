/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness = 0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    /** centre * (1 + 4s) - (left + right + top + bottom) * s; alpha from the pixel below, as the shader reads it. */
    @Override
    float[] render(float[] src, int w, int h) {
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                for (int c = 0; c < 3; c++) {
                    float edges = at(src, w, h, x - 1, y, c) + at(src, w, h, x + 1, y, c)
                            + at(src, w, h, x, y - 1, c) + at(src, w, h, x, y + 1, c);
                    out[i + c] = src[i + c] * (1f + 4f * sharpness) - edges * sharpness;
                }
                out[i + 3] = at(src, w, h, x, y + 1, 3);
            }
        }
        return out;
    }
}
