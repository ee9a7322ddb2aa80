package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * Filter result: the filtered bitmap and the code.
 */
public interface OnImageToFilterListener {
    void returnResult(Bitmap bitmap, int code);
}
