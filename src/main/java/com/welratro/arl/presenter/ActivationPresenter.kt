/*
 * Sends an activation request built from the user's code, a device UUID and the device serial, and
 * tells the attached view to start screen sharing when the reply code is 200. The loading
 * indicator is shown before the request, and the observer asks for it to be hidden automatically.
 * The reply message is logged whatever its code.
 */
package com.welratro.arl.presenter

import android.content.Context
import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.entry.ActivationBean
import com.welratro.arl.presenter2.ScreenSharePresenter
import com.welratro.arl.util.DeviceSerial
import com.welratro.arl.util.DeviceUuidFactory
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import com.elrerel.app.util.LogUtils2

class ActivationPresenter : BasePresenter<ScreenSharePresenter>() {

    private var tag = "ActivationPresenter"

    fun activate(activationCode: String, context: Context) {
        view?.showLoading()

        val deviceUuidFactory = DeviceUuidFactory(context)
        val uuid = deviceUuidFactory.uuid

        // The UUID goes under the "mac" key and the serial under "sn", and a new factory and
        // serial lookup run on every call.
        val body = HashMap<String, Any?>().let { map ->
            val sn = DeviceSerial.get()
            map["code"] = activationCode
            map["mac"] = uuid
            map["sn"] = sn
            map
        }

        val observer = object : ApiObserver<ActivationBean>() {
            override val autoHideLoading = true

            override fun onSuccess(bean: ActivationBean?) {
                if (bean?.code == 200) {
                    view?.startScreenShare()
                }
                LogUtils2.logDebugWithTag(tag, bean?.msg)
            }

            override fun onFinish() {

            }
        }

        subscribe(LiveApiClient.getInstance().activateDevice(body), observer)
    }
}
