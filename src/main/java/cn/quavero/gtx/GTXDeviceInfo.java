package cn.quavero.gtx;

/**
 * 设备信息, built by HandTask from the state reply: each value comes from the state block with
 * the same id as the setting that changes it (0x02 print depth, 0x03 LED, 0x13 auto shutdown).
 * The paper query fills only paperState.
 */
public class GTXDeviceInfo {

    /** 0x01 block */
    public int version;
    /** 0x02 block */
    public int printDeep;
    /** 0x03 block */
    public boolean ledOpen;
    /** battery charge in percent, from the 0x04 voltage block */
    public int electricity;
    /** 0x14 block */
    public long turnsNum;
    /** 0x0F block */
    public String timestamp;
    /** 0x13 block, minutes */
    public int autoShutdown;
    /** 0x06 block */
    public int errorCode;
    /** label paper state, from the 0x0B reply */
    public short paperState;

    public GTXDeviceInfo(int version, int printDeep, boolean ledOpen, int electricity, long turnsNum,
                         String timestamp, int autoShutdown, int errorCode) {
        this.version = version;
        this.printDeep = printDeep;
        this.ledOpen = ledOpen;
        this.electricity = electricity;
        this.turnsNum = turnsNum;
        this.timestamp = timestamp;
        this.autoShutdown = autoShutdown;
        this.errorCode = errorCode;
    }

    public GTXDeviceInfo(short paperState) {
        this.paperState = paperState;
    }
}
