package com.welratro.arl.util

import android.os.Build

object DeviceUtils {

    /**
     * The device's model name, as the web pages are told it.
     */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL
}
