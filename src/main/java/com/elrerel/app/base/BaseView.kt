package com.elrerel.app.base

/**
 * View side of BasePresenter: loading shown before a request, onCompleted when a request that
 * showed loading is done, onError when it failed in transport.
 */
interface BaseView {
    fun showLoading()

    /**
     * Hiding the loading state is what completion does in every view, so it defaults to it.
     */
    fun hideLoading() {
        onCompleted()
    }

    fun onCompleted()

    fun onError()
}
