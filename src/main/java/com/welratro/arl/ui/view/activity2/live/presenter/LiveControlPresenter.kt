/*
 * Turns numbered control actions into live-session setting updates and sends them asynchronously.
 * Each update is a key such as the microphone, chat, camera or push flag, with a "0" or "1" value
 * for the current live id. handleAction builds the request and picks a result type, then
 * sendUpdate chooses the endpoint from the stored user type and reports the outcome to the
 * attached view. On success the view gets the reply data back together with the request and the
 * result type, so it can tell which setting changed; failures come back through onUpdateFailed.
 */
package com.welratro.arl.ui.view.activity2.live.presenter

import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.net.api.RetrofitClient
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.activity2.live.OldLiveActivity
import com.welratro.arl.ui.view.activity2.live.studentinfo.UpdateLiveInfoCallback
import com.elrerel.app.base.BasePresenter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 直播控制
 */
class LiveControlPresenter : BasePresenter<UpdateLiveInfoCallback>() {

    /**
     * 更新直播状态
     */
    private fun sendUpdate(reqData: UpdateStudentLiveInfoReqData, userInfo: LiveUserInfo?, type: Int){
        // User type "2" goes to updateStudentLiveInfo, and every other value, including an empty
        // one, goes to updateLiveInfoByStudent; both paths report to the same view methods.
        if (AppState.liveInfo.userType == "2"){
            // enqueue runs the call in the background and invokes these callbacks later, when the
            // view may already be detached; the null-checked view calls then do nothing.
            RetrofitClient.createApiService().updateStudentLiveInfo(reqData).enqueue(
                    object : Callback<BaseRespData<UpdateStudentLiveInfoRespData>> {
                        // A network failure hides the loading indicator and reports the failure
                        // to the view through onUpdateFailed.
                        override fun onFailure(call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>, t: Throwable) {
                            view?.hideLoading()
                            view?.onUpdateFailed(null, t.message)
                        }

                        override fun onResponse(
                                call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>,
                                response: Response<BaseRespData<UpdateStudentLiveInfoRespData>>?
                        ) {
                            // Success needs a response body whose code is 200; a missing response
                            // or body gives code null, so onUpdateFailed receives (null, null).
                            if (response?.body()?.code == 200){
                                // userInfo is passed through unchanged, and handleAction always
                                // passes null for it.
                                view?.onUpdateStudentLiveInfo(response?.body()?.data, reqData, userInfo, type)
                            }else{
                                view?.onUpdateFailed(response?.body()?.code, response?.body()?.msg)
                            }
                        }

                    }
            )
        }else{
            RetrofitClient.createApiService().updateLiveInfoByStudent(reqData).enqueue(
                    object : Callback<BaseRespData<UpdateStudentLiveInfoRespData>> {
                        override fun onFailure(call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>, t: Throwable) {
                            view?.hideLoading()
                            view?.onUpdateFailed(null, t.message)
                        }

                        override fun onResponse(
                                call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>,
                                response: Response<BaseRespData<UpdateStudentLiveInfoRespData>>?
                        ) {
                            if (response?.body()?.code == 200){
                                view?.onUpdateStudentLiveInfo(response?.body()?.data, reqData, userInfo, type)
                            }else{
                                // On this path a non-200 reply hides loading and, like the
                                // other path, reports it through onUpdateFailed.
                                view?.hideLoading()
                                view?.onUpdateFailed(response?.body()?.code, response?.body()?.msg)
                            }
                        }

                    }
            )
        }
    }

    /**
     * 处理控制动作
     */
    fun handleAction(action: Int, userName: String? = ""){
        // Only actions 4 to 9, 12 and 13 send anything; any other number returns without a request
        // or a view call.
        when(action){
            // Microphone actions pass result type 3, chat actions 2, camera actions 1 and push
            // actions 4, and the view gets this number back on success.
            4 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "microphone_flag"
                reqData.value = "0"
                // Only microphone and camera requests carry userName; chat and push requests leave
                // it unset.
                reqData.userName = userName

                sendUpdate(reqData, null, 3)
            }
            5 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "microphone_flag"
                reqData.value = "1"
                reqData.userName = userName

                sendUpdate(reqData, null, 3)
            }
            // Action 6 sends speak_flag "1" and action 7 sends "0", the reverse of the microphone
            // and camera pairs, where the lower action number sends "0".
            6 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "speak_flag"
                reqData.value = "1"

                sendUpdate(reqData, null, 2)
            }
            7 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "speak_flag"
                reqData.value = "0"

                sendUpdate(reqData, null, 2)
            }
            8 -> {
                // The shared camera flag is set before the request is sent and does not depend on
                // the request's result.
                OldLiveActivity.cameraOn = false

                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "camera_flag"
                reqData.value = "0"
                reqData.userName = userName

                sendUpdate(reqData, null, 1)
            }
            9 -> {
                OldLiveActivity.cameraOn = true

                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "camera_flag"
                reqData.value = "1"
                reqData.userName = userName

                sendUpdate(reqData, null, 1)
            }
            12 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "push_flag"
                reqData.value = "1"

                sendUpdate(reqData, null, 4)
            }
            13 -> {
                val reqData = UpdateStudentLiveInfoReqData()
                reqData.liveId = AppState.liveInfo.id
                reqData.key = "push_flag"
                reqData.value = "0"

                sendUpdate(reqData, null, 4)
            }

        }
    }

}
