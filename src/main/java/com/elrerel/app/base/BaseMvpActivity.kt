/*
 * Adds a presenter to BaseActivity: it is created with this activity attached as its view, and
 * detached on destroy. Loading state drives a lazily created progress dialog.
 */
package com.elrerel.app.base

import android.os.Bundle
import android.util.Log
import com.elrerel.app.R
import com.elrerel.app.widget.ProgressDialogs

abstract class BaseMvpActivity<V : BaseView, T : BasePresenter<V>> : BaseActivity(), BaseView {

    protected var presenter: T? = null

    private val progressDialog by lazy {
        ProgressDialogs(this)
    }

    override fun showLoading() {
        progressDialog.showProgress()
    }

    override fun onCompleted() {
        progressDialog.dismissProgress()
    }

    override fun onError() {
        showToast2(getString(R.string.net_error))
        progressDialog.dismissProgress()
    }

    protected abstract fun createPresenter(): T?

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first, so the layout and onContentReady are done before the
        // presenter exists; an exception from createPresenter or attachView finishes the activity.
        super.onCreate(savedInstanceState)
        try {
            presenter = createPresenter()
            presenter?.attachView(this as V)
        } catch (e: Exception) {
            finish()
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        Log.e("Base_onDestroy", "onDestroy")
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        Log.e("Base_onResume", "onResume")
        super.onResume()
    }

}
