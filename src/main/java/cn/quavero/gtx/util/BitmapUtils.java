/*
 * Static bitmap helpers that share no state. They scale a bitmap to a target width with
 * proportional height, copy every pixel into an int array, and read an image file's dimensions
 * without decoding its pixels.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class BitmapUtils {
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // When the width already matches, the same instance is returned; otherwise a new scaled
        // bitmap is created.
        if (bitmap.getWidth() != width) {
            // Height keeps the aspect ratio: a 400x300 bitmap scaled to width 200 gets 300*200/400
            // = 150.
            int height = (int) (
                ((double) (bitmap.getHeight() * width)) / bitmap.getWidth());
            // A tiny ratio can truncate to 0, which createScaledBitmap rejects, so the original
            // height is kept instead.
            if (height == 0) {
                height = bitmap.getHeight();
            }

            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return bitmap;
    }

    // bitmap获取像素数据
    public static int[] getPixels(Bitmap bitmap) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // One ARGB int per pixel, row by row; the stride equals the width, so rows are packed with
        // no padding.
        int[] pixels = new int[bw * bh];
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);

        return pixels;
    }

    /**
     * 获取图片尺寸
     */
    public static int[] getImageSize(File file) {
        // {-1, -1} is the result for a null file, a missing file or a directory, or when reading
        // throws.
        int[] size = new int[]{-1, -1};

        if (file != null && file.exists() && !file.isDirectory()) {
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Decoding only the bounds fills outWidth and outHeight without allocating pixel
                // memory.
                bitmapOptions.inJustDecodeBounds = true;
                FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
                try {
                    bitmapOptions.inInputShareable = false;
                    BitmapFactory.decodeStream(fileInputStream, null, bitmapOptions);
                } finally {
                    // Closing in finally releases the stream even when decodeStream throws.
                    fileInputStream.close();
                }
                size[0] = bitmapOptions.outWidth;
                size[1] = bitmapOptions.outHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

}
