package com.elrerel.app.mvp.view

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.elrerel.app.base.BaseView

/**
 * A BaseView that also receives coded messages from its presenter: a server code, its message and
 * any data that came with it. Errors are messages too unless the view handles them itself.
 */
interface MessageCenter : BaseView {

    fun onMessage(code: Int?, message: String?, data: Any?)

    fun onError(code: Int?, message: String? = null, data: Any? = null) {
        onMessage(code, message, data)
    }

    fun showError(code: Int?, message: String?) {
        onError(code, message, null)
    }

    /**
     * The context to show dialogs and toasts on: the activity in front.
     */
    fun getTopContext(): Context {
        return ActivityUtils.getTopActivity()
    }
}
