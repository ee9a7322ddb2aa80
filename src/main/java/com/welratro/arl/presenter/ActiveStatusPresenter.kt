/*
 * Asks the server for the activation status of the device identified by the given serial, and
 * drives the live view from the reply. A reply whose code is 200 maps its data value to stopLive
 * or startLive. Any other code shows the reply message as a toast.
 */
package com.welratro.arl.presenter

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.entry.ActiveStatusBean
import com.welratro.arl.presenter2.LivePresenter
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import com.elrerel.app.util.ToastUtils2

class ActiveStatusPresenter : BasePresenter<LivePresenter>() {

    fun checkStatus(mac:String) {

        val body = HashMap<String, Any?>()
        body["sn"] = mac

        subscribe(LiveApiClient.getInstance().getActiveStatus(body), object: ApiObserver<ActiveStatusBean>() {
            override val autoHideLoading: Boolean
                get() = true

            override fun onSuccess(bean: ActiveStatusBean?) {
                if (bean?.code == 200) {
                    // Data 1 or 3 stops live and 2 or 4 starts it; any other value, including
                    // null, leaves the view untouched.
                    when (bean.data) {
                        1,
                        3
                        -> {
                            view?.stopLive()
                        }
                        2,
                        4
                        -> {
                            view?.startLive()
                        }
                    }
                }else{
                    ToastUtils2.showToast(bean?.msg)
                }
            }

            override fun onFinish() {

            }

        })
    }
}
