package com.welratro.arl.util

import android.os.Bundle
import android.util.Log

/**
 * The app's logcat logger. A message without a tag goes under the app's own tag.
 */
object Logger {

    private const val TAG = "ARL"

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun log(msg: String?) {
        log(TAG, msg)
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun debug(msg: String?) {
        debug(TAG, msg)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        debug(tag, msg)
    }

    /**
     * An error reported by an SDK callback: its code, message and any extra info it carried.
     */
    @JvmStatic
    fun logError(tag: String?, code: Int, msg: String?, extra: Bundle?) {
        Log.e(tag ?: TAG, "code=$code, msg=$msg" + (extra?.let { ", extra=$it" } ?: ""))
    }
}
