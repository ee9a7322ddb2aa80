/*
 * Keeps a process-wide list of activities, which lifecycle callbacks add on creation and remove on
 * destruction.
 */
package com.elrerel.app.activity

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityStack {

    private val activities = mutableListOf<Activity>()

    fun add(act: Activity) {
        activities.add(act)
    }

    fun remove(act: Activity) {
        activities.remove(act)
    }

    fun markResumed(act: WeakReference<Activity>) {
    }

}
