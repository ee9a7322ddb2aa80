package com.elrerel.app.util

import android.app.ProgressDialog
import android.content.Context

/**
 * One loading dialog at a time for the whole app.
 */
object LoadingDialogs {

    private var dialog: ProgressDialog? = null

    @JvmStatic
    fun show(context: Context?) {
        context ?: return
        if (dialog?.isShowing == true) return
        dialog = ProgressDialog(context).apply {
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // the window may already be gone with its activity
        }
        dialog = null
    }
}
