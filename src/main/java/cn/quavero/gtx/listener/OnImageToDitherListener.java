package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Dither result: the printer data (Base64 1-bit BMP), the dithered bitmap and the code.
 */
public interface OnImageToDitherListener {
    void returnResult(String data, Bitmap bitmap, int code);
}
