package com.elrerel.app.util

import android.app.Activity
import android.view.WindowManager

object FullScreenUtils {

    /**
     * Lays the window out over the status bar, which stays hidden.
     */
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    @JvmStatic
    fun enable(activity: Activity) {
        setFullScreen(activity)
    }
}
