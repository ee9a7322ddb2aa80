package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Image-to-data result: the printer data (Base64 1-bit BMP), the dithered bitmap and the code.
 */
public interface OnImageToDataListener {
    void returnResult(String data, Bitmap bitmap, int code);
}
