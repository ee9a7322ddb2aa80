package cn.renrador.model.symbol;

/**
 * The pen models, each with the type number its packets carry and its writing area (the scene)
 * in device units, portrait: A5 models 14800 x 21000, A4 models 21000 x 29700.
 */
public enum DeviceType {
    /** The type RobotMoreGattCallback reports with every point (0x31). */
    P1(0x31, 14800, 21000),
    K7_C5(0x01, 14800, 21000),
    T9E(0x02, 21000, 29700),
    T9W(0x03, 21000, 29700),
    T8B(0x04, 14800, 21000),
    W7(0x05, 14800, 21000),
    T9B_YD(0x06, 21000, 29700),
    T9B_YD2(0x07, 21000, 29700),
    L10(0x08, 21000, 29700),
    T9W_H(0x09, 21000, 29700),
    T9W_QX(0x0A, 21000, 29700),
    T9W_YJ(0x0B, 21000, 29700),
    T9W_ZHL(0x0C, 21000, 29700),
    T9B_ZXB(0x0D, 21000, 29700),
    T9W_B(0x0E, 21000, 29700),
    T9W_A_TY(0x0F, 21000, 29700),
    W9_XF(0x10, 21000, 29700),
    Y9W_A_XF(0x11, 21000, 29700),
    T9W_TAL(0x12, 21000, 29700),
    X9_TAL(0x13, 21000, 29700),
    X9(0x14, 21000, 29700),
    T9W_TY(0x15, 21000, 29700),
    T9W_H_TAL(0x16, 21000, 29700),
    T9W_TW(0x17, 21000, 29700),
    T9A_EN(0x18, 21000, 29700),
    T9W_WX(0x19, 21000, 29700),
    T9A(0x1A, 21000, 29700),
    T9W_B_KZ(0x1B, 21000, 29700),
    J0_A4_P(0x1C, 21000, 29700),
    J0_T9(0x1D, 21000, 29700),
    T8A(0x1E, 14800, 21000);

    private final int value;
    private final int width;
    private final int height;

    DeviceType(int value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    /**
     * The type with this number, or null for a number no model has.
     */
    public static DeviceType toDeviceType(int value) {
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public String getDeviceIdent() {
        return name();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
