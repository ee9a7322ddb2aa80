package cn.quavero.gtx.data;

import android.graphics.Bitmap;

/**
 * Result of an image operation: the processed bitmap, its printer data (Base64 of the 1-bit BMP,
 * as GTX.printImage takes it; null after a filter) and the result code (1 success, -1004 failure).
 */
public class ImageData {

    public final Bitmap bitmap;
    public final String data;
    public final int code;

    public ImageData(Bitmap bitmap, String data, int code) {
        this.bitmap = bitmap;
        this.data = data;
        this.code = code;
    }
}
