package com.elrerel.app.config

import com.elrerel.app.util.ToastUtils2

/**
 * Callback of BasePresenter.subscribe. Every response, whatever its code, goes to onSuccess, then
 * onFinish and onComplete; a transport failure goes to onFailed and onFinish only.
 */
abstract class ApiObserver<T> {

    /**
     * The caller showed loading itself and wants the view's onCompleted when the request ends.
     */
    open val autoHideLoading: Boolean = false

    /**
     * A transport failure is told to the user with a toast.
     */
    open val autoHandle: Boolean = false

    /**
     * Nothing is shown to the user on failure, even with autoHandle.
     */
    open val isSilent: Boolean = false

    open fun isShowLoading(): Boolean = false

    abstract fun onSuccess(data: T?)

    open fun onNext(response: T) {
        onSuccess(response)
        onFinish()
        onComplete()
    }

    open fun onError() {
        if (autoHandle && !isSilent) {
            ToastUtils2.showToast("网络异常")
        }
        onFailed()
        onFinish()
    }

    open fun onFailed() {}

    open fun onFinish() {}

    open fun onComplete() {}

    /**
     * The view is told of completion only when loading was shown for this request.
     */
    open fun shouldNotifyCompleted(): Boolean = autoHideLoading || isShowLoading()
}
