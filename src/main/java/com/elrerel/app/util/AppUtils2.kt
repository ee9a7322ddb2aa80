package com.elrerel.app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object AppUtils2 {

    /**
     * The installed version name, or "" when the package cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The android.resource:// address of one of the app's resources, for loaders that take a Uri.
     */
    @JvmStatic
    fun getResourceUri(context: Context, resId: Int): Uri {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + resId)
    }
}
