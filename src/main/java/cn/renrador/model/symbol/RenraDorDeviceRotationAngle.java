package cn.renrador.model.symbol;

/**
 * How far the pen service turns the points it outputs, in degrees.
 */
public enum RenraDorDeviceRotationAngle {
    ANGLE_180(180);

    public final int value;

    RenraDorDeviceRotationAngle(int value) {
        this.value = value;
    }
}
