/*
 * Turns live-classroom actions into server requests and hands each result to the attached
 * LiveStudentStatusView. Five methods go through subscribe with an ApiObserver that asks for a
 * loading indicator, two use Retrofit enqueue callbacks directly, and the image upload builds its
 * own RxJava chain. Apart from the upload, a body code of 200 passes the payload to a view method
 * and any other code goes to showCodeMessage. Live id and user type are read from
 * AppState.liveInfo when each call is made, so that state must be filled before these methods run.
 * Every view call is null-safe, so a result that arrives when no view is attached has no effect.
 */
package com.welratro.arl.ui.live.control

import com.welratro.arl.bean.req.QueryLiveSummaryReqData
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.req.UploadByDirReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserBean
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveAllUserStatus
import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.net.api.ApiService
import com.welratro.arl.net.api.RetrofitClient
import com.welratro.arl.net.client.RetrofitProvider
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.studentstatus.LiveStudentStatusView
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.android.schedulers.AndroidSchedulers

/**
 * Keeps no state of its own: each method builds its request, fires it and reports only through the
 * view, so calls can be made in any order and may overlap.
 */
class LiveControlPresenter : BasePresenter<LiveStudentStatusView>() {
    public fun updateStudentLiveInfo(data: UpdateStudentLiveInfoReqData?, userInfo: LiveUserInfo?) {
        // A userType of "2" selects updateStudentLiveInfo, and any other value, null included,
        // selects updateLiveInfoByStudent. Both take the same request and return the same response
        // type, so one callback serves both.
        val call = if (AppState.liveInfo.userType == "2") {
            RetrofitClient.createApiService().updateStudentLiveInfo(data)
        } else {
            RetrofitClient.createApiService().updateLiveInfoByStudent(data)
        }
        call.enqueue(object : Callback<BaseRespData<UpdateStudentLiveInfoRespData>> {
            override fun onFailure(
                call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>,
                t: Throwable
            ) {
                // Transport failures are reported with code -1 and a fixed message; no loading
                // indicator is hidden here.
                view?.showCodeMessage(-1, "网络异常")
            }

            override fun onResponse(
                call: Call<BaseRespData<UpdateStudentLiveInfoRespData>>,
                response: Response<BaseRespData<UpdateStudentLiveInfoRespData>>?
            ) {
                // Retrofit gives a null body for non-2xx HTTP responses, so those fall to the else
                // branch with a null code and msg.
                val bean = response?.body()
                if (bean != null && bean.code == 200) {
                    // The original request and userInfo are passed back so the view can tell which
                    // change succeeded.
                    view?.onStudentInfoUpdated(bean.data, data, userInfo)
                } else {
                    view?.showCodeMessage(bean?.code, bean?.msg)
                }
            }
        })

    }

    /**
     * Maps a numeric command to one key/value flag change, such as 5 giving microphone_flag "1"
     * for userName. Codes 4 to 9 pair even with "0" and odd with "1", while 12 gives push_flag "1"
     * and 13 gives "0". Only the microphone and camera commands set userName.
     */
    fun sendControlCommand(type: Int?, userName: String?) {
        val reqData = when (type) {
            4 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "microphone_flag"
                    this.value = "0"
                    this.userName = userName
                }
            }

            5 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "microphone_flag"
                    this.value = "1"
                    this.userName = userName
                }
            }

            6 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "speak_flag"
                    this.value = "0"
                }
            }

            7 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "speak_flag"
                    this.value = "1"
                }
            }
            8 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "camera_flag"
                    this.value = "0"
                    this.userName = userName
                }
            }

            9 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "camera_flag"
                    this.value = "1"
                    this.userName = userName
                }
            }
            12 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "push_flag"
                    this.value = "1"
                }
            }
            13 -> {
                UpdateStudentLiveInfoReqData().apply {
                    this.liveId = AppState.liveInfo.id
                    this.key = "push_flag"
                    this.value = "0"
                }
            }
            else -> {
                // Any other code, null included, returns without a request or a view callback.
                return
            }
        }
        // userInfo is null here, so onStudentInfoUpdated receives null for it. The endpoint is
        // still chosen by user type.
        updateStudentLiveInfo(reqData, null)

    }

    fun queryLiveUser(userId: String?) {
        val params = HashMap<String, Any?>()
        // The user id is sent under the key "id"; a null id is put in the map as null.
        params["id"] = userId
        subscribe(
            LiveApiClient.getInstance().getLiveUser(params),
            object : ApiObserver<BaseRespData<LiveUserBean>>() {
                override fun onSuccess(data: BaseRespData<LiveUserBean>?) {
                    if (data != null && data.code == 200) {
                        view?.showUserBean(data.data)
                    } else {
                        view?.showCodeMessage(data?.code, data?.msg)
                    }
                }

                // Asks the observer to show loading; onFailed below hides it again.
                override fun isShowLoading(): Boolean = true

                override fun onFailed() {
                    view?.hideLoading()
                }
            })
    }

    /**
     * studentPosition is not sent to the server; it is only echoed back to showUserState so the
     * view knows which student the uploaded image belongs to.
     */
    fun uploadRotatedImage(filePath: String, studentPosition: Int) {
        // The directory name "rotate" goes as a separate text/plain part named fileDir, beside the
        // file part.
        val reqData = UploadByDirReqData().apply {
            fileDir = "rotate"
        }
        val file = File(filePath)
        // 创建文件请求体
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        // The file goes under form field "file" with the file's own name and is labelled image/jpg
        // whatever its real type.
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestFile)

        // 创建文件目录的请求体
        val descriptionRequestBody = RequestBody.create(MediaType.parse("text/plain"), reqData.fileDir.toString())
        val map = HashMap<String, RequestBody>()
        map["fileDir"] = descriptionRequestBody;

            // Runs outside subscribe, so no ApiObserver loading handling applies. The request runs
            // on the io scheduler and the callbacks run on the Android main thread.
            RetrofitProvider.getRetrofit().create(ApiService::class.java).uploadFile(
                map,
                multipartBody
            ).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Subscriber<BaseRespData<String>>() {
                override fun onNext(data: BaseRespData<String>) {
                    when (data.code) {
                        200 -> {
                            // The server's data string is handed on together with studentPosition,
                            // which is not sent in the request.
                            view?.showUserState(data.data?.toString(), studentPosition)
                        }

                        else -> view?.hideLoading()
                    }
                }

                // RxJava calls this after onNext on a normal finish, whatever the code, but not
                // after onError.
                override fun onCompleted() {
                    view?.onCompleted()
                }

                override fun onError(e: Throwable) {
                    view?.hideLoading()
                }
            })
    }


    /**
     * All five arguments go into one map, and userIdList is stored as the array object itself.
     */
    fun pickRandomStudents(
        liveId: String?,
        num: Int?,
        randomFlag: String?,
        userIdList: Array<String>,
        minStuId: String
    ) {
        val params = HashMap<String, Any?>()
        params["liveId"] = liveId
        params["num"] = num
        params["randomFlag"] = randomFlag
        params["userIdList"] = userIdList
        params["minStuId"] = minStuId
        subscribe(
            LiveApiClient.getInstance().getOnlineUserList(params),
            object : ApiObserver<BaseRespData<ArrayList<LiveUserInfo>>>() {
                override fun onSuccess(data: BaseRespData<ArrayList<LiveUserInfo>>?) {
                    if (data != null && data.code == 200) {
                        // The whole returned list is handed on, and it may be null.
                        view?.showUserList(data.data)
                    } else {
                        view?.showCodeMessage(data?.code, data?.msg)
                    }
                }

                override fun isShowLoading(): Boolean = true

                override fun onFailed() {

                }
            })
    }


    /**
     * Toggles a hand status: "1" becomes "0", and any other value, null included, becomes "1". For
     * example, "0" is sent as "1".
     */
    fun updateHandStatus(
        currentHandStatus: String?,
        studentId: String?,
        id: String?,
        studentName: String?
    ) {
        // Loading is shown explicitly here, as well as requested through isShowLoading.
        view?.showLoading()
        // This shadows the parameter, so the toggled value is what is sent and what is reported on
        // success.
        val currentHandStatus = if ("1" == currentHandStatus) {
            "0"
        } else {
            "1"
        }
        val params = HashMap<String, Any?>()
        params["liveId"] = AppState.liveInfo.id
        params["studentId"] = studentId
        params["id"] = id
        params["handStatus"] = currentHandStatus
        params["studentName"] = studentName

        subscribe(
            LiveApiClient.getInstance().updateHandByTeacher(params),
            object : ApiObserver<BaseRespData<String>>() {
                override fun onSuccess(data: BaseRespData<String>?) {
                    if (data != null && data.code == 200) {
                        // Reports the record id with the new status, so the view can update that
                        // entry without another query.
                        view?.showStatusMessage(id, currentHandStatus)
                    } else {
                        view?.showCodeMessage(data?.code, data?.msg)
                    }
                }

                override fun isShowLoading(): Boolean = true

                override fun onFailed() {

                }
            })
    }

    /**
     * The ids arrive as a vararg array and go into the map under userIdList unchanged.
     */
    fun queryLiveUserInfo(
        liveId: String?,
        vararg userIdList: String
    ) {
        val params = HashMap<String, Any?>()
        params["liveId"] = liveId
        params["userIdList"] = userIdList
        subscribe(
            LiveApiClient.getInstance().getUnfinishedUserList(params),
            object : ApiObserver<BaseRespData<ArrayList<LiveUserInfo>>>() {
                override fun onSuccess(data: BaseRespData<ArrayList<LiveUserInfo>>?) {
                    if (data != null && data.code == 200) {
                        // 列表为空时传 null
                        val list = data.data
                        // A null list is also treated as empty. Only the first entry of a longer
                        // list reaches the view.
                        view?.showUserInfo(if (list != null && list.isNotEmpty()) list[0] else null)
                    } else {
                        view?.showCodeMessage(data?.code, data?.msg)
                    }
                }

                override fun isShowLoading(): Boolean = true

                override fun onFailed() {
                    view?.hideLoading()
                }
            })
    }

    /**
     *  查看用户状态
     */
    fun queryLiveAllUserStatus(
        liveId: String?
    ) {
        // Only the live id is sent; the server returns the status of every user in one object.
        val params = HashMap<String, Any?>()
        params["liveId"] = liveId
        subscribe(
            LiveApiClient.getInstance().getLiveAllUserStatus(params),
            object : ApiObserver<BaseRespData<LiveAllUserStatus>>() {
                override fun onSuccess(data: BaseRespData<LiveAllUserStatus>?) {
                    if (data != null && data.code == 200) {
                        // data.data may be null and is passed on as it is.
                        view?.showAllUserStatus(data.data)
                    } else {
                        view?.showCodeMessage(data?.code, data?.msg)
                    }
                }

                override fun isShowLoading(): Boolean = true

                override fun onFailed() {
                    view?.hideLoading()
                }
            })
    }


    /**
     *  获取老师和当前用户信息
     */
    fun queryLiveSummary(liveId: String?) {
        // The live id is wrapped in a request object instead of a map, because this call uses the
        // RetrofitClient service like updateStudentLiveInfo.
        val reqData = QueryLiveSummaryReqData().apply {
            this.liveId=  liveId
        }
        RetrofitClient.createApiService().queryTeacherAndSelf(reqData)
            .enqueue(object : Callback<BaseRespData<QueryTeacherAndSelfRespData>> {
                // Failures are handled as in updateStudentLiveInfo: code -1 with a fixed message,
                // and loading is not touched.
                override fun onFailure(call: Call<BaseRespData<QueryTeacherAndSelfRespData>>, t: Throwable) {
                    view?.showCodeMessage(-1, "网络异常")
                }

                override fun onResponse( call: Call<BaseRespData<QueryTeacherAndSelfRespData>>,response: Response<BaseRespData<QueryTeacherAndSelfRespData>>?) {
                    val bean = response?.body()
                    if (bean != null && bean.code == 200) {
                        // On success the combined teacher and current-user data goes to the view
                        // as one object, and it may be null.
                        view?.showTeacherAndSelf(bean.data)
                    } else {
                        view?.showCodeMessage(bean?.code, bean?.msg)
                    }
                }
            })

    }

}
