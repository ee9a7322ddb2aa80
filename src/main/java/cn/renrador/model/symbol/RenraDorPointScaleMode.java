package cn.renrador.model.symbol;

import android.widget.ImageView.ScaleType;

/**
 * How the pen service fits the pen's scene into its output frame: the two fits FrameSizeUtil does.
 */
public enum RenraDorPointScaleMode {
    FIT_CENTER(0, ScaleType.FIT_CENTER),
    CENTER_CROP(1, ScaleType.CENTER_CROP);

    public final int value;
    public final ScaleType scaleType;

    RenraDorPointScaleMode(int value, ScaleType scaleType) {
        this.value = value;
        this.scaleType = scaleType;
    }
}
