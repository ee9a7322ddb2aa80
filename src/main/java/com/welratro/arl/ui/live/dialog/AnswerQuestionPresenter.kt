/*
 * Sends the answer-question dialog's two server requests and maps each reply onto LiveNoticeView.
 * Both show loading first. A reply with code 200 goes to the success callback, a null reply or any
 * other code passes the server's code and message to onError, and a transport failure passes -100,
 * which the dialog treats as retryable.
 */
package com.welratro.arl.ui.live.dialog

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.resp.BaseRespData
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import java.util.HashMap

class AnswerQuestionPresenter : BasePresenter<LiveNoticeView>() {

    fun cancelGrabQuestion(questionId: String?) {
        view?.showLoading()
        val req = HashMap<String, Any?>()
        // The request body carries only the question id, which is null if setQuestionId was never
        // called.
        req["id"] = questionId
        subscribe(LiveApiClient.getInstance().cancelStudentGrabQuestion(req), object: ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(data: BaseRespData<String>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                }else {
                    view?.dismissDialog()
                }
            }

            override fun onError() {
                view?.onError(-100)
            }

            override fun isShowLoading(): Boolean {
                return true
            }
        })
    }

    fun sendOperation(liveId: String?, operType: String?) {
        view?.showLoading()
        val req = HashMap<String, Any?>()
        req["liveId"] = liveId
        req["operType"] = operType
        subscribe(LiveApiClient.getInstance().updateConfirmLive(req), object: ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(data: BaseRespData<String>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                }else {
                    // operType is handed back unchanged, so the view knows which button's request
                    // succeeded.
                    view?.showTip(operType)
                }
            }

            override fun onError() {
                view?.onError(-100)
            }

            override fun isShowLoading(): Boolean {
                return true
            }
        })
    }
}
