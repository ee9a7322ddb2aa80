/*
 * Wraps the ApiService calls used by the live-class screens behind one shared client. Each method
 * hands its request map to one ApiService endpoint and returns that endpoint's Observable as it
 * is, so callers get the instance through getInstance, build a map, call a wrapper and subscribe
 * themselves. No wrapper subscribes, retries or maps results. Method names do not always match the
 * endpoint they reach, so the call in each body is the authority. Only endLive picks its endpoint
 * itself, from the live type held in AppState at the moment of the call.
 */
package com.welratro.arl.api

import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.EndLiveRespData
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.SysFile
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserBean
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveAllUserStatus
import com.welratro.arl.bean.vo.LiveBean
import com.welratro.arl.bean.work.MathPaperData
import com.welratro.arl.entry.ActivationBean
import com.welratro.arl.entry.ActiveStatusBean
import com.welratro.arl.session.AppState
import com.elrerel.app.base.BaseApiClient
import rx.Observable

/**
 * 功能描述：直播接口封装
 */
class LiveApiClient private constructor() : BaseApiClient<ApiService>() {
    @Override
    override fun getServiceClass(): Class<ApiService> {
        return ApiService::class.java
    }

    /**
     * Every wrapper returns null when apiService is null, so callers must null-check before
     * subscribing. Each returned Observable is unstarted, and the request map is passed through
     * unchanged as the request data.
     */
    fun getActiveStatus(queryActiveStatusReqData: Map<String, Any?>): Observable<ActiveStatusBean>? {
        return apiService?.findStatusBySn(queryActiveStatusReqData);
    }

    fun activateDevice(activationReqData: Map<String, Any?>): Observable<ActivationBean>? {

        return apiService?.activation(activationReqData);

    }

    fun updateTranscodeFile(transcodeFileReqData: Map<String, Any?>): Observable<BaseRespData<SysFile>>? {
        return apiService?.updateTranscodeFile(transcodeFileReqData);
    }

    /**
     * Despite its name, this reaches the getLiveInfo endpoint and expects a LiveUserBean payload,
     * while the getLiveInfo wrapper further down reaches liveRecordTran instead; choose by the
     * endpoint wanted, not by the wrapper name.
     */
    fun getLiveUser(updateLiveStateReqData: Map<String, Any?>): Observable<BaseRespData<LiveUserBean>>? {

        return apiService?.getLiveInfo(updateLiveStateReqData);
    }



    fun updateReviewSingle(reviewReqData: Map<String, Any?>): Observable<BaseRespData<Any>>? {

        return apiService?.updateReviewSingle(reviewReqData);
    }

    fun getLiveSummary(queryLiveSummaryReqData: Map<String, Any?>): Observable<BaseRespData<QueryLiveSummaryRespData>>? {
        return apiService?.queryLiveSummary(queryLiveSummaryReqData);
    }

    fun updateFinishReview(reviewReqData: Map<String, Any?>): Observable<BaseRespData<Any>>? {
        return apiService?.updateFinishReview(reviewReqData);
    }

    /**
     * getOnlineUserList, getUnfinishedUserList and getLiveUserList share one response type but
     * call queryShowList, queryStudentLive and queryHandList respectively, so their lists come
     * from three different endpoints.
     */
    fun getOnlineUserList(queryUserListReqData: Map<String, Any?>): Observable<BaseRespData<ArrayList<LiveUserInfo>>>? {
        return apiService?.queryShowList(queryUserListReqData);
    }

    fun getStudentConfirm(confirmReqData: Map<String, Any?>): Observable<BaseRespData<QueryStudentComfirmRespData>>? {

        return apiService?.queryStudentComfirm(confirmReqData);
    }

    fun updateConfirmLive(confirmReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {
        return apiService?.updateComfirmLive(confirmReqData);
    }

    /**
     * Whatever the parameter is called, the map goes to queryStuPaperInfo and the reply carries a
     * MathPaperData.
     */
    fun getPaper(shutOffReqData: Map<String, Any?>): Observable<BaseRespData<MathPaperData>>? {
        return apiService?.queryStuPaperInfo(shutOffReqData);
    }

    fun getUnfinishedUserList(queryUserListReqData: Map<String, Any?>): Observable<BaseRespData<ArrayList<LiveUserInfo>>>? {

        return apiService?.queryStudentLive(queryUserListReqData);
    }

    fun getSchoolList(sysReqData: Map<String, Any?>): Observable<BaseRespData<SchoolListRespData>>? {

        return apiService?.schoolList(sysReqData);
    }

    fun getFindResourceList(findResourceReqData: Map<String, Any?>): Observable<BaseRespData<ArrayList<FindResourceListRespData>>>? {

        return apiService?.getFolderResourceInfo(findResourceReqData);
    }

    /**
     * The response is typed as LiveBean via liveRecordTran. Its nullability differs from
     * startOneToOneLive.
     */
    fun getLiveInfo(updateLiveStateReqData: Map<String, Any?>): Observable<BaseRespData<LiveBean>>? {
        return apiService?.liveRecordTran(updateLiveStateReqData);
    }

    fun deleteScreenshot(deleteScreenshotReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {

        return apiService?.deleteScreenshot(deleteScreenshotReqData);
    }

    fun cancelStudentGrabQuestion(cancelGrabQuestionReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {
        return apiService?.cancelStudentGrabQuestion(cancelGrabQuestionReqData);
    }

    /**
     * Clearing hands goes through the teacher-side deleteHandByTeacher endpoint.
     */
    fun clearHands(deleteHandReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {
        return apiService?.deleteHandByTeacher(deleteHandReqData);
    }

    /**
     * The endpoint is chosen from AppState.liveInfo.liveType read at call time. Only the exact
     * string "1" goes to endLive; any other value, for example "2", goes to endOneToOneLive. If
     * AppState does not yet hold the current live's type, the request reaches the endpoint for
     * whatever type it does hold.
     */
    fun endLive(endLiveReqData: Map<String, Any?>): Observable<BaseRespData<EndLiveRespData>>? {
        if (AppState.liveInfo.liveType == "1") {
            return apiService?.endLive(endLiveReqData)
        } else {
            return apiService?.endOneToOneLive(endLiveReqData)
        }
    }

    /**
     * Unlike endLive, starting does not branch on the live type. The caller picks startLive or
     * startOneToOneLive, and both return the same LiveBean response type.
     */
    fun startLive(startLiveReqData: Map<String, Any?>): Observable<BaseRespData<LiveBean>>? {

        return apiService?.startLive(startLiveReqData)
    }

    fun startOneToOneLive(startLiveReqData: Map<String, Any?>):Observable<BaseRespData<LiveBean>>?{

        return apiService?.startOneToOneLive(startLiveReqData)

    }

    fun getLiveUserList(queryUserListReqData: Map<String, Any?>): Observable<BaseRespData<ArrayList<LiveUserInfo>>>? {

        return apiService?.queryHandList(queryUserListReqData);
    }

    fun getLiveAllUserStatus(queryLiveUserStatusReqData: Map<String, Any?>): Observable<BaseRespData<LiveAllUserStatus>>? {


        return apiService?.queryLiveInitInfo(queryLiveUserStatusReqData);
    }

    fun updateStudentLiveInfo(updateStudentLiveInfoReqData: Map<String, Any?>): Observable<BaseRespData<UpdateStudentLiveInfoRespData>>? {


        return apiService?.updateStudentLiveInfo(updateStudentLiveInfoReqData);
    }

    /**
     * Student and teacher hand updates use separate endpoints with the same shape: a map goes in
     * and String data comes back.
     */
    fun updateHandByStudent(updateHandReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {

        return apiService?.updateHandByStudent(updateHandReqData)
    }

    fun updateHandByTeacher(updateHandReqData: Map<String, Any?>): Observable<BaseRespData<String>>? {
        return apiService?.updateHandByTeacher(updateHandReqData)
    }

    companion object {
        /**
         * Created eagerly when the companion object is initialised; the private constructor leaves
         * this as the only instance.
         */
        private val instance = LiveApiClient()

        @JvmStatic
        fun getInstance(): LiveApiClient {
            return instance
        }

    }


}
