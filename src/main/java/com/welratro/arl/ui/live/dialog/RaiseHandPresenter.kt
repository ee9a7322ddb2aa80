package com.welratro.arl.ui.live.dialog

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import java.util.HashMap

/**
 * Presenter for the raise-hand list: the students with a hand up, granting or taking back one
 * student's board, and closing every hand.
 */
class RaiseHandPresenter : BasePresenter<LiveUserListView>() {

    fun queryHandList(liveId: String?) {
        val req = HashMap<String, Any?>()
        req["liveId"] = liveId
        subscribe(LiveApiClient.getInstance().getLiveUserList(req), object : ApiObserver<BaseRespData<ArrayList<LiveUserInfo>>>() {
            override fun onSuccess(data: BaseRespData<ArrayList<LiveUserInfo>>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    view?.showUserList(data.data)
                }
            }
        })
    }

    /**
     * Sends the flipped status ("1" becomes "0", anything else "1"); showNotice gets the row id and
     * the new status.
     */
    fun updateHandStatus(handStatus: String?, studentId: String?, id: String?, studentName: String?) {
        val status = if ("1" == handStatus) "0" else "1"
        val req = HashMap<String, Any?>()
        req["liveId"] = AppState.liveInfo?.id
        req["studentId"] = studentId
        req["id"] = id
        req["handStatus"] = status
        req["studentName"] = studentName
        subscribe(LiveApiClient.getInstance().updateHandByTeacher(req), object : ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(data: BaseRespData<String>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    view?.showNotice(id, "handStatus", status)
                }
            }
        })
    }

    /**
     * Puts every hand of the lesson down; the view is then told to close.
     */
    fun closeHandList(liveId: String?) {
        val req = HashMap<String, Any?>()
        req["liveId"] = liveId
        subscribe(LiveApiClient.getInstance().clearHands(req), object : ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(data: BaseRespData<String>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    view?.showWarning(data.msg)
                }
            }
        })
    }
}
