/*
 * Builds the printer's command frames. packWithLength lays out small blocks as tag, two-byte
 * little-endian length, payload. buildChecksummedFrame wraps a command byte and its payload in a
 * 0xAA header, a length field and a trailing checksum. The public builders combine these two,
 * using command 0x04 for print data and 0x03 for settings.
 */
package cn.quavero.gtx.util;

import java.util.ArrayList;
import java.util.List;

public class GtxCommands {

    /**
     * Produces 0x0D 01 00 02, followed by tag 0x09, the two-byte data length and the data.
     */
    public static byte[] buildBitmapCommand(byte[] imageData) {
        byte[] printModePrefix = {0x0D};
        byte[] imagePayloadCmd = {0x09};

        byte[] printModeHeader = packWithLength(printModePrefix, new byte[]{0x02});
        byte[] imagePayload = packWithLength(imagePayloadCmd, imageData);

        byte[] imageFrame = concatBytes(printModeHeader, imagePayload);

        return imageFrame;
    }

    /**
     * Tag 0x08, two-byte length, data; no frame or checksum is added here.
     */
    public static byte[] buildQRCodeCommand(byte[] qrData) {
        byte[] qrPrefix = {0x08};

        byte[] qrBlock = packWithLength(qrPrefix, qrData);

        return qrBlock;
    }

    /**
     * With no payload the frame is AA 01 00 0B plus its checksum.
     */
    public static byte[] buildClearCommand() {
        return buildChecksummedFrame(new byte[]{0x0B}, new byte[0]);
    }

    /**
     * Gives frame bytes AA 01 00 01 and checksum 0x54, since 0xAA + 1 + 1 = 0xAC and 0x100 - 0xAC
     * = 0x54.
     */
    public static byte[] buildStartCommand() {
        byte[] startBody = new byte[]{0x01};

        return buildChecksummedFrame(startBody, new byte[0]);
    }

    /**
     * The payload is concatenated as printDataSize, densityVal, blockIndex, host, so the third
     * argument comes before the second. A null densityVal is skipped by ByteUtils.concat.
     */
    public static byte[] buildPrintFrame(byte[] printDataSize, byte[] blockIndex, byte[] densityVal, byte[] host) {
        byte[] printCmd = {0x04};
        if (densityVal != null)
            AppLog.info("spase:" + ByteUtils.bytesToHexString(densityVal));

        return buildChecksummedFrame(printCmd, ByteUtils.concat(printDataSize, densityVal, blockIndex, host));
    }

    /**
     * Same layout as packWithLength with tag 0x0A. textData must be non-null.
     */
    public static byte[] buildTextCommand(byte[] textData) {
        byte[] header = new byte[]{0x0A};
        byte[] dataContent = textData;

        byte[] payload = concatBytes(header, toLittleEndian2(dataContent.length), dataContent);

        return payload;
    }

    /**
     * The parts go in argument order after command 0x04, and null parts are skipped.
     */
    public static byte[] buildPayloadCommand(byte[] lengthField, byte[] checksum, byte[] payload) {
        byte[] rawCmd = {0x04};
        return buildChecksummedFrame(rawCmd, ByteUtils.concat(lengthField, checksum, payload));
    }

    /**
     * Returns -1 for any character outside 0-9 and A-F.
     */
    private static byte hexDigitValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Returns null when disabled so callers can concat it away. When enabled it gives 17 01 00 00.
     */
    public static byte[] buildOptionCommand(boolean enable) {
        if (!enable) return null;
        byte[] cmd = {0x17};
        byte[] param = {0x00};
        return packWithLength(cmd, param);
    }

    /**
     * Types 0, 1, 2 and 4 choose tags 0x02, 0x03, 0x13 and 0x19. Any other type keeps both arrays
     * empty, so the block is just a zero length field. The density is truncated to one byte.
     */
    public static byte[] buildDensityCommand(int type, int density) {

        byte[] cmd = new byte[0];
        byte[] param = new byte[0];

        switch (type) {
            case 0:
                cmd = new byte[]{0x02};
                param = new byte[]{(byte) density};
                break;
            case 1:
                cmd = new byte[]{0x03};
                param = new byte[]{(byte) density};
                break;
            case 2:
                cmd = new byte[]{0x13};
                param = new byte[]{(byte) density};
                break;

            case 4:
                AppLog.info("新浓度设置接口  " + density);
                cmd = new byte[]{0x19};
                param = new byte[]{(byte) density};
                break;
        }

        return buildSendCommand(cmd, param);
    }

    /**
     * Adds every byte of all four arrays modulo 256 and returns the two's complement, so the frame
     * bytes plus the checksum sum to 0 modulo 256. Signed byte values give the same result because
     * of the mask. The third array is summed like the others.
     */
    public static byte[] computeChecksum(byte[] seq, byte[] lenField, byte[] unused, byte[] payload) {
        int sum = 0;

        for (byte b : seq) sum = (sum + b) & 0xFF;
        for (byte b : lenField) sum = (sum + b) & 0xFF;
        for (byte b : unused) sum = (sum + b) & 0xFF;
        for (byte b : payload) sum = (sum + b) & 0xFF;

        int checksum = (0x100 - sum) & 0xFF;

        return new byte[]{(byte) checksum};
    }

    /**
     * Unlike ByteUtils.concat, every part must be non-null.
     */
    public static byte[] concatBytes(byte[]... parts) {
        int totalLength = 0;
        for (byte[] part : parts) totalLength += part.length;

        byte[] result = new byte[totalLength];
        int offset = 0;

        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }

        return result;
    }

    /**
     * Packs the command under its tag and length, then frames it with command byte 0x03.
     */
    public static byte[] buildSendCommand(byte[] prefix, byte[] command) {
        byte[] sendPrefix = {0x03};
        byte[] fullBlock = packWithLength(prefix, command);

        return buildChecksummedFrame(sendPrefix, fullBlock);
    }

    /**
     * Enabled gives 16 01 00 00; disabled gives null.
     */
    public static byte[] buildSwitchCommand(boolean enable) {
        if (!enable) return null;
        byte[] cmd = {0x16};
        byte[] param = {0x00};
        return packWithLength(cmd, param);
    }

    /**
     * Enabled gives 18 01 00 00; disabled gives null.
     */
    public static byte[] buildModeCommand(boolean enable) {
        if (!enable) return null;
        byte[] cmd = {0x18};
        byte[] param = {0x00};
        return packWithLength(cmd, param);
    }

    // Frame layout: 0xAA, little-endian length of command + payload, command, payload, checksum
    public static byte[] buildChecksummedFrame(byte[] prefix, byte[] payload) {
        byte header = (byte) 0xAA;
        byte[] lengthField = sumLengthBytes(prefix, payload);
        // The checksum covers the header, the length field, the command and the payload, so all
        // four must be fixed before it is computed.
        byte checksum = computeChecksum(new byte[]{header}, lengthField, prefix, payload)[0];

        byte[] frame = concatBytes(new byte[]{header}, lengthField, prefix, payload, new byte[]{checksum});

        for (byte b : frame) {

        }

        return frame;
    }

    /**
     * Concatenates the four parts in order, skipping nulls, under command 0x04.
     */
    public static byte[] buildEncodedFrame(byte[] mode, byte[] action, byte[] print, byte[] encoded) {
        byte[] rawCmd = {0x04};
        byte[] fullBlock = ByteUtils.concat(mode, action, print, encoded);
        return buildChecksummedFrame(rawCmd, fullBlock);
    }

    /**
     * Counts only the command and the payload, not the header, length field or checksum. Results
     * above 65535 lose their high bits.
     */
    public static byte[] sumLengthBytes(byte[] prefix, byte[] payload) {
        int lengthValue = prefix.length + payload.length;
        return ByteUtils.toLittleEndianBytes(lengthValue);
    }

    /**
     * The length counts only the payload, and cmd may be empty.
     */
    public static byte[] packWithLength(byte[] cmd, byte[] payload) {
        byte[] lengthField = ByteUtils.toLittleEndianBytes(payload.length);
        return ByteUtils.concat(cmd, lengthField, payload);
    }

    public static byte[] toLittleEndian2(int value) {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++) {
            result[i] = new Integer(value & 0xFF).byteValue();
            value >>= 8;
        }
        return result;
    }

    /**
     * Uppercases first and reads pairs of characters, so an odd final character is ignored; for
     * example, "1250" gives {0x12, 0x50}. Null or empty input gives null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
        }
        return bytes;
    }

    /**
     * Emits four blocks: 0D 01 00 00; tag 0x11 with 01 when flag1 is nonzero, else 00; tag 0x10
     * with 0x82 when flag2 is nonzero, else 00; then tag 0x07 with the data.
     */
    public static byte[] buildPrintCommand(byte[] imageData, int flag1, int flag2) {
        byte[] modeCmd = {0x0D};
        byte[] modeParam = packWithLength(modeCmd, new byte[]{0x00});

        byte[] flag1Cmd = {0x11};
        byte[] flag1Param;
        if (flag1 != 0) {
            flag1Param = new byte[]{0x01};
        } else {
            flag1Param = new byte[]{0x00};
        }
        byte[] flag1Block = packWithLength(flag1Cmd, flag1Param);

        byte[] flag2Cmd = {0x10};
        byte[] flag2Param;
        if (flag2 != 0) {
            flag2Param = new byte[]{(byte) 0x82};
        } else {
            flag2Param = new byte[]{0x00};
        }
        byte[] flag2Block = packWithLength(flag2Cmd, flag2Param);

        byte[] imageCmd = {0x07};
        byte[] imageBlock = packWithLength(imageCmd, imageData);

        List<byte[]> blocks = new ArrayList<>();
        blocks.add(modeParam);
        blocks.add(flag1Block);
        blocks.add(flag2Block);
        blocks.add(imageBlock);

        return concatBytes(blocks.toArray(new byte[0][]));
    }
}
