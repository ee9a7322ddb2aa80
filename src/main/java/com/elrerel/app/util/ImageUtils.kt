package com.elrerel.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    /**
     * The file's bytes in Base64 (no line breaks), or null when it cannot be read.
     */
    @JvmStatic
    fun toBase64(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        return try {
            Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun encodeToBase64(path: String?): String? = toBase64(path)

    @JvmStatic
    fun bitmapToString(path: String?): String? = toBase64(path)

    /**
     * Decodes the picture at most as large as needed for the given size (halving while both sides
     * stay at or above it); null when it is not a picture.
     */
    @JvmStatic
    fun decodeBitmap(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Writes the bitmap to path in the format and quality given; false when it could not be
     * written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, quality: Int, path: String?, format: Bitmap.CompressFormat): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        return try {
            FileOutputStream(path).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
    }
}
