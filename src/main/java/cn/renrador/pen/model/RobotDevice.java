package cn.renrador.pen.model;

/**
 * A connected pen as its 0x84 reply describes it: name, MAC address, connect state, device
 * version and the hardware, BLE firmware and MCU firmware versions.
 */
public class RobotDevice {
    private final String name;
    private final String address;
    private int connect;
    private int deviceVersion;
    private byte[] hardwareVer;
    private byte[] bleFirmwareVersion;
    private byte[] mcuFirmwareVer;

    public RobotDevice(String name, String address, int connect) {
        this.name = name;
        this.address = address;
        this.connect = connect;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setHardwareVer(byte[] hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public void setBleFirmwareVersion(byte[] bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    public void setMcuFirmwareVer(byte[] mcuFirmwareVer) {
        this.mcuFirmwareVer = mcuFirmwareVer;
    }
}
