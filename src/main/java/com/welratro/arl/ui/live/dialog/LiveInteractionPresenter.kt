/*
 * Wraps three live-class requests for a LiveSummaryView: fetching the class summary, a teacher
 * changing a student's hand status, and updating a student's live info. Each request shows loading
 * first. A reply with code 200 goes to the matching show method, while a null reply or any other
 * code goes to onError with the server's code and message. Every onError override here is empty,
 * so a transport failure produces no view callback at all.
 */
package com.welratro.arl.ui.live.dialog

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import java.util.HashMap

class LiveInteractionPresenter : BasePresenter<LiveSummaryView>() {

    fun queryLiveSummary(liveId: String?) {
        view?.showLoading()
        val req = HashMap<String, Any?>()
        req["liveId"] = liveId
        subscribe(LiveApiClient.getInstance().getLiveSummary(req), object : ApiObserver<BaseRespData<QueryLiveSummaryRespData>>() {
            override fun onSuccess(data: BaseRespData<QueryLiveSummaryRespData>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    view?.showSummary(data.data)
                }
            }

            override fun isShowLoading(): Boolean {
                return true
            }

            override fun onError() {
            }

        })

    }

    fun updateHandStatus(handStatus: String?, studentId: String?, id: String?, studentName: String?) {
        view?.showLoading()
        // The status sent is the opposite of the current one: "1" becomes "0", and "0", null or
        // any other value becomes "1". showResult receives this new value along with the row id.
        val status = if ("1" == handStatus) "0" else "1"
        val req = HashMap<String, Any?>()
        // The live id comes from AppState, and the !! throws NullPointerException if no live info
        // is set.
        req["liveId"] = AppState.liveInfo!!.id
        req["studentId"] = studentId
        req["id"] = id
        req["handStatus"] = status
        req["studentName"] = studentName
        subscribe(LiveApiClient.getInstance().updateHandByTeacher(req), object : ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(data: BaseRespData<String>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    view?.showResult(id, status)
                }
            }

            override fun isShowLoading(): Boolean {
                return true
            }

            override fun onError() {
            }
        })
    }

    fun updateStudentLiveInfo(param: HashMap<String, Any?>, info: LiveUserInfo?) {
        view?.showLoading()
        subscribe(LiveApiClient.getInstance().updateStudentLiveInfo(param), object : ApiObserver<BaseRespData<UpdateStudentLiveInfoRespData>>() {
            override fun onSuccess(data: BaseRespData<UpdateStudentLiveInfoRespData>?) {
                if (true == (null != data && 200 == data.code)) {
                    // The request's key parameter is passed back as a string, or null if absent,
                    // together with rewardGif from the reply, which may also be null.
                    view?.showUserInfo(info, param["key"]?.toString(), data?.data?.rewardGif)
                } else {
                    view?.onError(data?.code, data?.msg)
                }

            }
            override fun isShowLoading(): Boolean {
                return true
            }
            override fun onError() {
            }
        })
    }


}
