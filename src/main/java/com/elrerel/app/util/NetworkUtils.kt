/*
 * Reports network connectivity from the system ConnectivityManager's active network;
 * isNetworkConnected is an alias of isConnected.
 */
package com.elrerel.app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // No connectivity service or no active network gives false.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = isConnected(context)
}
