/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

/** Grayscale, then the length of the 3x3 Sobel gradient of the intensity, with opaque output. */
public class GPUImageSobelEdgeDetection extends GPUImageFilter {

    @Override
    float[] render(float[] src, int w, int h) {
        float[] gray = new GPUImageGrayscaleFilter().render(src, w, h);
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = edge(sobel(gray, w, h, x, y));
                int i = (y * w + x) * 4;
                out[i] = out[i + 1] = out[i + 2] = v;
                out[i + 3] = 1f;
            }
        }
        return out;
    }

    float edge(float magnitude) {
        return magnitude;
    }

    /** Gradient length of channel 0 (the intensity) around (x, y). */
    static float sobel(float[] src, int w, int h, int x, int y) {
        float tl = at(src, w, h, x - 1, y - 1, 0), t = at(src, w, h, x, y - 1, 0), tr = at(src, w, h, x + 1, y - 1, 0);
        float l = at(src, w, h, x - 1, y, 0), r = at(src, w, h, x + 1, y, 0);
        float bl = at(src, w, h, x - 1, y + 1, 0), b = at(src, w, h, x, y + 1, 0), br = at(src, w, h, x + 1, y + 1, 0);
        float gx = -tl - 2f * l - bl + tr + 2f * r + br;
        float gy = -bl - 2f * b - br + tl + 2f * t + tr;
        return (float) Math.sqrt(gx * gx + gy * gy);
    }
}
