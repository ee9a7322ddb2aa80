/*
 * Base for popups backed by a presenter. The presenter is created and attached when the object is
 * built and detached in the onPopupWindowDismiss override after the superclass one runs. Presenter
 * messages are shown as long toasts.
 */
package com.elrerel.app.base

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.elrerel.app.mvp.view.MessageCenter
import com.elrerel.app.util.ToastUtils2
import com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup

abstract class BaseMvpPopup<V : BaseView, P : BasePresenter<V>>(context: Context): BaseCustomPopup(context), MessageCenter {

    protected var presenter: P? = null

    /**
     * Runs during construction, before subclass properties are initialised, so createPresenter
     * must not depend on them.
     */
    init {
        presenter = createPresenter()
        presenter?.attachView(this as V)
    }

    override fun showLoading() {

    }

    override fun onCompleted() {

    }

    override fun onError() {

    }

    override fun onMessage(code: Int?, message: String?, data: Any?) {
        showToast(message)
    }

    protected fun showToast(msg: String?) {
        if (null == msg) return
        ToastUtils2.showLong(msg)
    }

    protected abstract fun createPresenter(): P?

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        presenter?.detachView()
    }

    override fun getTopContext(): Context {
        return ActivityUtils.getTopActivity()
    }

}
