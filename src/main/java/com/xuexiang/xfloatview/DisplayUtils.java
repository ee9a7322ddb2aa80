/*
 * Static helpers for the floating window: screen size in pixels from the context's display
 * metrics, the system status bar height, and bitmap rotation.
 */
package com.xuexiang.xfloatview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

final class DisplayUtils {
    static int getStatusBarHeight() {
        return getSystemDimen(Resources.getSystem(), "status_bar_height");
    }

    static int getScreenHeight(Context context) {
       return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Looks up a dimension by name in the framework "android" package and returns its pixel size,
     * or 0 when no such resource exists.
     */
    static int getSystemDimen(Resources resources, String dimenName) {
        int patchDimen = 0;
        int resourceId = resources.getIdentifier(dimenName, "dimen", "android");
        if (resourceId > 0) {
            patchDimen = resources.getDimensionPixelSize(resourceId);
        }
        return patchDimen;
    }

    /**
     * Builds a rotated, filtered bitmap; for 90 or -90 degrees the width and height swap.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, int rotateAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
