/*
 * Sets up the application: on create it stores itself in the static context field and registers
 * the foreground monitor, so both exist before any activity is created.
 */
package com.elrerel.app.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.elrerel.app.activity.AppForegroundMonitor

@SuppressLint("StaticFieldLeak")
open class BaseApplication() : Application(){

    companion object {
        @JvmField
        var debugMode = true
        @JvmField
        var tag = "nfc"
        @JvmField
        var context: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        context = this;
        AppForegroundMonitor.registerWith(this)
    }
}
