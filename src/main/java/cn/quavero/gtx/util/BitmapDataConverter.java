/*
 * Turns an Android Bitmap into one-bit-per-pixel data and hands it to BMPFile to build a BMP byte
 * array. convert sets the dimensions and buffers in fields. fillPixelBits thresholds each pixel
 * into one byte, packPixelBits packs those bytes MSB-first into packedBits, and createBmpArray
 * wraps the packed data. Each convert call overwrites the fields left by the previous one.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.quavero.gtx.data.BMPFile;

/**
 * Bitmap转换工具
 */
public class BitmapDataConverter {


    private byte[] packedBits;
    private int bitmapWidth;
    private int height;
    private int width;
    private byte[] pixelBits;


    private void packPixelBits() {
        for (int i = 0; i < this.pixelBits.length; ++i) {
            if (this.pixelBits[i] == 1) {
                // Pixel i sets bit 7 - (i mod 8) of byte i / 8, so i = 10 sets mask 0x20 in byte
                // 1. Only 1s are written, so packedBits must start zeroed.
                this.packedBits[i / 8] |= 1 << 7 - (i & 7);
            }
        }
    }

    private void fillPixelBits(Bitmap bitmap, int bitmapWidth, int height) {
        int skip = 0;
        try {
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < bitmapWidth; ++j) {
                    // Only the red channel is tested: values below 128 give 0 and all others give
                    // 1. Padding columns past the bitmap width are set to 1.
                    if (Color.red(bitmap.getPixel(j, i)) < 128) {
                        this.pixelBits[skip] = 0;
                    } else {
                        this.pixelBits[skip] = 1;
                    }
                    ++skip;
                }
                if (this.width > bitmapWidth) {
                    for (int j = bitmapWidth; j < this.width; ++j) {
                        this.pixelBits[skip] = 1;
                        ++skip;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] createBmpArray(int width, int height) {
        BMPFile bmpFile = new BMPFile();
        return bmpFile.createBMPArray(this.packedBits, width, height);
    }

    /**
     * Bitmap转换
     */
    public byte[] convert(Bitmap bitmap) {
        this.bitmapWidth = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // Rounds each row up to a multiple of 32 pixels (4 bytes). A 100-pixel-wide bitmap gives
        // (131 / 32) * 32 = 128.
        this.width = ((bitmapWidth + 31) / 32) * 4 * 8;
        this.pixelBits = new byte[this.width * this.height];
        this.packedBits = new byte[this.width * this.height / 8];
        this.fillPixelBits(bitmap, bitmapWidth, height);
        this.packPixelBits();
        return this.createBmpArray(this.bitmapWidth, this.height);
    }
}
