package cn.renrador.model;

import cn.renrador.model.symbol.DeviceType;
import cn.renrador.views.utils.PenDataUtil;

/**
 * One pen point in device units: position, pen state and pressure, with the placement of the
 * device's scene in a window windowWidth wide. Pen states are those of the pen's packets: 0x11,
 * 0x21 and 0x31 mean the tip is writing, 0x10, 0x20 and 0x30 hovering, 0x00 the pen has left.
 */
public class DevicePoint {
    /** Pressure values run from 0 to this. */
    private static final int MAX_PRESSURE = 1023;
    /** Stroke width on a scene 21000 units wide; other scenes scale it by their width. */
    private static final float PEN_WIDTH = 0.18f;
    private static final int PEN_WIDTH_SCENE = 21000;
    /** Pen states by the 3-bit code of a packed byte. */
    private static final byte[] STATES = {0x00, 0x10, 0x11, 0x20, 0x21, 0x30, 0x31, 0x00};

    /**
     * The C6 JH board reports as K7_C5 but lies on its side, so its scene is K7_C5's turned a
     * quarter.
     */
    private static boolean isC6JH;

    private DeviceType deviceType;
    private float originalX;
    private float originalY;
    private byte stateValue;
    private short pressureValue;
    private int windowWidth;
    private boolean isHorizontal;

    public DevicePoint() {
    }

    /**
     * Reads one 5-byte sync record at offset. Byte 0 carries the validity flags that
     * PenDataUtil.validateT9E checks in its top bits and the high bits of x below them (6 bits
     * where the type's flags take 2, else 5); byte 1 is the low byte of x; bytes 2-3 are y, high
     * byte first; byte 4 is packed as in 0xAA 0x85 packets: the pressure level in its top 5 bits
     * and the pen state code in its low 3 bits.
     */
    public DevicePoint(DeviceType type, byte[] buffer, int offset, String t9EValidateRate) {
        deviceType = type;
        int highMask = PenDataUtil.validateT9E((byte) 0xC0, type, t9EValidateRate) ? 0x3F : 0x1F;
        originalX = ((buffer[offset] & highMask) << 8) | (buffer[offset + 1] & 0xff);
        originalY = ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
        int packed = buffer[offset + 4] & 0xff;
        pressureValue = (short) ((packed >>> 3) * 32);
        stateValue = STATES[packed & 0x07];
    }

    /**
     * True while the tip is writing.
     */
    public static boolean isRoute(byte stateValue) {
        return (stateValue & 0x01) == 0x01;
    }

    public boolean isLeave() {
        return !isRoute(stateValue);
    }

    public static void setIsC6JH(boolean c6jh) {
        isC6JH = c6jh;
    }

    /**
     * Scene width in device units; a horizontal scene is the portrait one turned a quarter.
     */
    public static float getWidth(DeviceType type, boolean isHorizontal) {
        return isTurned(type, isHorizontal) ? type.getHeight() : type.getWidth();
    }

    public static float getHeight(DeviceType type, boolean isHorizontal) {
        return isTurned(type, isHorizontal) ? type.getWidth() : type.getHeight();
    }

    private static boolean isTurned(DeviceType type, boolean isHorizontal) {
        return isHorizontal != (isC6JH && type == DeviceType.K7_C5);
    }

    public static float getPenWidth(DeviceType type) {
        return PEN_WIDTH * type.getWidth() / PEN_WIDTH_SCENE;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public float getOriginalX() {
        return originalX;
    }

    public void setOriginalX(float originalX) {
        this.originalX = originalX;
    }

    public float getOriginalY() {
        return originalY;
    }

    public void setOriginalY(float originalY) {
        this.originalY = originalY;
    }

    public byte getStateValue() {
        return stateValue;
    }

    public void setStateValue(byte stateValue) {
        this.stateValue = stateValue;
    }

    public void setPressureValue(short pressureValue) {
        this.pressureValue = pressureValue;
    }

    /**
     * Pressure from 0 to 1.
     */
    public float getPressure() {
        return (float) pressureValue / MAX_PRESSURE;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * x in the window: on a turned scene the device's y runs along the window's x.
     */
    public float getWindowX() {
        return (isTurned(deviceType, isHorizontal) ? originalY : originalX) * getWindowScale();
    }

    /**
     * y in the window: on a turned scene it runs against the device's x.
     */
    public float getWindowY() {
        return (isTurned(deviceType, isHorizontal) ? deviceType.getWidth() - originalX : originalY) * getWindowScale();
    }

    private float getWindowScale() {
        return windowWidth / getWidth(deviceType, isHorizontal);
    }
}
