package com.welratro.arl.widget.broad.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Turning and saving pictures; each does the same under both its names.
 */
public class BitmapUtils {

    /**
     * A new bitmap turned clockwise about its centre, or null for a null or empty one.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        return ImageUtils.rotate(bitmap, degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees);
    }

    /**
     * Writes the bitmap to path as a JPEG, replacing any file there; false when nothing was written.
     */
    public static boolean save(Bitmap bitmap, String path) {
        return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }
}
