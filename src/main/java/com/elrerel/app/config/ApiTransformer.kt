/*
 * Applies the shared threading and status check to every API observable. Work is subscribed and
 * unsubscribed on the IO scheduler, results are delivered on the Android main thread, and each
 * response is checked and then passed on unchanged.
 */
package com.elrerel.app.config

import com.elrerel.app.base.ApiResponse
import com.elrerel.app.util.ToastUtils2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class ApiTransformer<T : ApiResponse> : Observable.Transformer<T, T> {
    override fun call(tObservable: Observable<T>): Observable<T> {
        return tObservable
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map<T>(Func1<T, T> { response: T? ->
                checkResponse(response)
                response
            })
    }

    companion object {
        // Shows the server message when the response is missing or not successful
        private fun checkResponse(response: ApiResponse?): ApiResponse? {
            // Only a code of exactly 200 skips the toast, so the ApiResponse default of 0 counts
            // as a failure. The response still reaches onNext either way.
            if (response == null || response.code != 200) {
                ToastUtils2.showToast(if (null != response) response.msg else null)
            }
            return response
        }
    }
}
