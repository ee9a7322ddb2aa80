package com.elrerel.app.util

import java.io.File

object StringUtils {

    /**
     * The text cut to maxLength characters with the suffix added; shorter text stays as it is.
     */
    @JvmStatic
    fun ellipsize(text: String?, suffix: String, maxLength: Int): String {
        val value = text ?: ""
        return if (value.length > maxLength) value.substring(0, maxLength) + suffix else value
    }

    /**
     * A missing value becomes empty; surrounding blanks are dropped.
     */
    @JvmStatic
    fun normalize(text: String?): String = text?.trim() ?: ""

    /**
     * A name that can be used as one file: any query part is dropped and path separators are
     * replaced.
     */
    @JvmStatic
    fun getFilePath(fileName: String?): String {
        return (fileName ?: "").substringBefore('?').replace(File.separatorChar, '_')
    }
}
