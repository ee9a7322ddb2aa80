/*
 * Byte-array helpers for hex text, little-endian conversion and concatenation, used when building
 * and logging printer frames.
 */
package cn.quavero.gtx.util;

public class ByteUtils {

    /**
     * Writes two lowercase hex digits per byte; for example, {0x0A, 0xFF} gives "0aff". Null or
     * empty input gives null rather than an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps only the low 16 bits, low byte first; for example, 0x1234 gives {0x34, 0x12}, and
     * 65536 gives {0, 0}.
     */
    public static byte[] toLittleEndianBytes(int value) {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++) {
            result[i] = new Integer(value & 0xFF).byteValue();
            value >>= 8;
        }
        return result;
    }

    /**
     * Null parts are skipped, not rejected. The frame builders rely on this for disabled option
     * commands.
     */
    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            if (part != null) {
                length += part.length;
            }
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, result, offset, part.length);
                offset += part.length;
            }
        }
        return result;
    }

    /**
     * Reads b[0] as the low byte and b[1] as the high byte. Null gives 0, and an array shorter
     * than two bytes throws.
     */
    public static short bytesToShort(byte[] b) {
        if (b == null)
            return (short) 0;
        short s0 = (short) (b[0] & 0xff);
        short s1 = (short) (b[1] & 0xff);
        s1 <<= 8;
        short s = (short) (s0 | s1);
        return s;
    }

    /**
     * Little-endian: b[0] is the least significant byte. The array needs at least eight bytes.
     */
    public static long bytesToLong(byte[] b) {
        return b[0] & 0xFF | ((long) (b[1] & 0xFF)) << 8
                | ((long) (b[2] & 0xFF)) << 16 | ((long) (b[3] & 0xFF)) << 24
                | ((long) (b[4] & 0xFF)) << 32 | ((long) (b[5] & 0xFF)) << 40
                | ((long) (b[6] & 0xFF)) << 48 | ((long) (b[7] & 0xFF)) << 56;
    }

    /**
     * Subtracts 48 from each byte and appends the result in hex, stopping at the first zero byte;
     * for example, '1','2' gives "12". Null or empty input gives null.
     */
    public static String asciiDigitsToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            if (value == 0) break;
            value -= 48;
            String hv = Integer.toHexString(value);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
