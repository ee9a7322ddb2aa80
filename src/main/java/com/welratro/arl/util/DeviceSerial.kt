package com.welratro.arl.util

import android.annotation.SuppressLint
import android.os.Build

/**
 * The device's hardware serial number, as the activation server identifies the device by it.
 */
object DeviceSerial {

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun get(): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL
        } catch (e: SecurityException) {
            // without READ_PHONE_STATE only the legacy field is readable
            Build.SERIAL
        }
    }
}
