/*
 * Starts a live session and records its start time. It picks the start endpoint from
 * AppState.liveInfo.liveType, syncs the app's server time from the response, and on code 200
 * writes actualStartTime back into AppState.liveInfo before calling onLiveStarted.
 */
package com.welratro.arl.ui.live.presenter

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.vo.LiveBean
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.review.ReviewView
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import com.welratro.arl.ui.view.utils.DateUtil

class LiveStartPresenter : BasePresenter<ReviewView>() {

    fun startLive(liveId: String) {
        view?.showLoading()
        var map = HashMap<String, Any?>()
        map["id"] = liveId
        // Only liveType "1" uses startLive; any other value, or a null liveInfo, uses
        // startOneToOneLive.
        var source = if (AppState.liveInfo?.liveType == "1") { // 按照 liveType 选择开始直播接口
            LiveApiClient.getInstance().startLive(map)
        } else {
            LiveApiClient.getInstance().startOneToOneLive(map)
        }
        subscribe(source , object : ApiObserver<BaseRespData<LiveBean>>() {
            override fun onSuccess(resp: BaseRespData<LiveBean>?) {
                // The server time is synced before the code is checked, so it runs on failure
                // responses too, receiving null when data is absent.
                AppState.syncServerTime(resp?.data?.curTime)
                if (resp?.code == 200) {
                    // When the response has no actualStartTime, the device's current time
                    // formatted by DateUtil is used; nothing is stored if liveInfo is null.
                    AppState.liveInfo?.actualStartTime = resp.data?.actualStartTime ?: DateUtil.formatMillis(System.currentTimeMillis())
                    view?.onLiveStarted()
                } else {
                    view?.showError(resp?.code, resp?.msg)
                }
            }

            override val isSilent = true

            override fun onFinish() {
                view?.hideLoading()
            }
        })
    }
}
