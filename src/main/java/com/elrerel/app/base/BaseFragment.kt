/*
 * Base for fragments paired with a presenter. When the view is created it builds the presenter,
 * attaches this fragment as its view and inflates getLayoutRes; on destroy the presenter is
 * detached. Loading, completion and error callbacks drive the shared loading dialog and a toast.
 * The context captured in onAttach backs both getContext and getHostContext.
 */
package com.elrerel.app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elrerel.app.R
import com.elrerel.app.util.LoadingDialogs
import com.elrerel.app.util.ToastUtils2

abstract class BaseFragment<V : BaseView, T : BasePresenter<V>> : Fragment(), BaseView {

    protected var presenter: T? = null
    private var attachedContext: Context? = null

    /**
     * Throws if called before onAttach has set attachedContext, whereas getHostContext returns
     * null in that case.
     */
    override fun getContext(): Context {
        return attachedContext!!
    }

    protected fun getHostContext(): Context? {
        return attachedContext
    }

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    protected abstract fun createPresenter(): T?

    protected open fun onViewReady(view: View) {

    }

    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtils2.showShort(msg)
    }

    /**
     * A null id is ignored; otherwise the string goes through showToast, which also drops empty
     * text.
     */
    fun showErrorRes(@StringRes strId: Int?) {
        if (null != strId) showToast(getString(strId))
    }

    override fun onError() {
        showErrorRes(R.string.net_error)
        LoadingDialogs.dismiss()
    }

    override fun showLoading() {
        LoadingDialogs.show(getContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCompleted() {
        LoadingDialogs.dismiss()
    }

    /**
     * A layout id of 0, or any exception here, finishes the host when it is an AppCompatActivity,
     * and the default onCreateView result is returned, so no layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            presenter?.detachView()
            presenter = createPresenter()
            presenter?.attachView(this as V)
            if (getLayoutRes() != 0) {
                return LayoutInflater.from(activity).inflate(getLayoutRes(), container, false)
            } else if (attachedContext is AppCompatActivity) {
                (attachedContext as AppCompatActivity?)?.finish()
            }
        } catch (e: Exception) {
            if (attachedContext is AppCompatActivity) {
                (attachedContext as AppCompatActivity?)?.finish()
            }
            e.printStackTrace()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
        initViews()
    }

    protected open fun initViews() {}

}
