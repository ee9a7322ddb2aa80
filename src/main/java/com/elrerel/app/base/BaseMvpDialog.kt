/*
 * Base for dialogs backed by a presenter: the initViews override creates it and attaches this dialog as
 * its view, and dismiss detaches it before closing; the view callbacks do nothing by default.
 */
package com.elrerel.app.base

import android.content.Context
import com.elrerel.app.mvp.view.MessageCenter
import com.elrerel.app.util.ToastUtils2
import com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog

abstract class BaseMvpDialog<V : BaseView, P : BasePresenter<V>> : CustomMaterialDialog, MessageCenter {

    protected var presenter: P? = null

    override fun showLoading() {

    }

    override fun onCompleted() {

    }

    override fun onError() {

    }

    override fun onMessage(code: Int?, message: String?, data: Any?) {
        showToast(message)
    }

    /**
     * Null or empty messages are skipped.
     */
    protected fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils2.showLong(msg)
    }

    constructor(context: Context) : super(context)

    override fun initViews(context: Context) {
        presenter = createPresenter()
        presenter?.attachView(this as V)
    }

    override fun <T : CustomMaterialDialog> dismiss(): T {
        presenter?.detachView()
        super.dismiss<T>()
        return this as T
    }

    protected abstract fun createPresenter(): P?

}
