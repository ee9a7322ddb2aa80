package com.elrerel.app.base

import com.elrerel.app.net.RetrofitClient

/**
 * An API client over the Retrofit interface that the subclass names; the service comes from the
 * shared RetrofitClient.
 */
abstract class BaseApiClient<S> {

    protected val apiService: S? by lazy {
        RetrofitClient.getInstance().createService(getServiceClass())
    }

    abstract fun getServiceClass(): Class<S>
}
