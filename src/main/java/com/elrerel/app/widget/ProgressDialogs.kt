/*
 * Keeps one non-cancelable ProgressDialog per activity, reused across show calls and dismissed
 * only while it is showing.
 */
package com.elrerel.app.widget

import android.app.Activity
import android.app.ProgressDialog

/**
 * The loading dialog of one activity, created on first show.
 */
class ProgressDialogs(private val activity: Activity) {

    private var dialog: ProgressDialog? = null

    fun showProgress() {
        // A finishing activity is skipped, so the dialog is neither created nor shown.
        if (activity.isFinishing) return
        val d = dialog ?: ProgressDialog(activity).apply { setCancelable(false) }.also { dialog = it }
        if (!d.isShowing) d.show()
    }

    fun dismissProgress() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}
