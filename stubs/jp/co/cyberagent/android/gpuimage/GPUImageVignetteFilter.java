/*
 * Stand-in for GPUImage 1.4.0 (jp.co.cyberagent.android.gpuimage:gpuimage-library, Maven Central):
 * the library renders its filters with OpenGL ES, which Robolectric and a desktop JVM lack. Same
 * pixel work, from the library's shader formulas, done in Java.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Mixes towards the vignette colour by smoothstep(start, end, distance from the centre) in 0..1 image coordinates. */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF center = new PointF(0.5f, 0.5f);
    private float[] color = {0f, 0f, 0f};
    private float start = 0.3f;
    private float end = 0.75f;

    public void setVignetteCenter(PointF center) {
        this.center = center;
    }

    public void setVignetteColor(float[] color) {
        this.color = color;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    public void setVignetteEnd(float end) {
        this.end = end;
    }

    @Override
    float[] render(float[] src, int w, int h) {
        float[] out = src.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.hypot((x + 0.5f) / w - center.x, (y + 0.5f) / h - center.y);
                float t = Math.max(0f, Math.min(1f, (d - start) / (end - start)));
                float percent = t * t * (3f - 2f * t);
                int i = (y * w + x) * 4;
                for (int c = 0; c < 3; c++) {
                    out[i + c] += (color[c] - out[i + c]) * percent;
                }
            }
        }
        return out;
    }
}
