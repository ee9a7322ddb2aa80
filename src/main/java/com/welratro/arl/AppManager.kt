package com.welratro.arl

/**
 * AppFragment's way to AppLauncherHelper, the one that lists and starts the launchable apps.
 */
object AppManager {
    fun getInstance(): AppLauncherHelper = AppLauncherHelper.instance
}
