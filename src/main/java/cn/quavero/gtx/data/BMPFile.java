package cn.quavero.gtx.data;

/**
 * Writes a 1-bit BMP file: bit 1 is white, 0 black.
 */
public class BMPFile {

    private static final int HEADER_SIZE = 14 + 40 + 8;

    /**
     * @param packedBits rows top to bottom, each padded to a multiple of 4 bytes
     * @return the file bytes; rows are stored bottom to top as BMP wants
     */
    public byte[] createBMPArray(byte[] packedBits, int width, int height) {
        int rowBytes = height == 0 ? 0 : packedBits.length / height;
        byte[] bmp = new byte[HEADER_SIZE + packedBits.length];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, HEADER_SIZE);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1;    // planes
        bmp[28] = 1;    // bits per pixel
        putInt(bmp, 34, packedBits.length);
        // palette: 0 black, 1 white
        bmp[58] = bmp[59] = bmp[60] = (byte) 0xFF;
        for (int row = 0; row < height; row++) {
            System.arraycopy(packedBits, row * rowBytes, bmp, HEADER_SIZE + (height - 1 - row) * rowBytes, rowBytes);
        }
        return bmp;
    }

    private static void putInt(byte[] b, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
