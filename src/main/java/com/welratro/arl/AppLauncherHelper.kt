/*
 * Lists the installed apps that have a launcher entry, and starts an app by its package name, all
 * through one shared instance. Both list methods read every installed application and every
 * activity that answers MAIN/LAUNCHER. They keep the installed entries whose package shows up
 * among those activities. getUserLauncherApps also drops apps that carry FLAG_SYSTEM, while
 * getAndroidLauncherApps keeps only packages whose names start with "com.android.". launchApp
 * works apart from the lists.
 */
package com.welratro.arl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.elrerel.app.util.ToastUtils2

class AppLauncherHelper private constructor() {

    companion object {
        /**
         * The constructor is private, so every caller shares this object, which holds no state.
         */
        val instance = AppLauncherHelper()
    }

    private fun getInstalledApplications2(context: Context): List<ApplicationInfo> {
        val pm = context.packageManager
        // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data,
        // and the launcher check below filters them.
        return pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)
    }

    fun getUserLauncherApps(context: Context): List<ApplicationInfo> {
        val userLauncherApps = mutableListOf<ApplicationInfo>()

        val installedApplications = getInstalledApplications2(context)


        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val queryIntentActivities = context.packageManager.queryIntentActivities(intent, 0)

        // A set, so a package with several launcher activities counts once.
        val launcherPackageNames = mutableSetOf<String>()
        queryIntentActivities.forEach {
            launcherPackageNames.add(it.activityInfo.packageName)
            Log.e("--------",it.activityInfo.packageName)
        }


        installedApplications.forEach {
            // Infix "and" binds tighter than "==", so this reads (flags and FLAG_SYSTEM) == 0. Any
            // app with the system bit set is skipped.
            if (launcherPackageNames.contains(it.packageName)
                    && it.flags and ApplicationInfo.FLAG_SYSTEM == 0
            //控制系统应用是否显示
            ) {
                Log.e("--------",it.packageName)
                userLauncherApps.add(it)
            }
        }

        return userLauncherApps
    }

    fun getAndroidLauncherApps(context: Context): List<ApplicationInfo> {
        val userLauncherApps = mutableListOf<ApplicationInfo>()

        val installedApplications = getInstalledApplications2(context)


        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val queryIntentActivities = context.packageManager.queryIntentActivities(intent, 0)

        val launcherPackageNames = mutableSetOf<String>()
        queryIntentActivities.forEach {
            launcherPackageNames.add(it.activityInfo.packageName)
        }


        installedApplications.forEach {
            if (launcherPackageNames.contains(it.packageName)
                    && it.packageName.startsWith("com.android.")
            ) {
                Log.e("--------",it.packageName)
                userLauncherApps.add(it)
            }
        }

        return userLauncherApps
    }

    fun launchApp(context: Context, appPackageName: String) {
        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(appPackageName)
            // A non-Activity context has no task to start into, so NEW_TASK is needed; this
            // assignment replaces any flags the intent carried.
            if (context !is Activity) {
                launchIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(launchIntent)
        } catch (e: Exception) {
            ToastUtils2.show("应用程序未安装")
        }
    }
}
