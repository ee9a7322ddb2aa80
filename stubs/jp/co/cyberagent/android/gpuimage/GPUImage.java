/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new ARGB_8888 bitmap: the image with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        float[] px = new float[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            px[i * 4] = ((argb[i] >> 16) & 0xFF) / 255f;
            px[i * 4 + 1] = ((argb[i] >> 8) & 0xFF) / 255f;
            px[i * 4 + 2] = (argb[i] & 0xFF) / 255f;
            px[i * 4 + 3] = (argb[i] >>> 24) / 255f;
        }
        float[] out = filter.render(px, w, h);
        for (int i = 0; i < argb.length; i++) {
            argb[i] = to8(out[i * 4 + 3]) << 24 | to8(out[i * 4]) << 16 | to8(out[i * 4 + 1]) << 8 | to8(out[i * 4 + 2]);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(argb, 0, w, 0, 0, w, h);
        return result;
    }

    private static int to8(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255);
    }
}
