/*
 * Ties a view's lifetime to its RxJava API subscriptions. attachView sets the view and a fresh
 * CompositeSubscription, subscribe sends each request through ApiTransformer into a
 * ResultSubscriber held in that set, and detachView unsubscribes them all and clears the view.
 * Calls to subscribe before attachView or after detachView do nothing, because the subscription
 * set is null then.
 */
package com.elrerel.app.base

import android.text.TextUtils
import com.elrerel.app.config.ApiObserver
import com.elrerel.app.config.ApiTransformer
import com.elrerel.app.util.LogUtils2
import rx.Observable
import rx.Observer
import rx.subscriptions.CompositeSubscription

open class BasePresenter<V : BaseView?> {
    protected var view: V? = null
    private var subscriptions: CompositeSubscription? = null
    fun detachView() {
        if (subscriptions != null) {
            subscriptions!!.unsubscribe()
        }
        subscriptions = null
        view = null
    }

    fun attachView(view: V?) {
        this.view = view
        subscriptions = CompositeSubscription()
    }

    fun <N : ApiResponse> subscribe(observable: Observable<N>?, callback: ApiObserver<N>) {
        if (subscriptions != null) {
            subscriptions!!.add(
                observable?.compose(ApiTransformer<N>())?.subscribe(
                    ResultSubscriber(callback, this)
                )
            )
        }
    }

    class ResultSubscriber<N : ApiResponse?>(
        private val callback: ApiObserver<N>,
        private val presenter: BasePresenter<*>
    ) : Observer<N> {
        override fun onCompleted() {
            // The view is checked again here because a response can arrive after detachView has
            // cleared it.
            if (callback.shouldNotifyCompleted() && presenter.view != null) {
                presenter.view!!.onCompleted()
            }
        }

        /**
         * Exceptions thrown by the callback or the view are caught and logged rather than rethrown
         * into the Rx chain.
         */
        override fun onError(e: Throwable?) {
            try {
                callback.onError()
                if (presenter.view != null) {
                    presenter.view!!.hideLoading()
                }
                if (!TextUtils.isEmpty(e?.message)) {
                    LogUtils2.logError(e?.message)
                }
            } catch (ex: Exception) {
                if (!TextUtils.isEmpty(ex.message)) {
                    LogUtils2.logError(ex.message)
                }
            }
        }

        override fun onNext(response: N) {
            callback.onNext(response)
        }

    }
}
