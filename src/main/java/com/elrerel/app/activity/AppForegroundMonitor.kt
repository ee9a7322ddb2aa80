/*
 * Tracks whether the app is in the foreground through one shared instance registered for every
 * activity's lifecycle. A resume marks the app foreground and cancels any pending check. A pause
 * posts a check 500 ms later, which flips the state to background only if no activity resumed in
 * between. The same callbacks also keep ActivityStack in step with activity creation and
 * destruction.
 */
package com.elrerel.app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log
import java.lang.ref.WeakReference

class AppForegroundMonitor private constructor() : Application.ActivityLifecycleCallbacks {

    private var isForeground: Boolean = false
    private var isPaused = true
    private val handler = Handler()
    private var backgroundTask: Runnable? = null
    private val delayMs = 500

    companion object {
        private val TAG = AppForegroundMonitor::class.java.simpleName
        private val instance = AppForegroundMonitor()

        @JvmStatic
        fun getInstance(): AppForegroundMonitor {
            return instance
        }

        @JvmStatic
        fun registerWith(app: Application) {
            app.registerActivityLifecycleCallbacks(instance)
        }

        // Runs after the pause delay; the app counts as background if no activity resumed meanwhile.
        private fun checkBackground(instance: AppForegroundMonitor) {
            val str = if (instance.isForeground() && instance.isPaused) {
                instance.isForeground = false
                "went background"
            } else "still foreground"
            Log.i(TAG, str)
        }
    }

    fun isForeground(): Boolean {
        return isForeground
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.add(activity)
        Log.e(TAG, activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        isPaused = true
        // Only one check is kept pending, so a second pause before the first check fires cancels
        // it and the 500 ms window restarts from the latest pause.
        if (null != backgroundTask) {
            handler.removeCallbacks(backgroundTask!!)
        }
        backgroundTask = Runnable {
            checkBackground(this)
        }
        handler.postDelayed(backgroundTask!!, delayMs.toLong())
    }

    /**
     * When switching activities, the old one pauses and the new one resumes well inside the delay,
     * so the pending check is removed and the app never reports background.
     */
    override fun onActivityResumed(activity: Activity) {
        isPaused = false
        isForeground = true
        if (null != backgroundTask) {
            handler.removeCallbacks(backgroundTask!!)
        }
        ActivityStack.markResumed(WeakReference(activity))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

}
