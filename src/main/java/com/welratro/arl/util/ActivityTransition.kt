package com.welratro.arl.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object ActivityTransition {

    /**
     * The animations the activity enters and leaves with; call right after startActivity or finish.
     */
    @JvmStatic
    fun overrideTransition(activity: Activity, enterAnim: Int, exitAnim: Int) {
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
