package com.elrerel.app.util

import com.blankj.utilcode.util.ToastUtils

/**
 * Toasts for messages from code and server; a null or empty message shows nothing.
 */
object ToastUtils2 {

    @JvmStatic
    fun show(msg: String?) {
        showShort(msg)
    }

    @JvmStatic
    fun show(resId: Int) {
        ToastUtils.showShort(resId)
    }

    @JvmStatic
    fun showShort(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils.showShort(msg)
    }

    @JvmStatic
    fun showLong(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils.showLong(msg)
    }

    @JvmStatic
    fun showToast(msg: String?) {
        showShort(msg)
    }

    @JvmStatic
    fun showError(msg: String?) {
        showLong(msg)
    }
}
