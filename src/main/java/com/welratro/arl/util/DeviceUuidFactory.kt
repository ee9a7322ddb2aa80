package com.welratro.arl.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * A stable id for this installation: made once from ANDROID_ID (or at random when there is none)
 * and kept in the app's preferences.
 */
class DeviceUuidFactory(context: Context) {

    val uuid: String

    init {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        uuid = prefs.getString(PREFS_DEVICE_ID, null) ?: create(context).also {
            prefs.edit().putString(PREFS_DEVICE_ID, it).apply()
        }
    }

    @SuppressLint("HardwareIds")
    private fun create(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (androidId.isNullOrEmpty()) {
            UUID.randomUUID().toString()
        } else {
            UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8)).toString()
        }
    }

    companion object {
        private const val PREFS_FILE = "device_id.xml"
        private const val PREFS_DEVICE_ID = "device_id"
    }
}
