package cn.renrador.pen.utils;

/**
 * Byte helpers for the pen's packets.
 */
public class BytesHelper {

    /**
     * Joins two bytes into an unsigned 16-bit value, the high byte first: 0x01, 0x02 gives 258.
     */
    public int bytesToInteger(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }
}
