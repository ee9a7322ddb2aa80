/*
 * Presenter for the live screenshot review screen: each method sends one request to the live
 * backend and reports the outcome to the attached ScreenshotReviewView, or to a caller-supplied
 * callback for uploads. Most calls go through subscribe with an ApiObserver, while adding and
 * listing screenshot records use Retrofit Call.enqueue directly. A screenshot is saved in two
 * steps: uploadScreenshot sends the image file, then ScreenshotUploadObserver passes the returned
 * URL to updateScreenshot, which stores the record. AppState.liveInfo supplies the live id
 * wherever no id parameter is taken. Network failures on the upload and record paths are reported
 * with code -1.
 */
package com.welratro.arl.ui.live.presenter

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.req.UploadByDirReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.EndLiveRespData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveBean
import com.welratro.arl.model.live.LiveModel
import com.welratro.arl.net.api.ApiService
import com.welratro.arl.net.api.RetrofitClient
import com.welratro.arl.net.client.RetrofitProvider
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.ui.view.utils.LogUtil
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import com.elrerel.app.util.JsonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LiveScreenshotPresenter : BasePresenter<ScreenshotReviewView>() {

    /**
     * The type argument is not sent to the server; it is handed back unchanged to
     * showConfirmResult, defaulting to 1.
     */
    fun queryStudentConfirm(liveId : String,type : Int? = 1) {
        var map = HashMap<String,String?>()
        map["liveId"] = liveId
        subscribe(LiveApiClient.getInstance().getStudentConfirm(map), object : ApiObserver<BaseRespData<QueryStudentComfirmRespData>>() {
            override fun onSuccess(resp: BaseRespData<QueryStudentComfirmRespData>?) {
                // Only a code of exactly 200 counts as success; a null response falls to showError
                // with a null code and message.
                if (resp?.code == 200) {
                    view?.showConfirmResult(resp.data,type)
                } else {
                    view?.showError(resp?.code, resp?.msg)
                }
            }

            // Every ApiObserver in this class overrides isSilent to true.
            override val isSilent: Boolean = true

            override fun onFinish() {
                view?.hideLoading()
            }
        })
    }

    fun deleteScreenshot(id: String) {
        view?.showLoading()
        var map = HashMap<String, Any?>()
        map["id"] = id
        subscribe(LiveApiClient.getInstance().deleteScreenshot(map), object : ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(bean: BaseRespData<String>?) {
                if (bean?.code== 200) {
                    // The id passed in is echoed back so the view can drop that screenshot, since
                    // the response body carries no id.
                    view?.onScreenshotDeleted(id)
                } else {
                    view?.showError(bean?.code, bean?.msg)
                }
            }

            override val isSilent: Boolean = true

            override fun onFinish() {
                view?.hideLoading()
            }
        })
    }

    fun updateHandStatus(status: String) {
        var map = HashMap<String, Any?>()
        // The live id is read from AppState.liveInfo rather than passed in, so the current live
        // must be set before this is called.
        map["liveId"] = AppState.liveInfo.id
        map["handStatus"] = status
        subscribe(LiveApiClient.getInstance().updateHandByStudent(map), object : ApiObserver<BaseRespData<String>>() {
            override fun onSuccess(bean: BaseRespData<String> ?) {
                if (bean?.code == 200) {
                    view?.onHandRaised()
                } else {
                    view?.showError(bean?.code, bean?.msg)
                }
            }

            override val isSilent: Boolean = true

            // Nothing to hide here, because this method never calls showLoading.
            override fun onFinish() {

            }
        })
    }

    fun queryLiveBean(id: String) {
        var map = HashMap<String, Any?>()
        map["id"] = id
        // The response is handled by EmptyLiveCallback, which ignores it, so this call causes no
        // view update.
        subscribe(LiveApiClient.getInstance().getLiveInfo(map), EmptyLiveCallback())
    }

    fun endLive(id: String) {
        view?.showLoading()
        var map = HashMap<String, Any?>()
        map["id"] = id
        subscribe(LiveApiClient.getInstance().endLive(map), object : ApiObserver<BaseRespData<EndLiveRespData>>() {
            override fun onSuccess(bean: BaseRespData<EndLiveRespData>?) {
                // Every result, success included, is handed to onEndLiveResult; the view decides
                // from the code.
                view?.onEndLiveResult(bean?.code, bean?.msg)
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override val isSilent: Boolean = true

        })
    }
    /**
     * Results go to the callback, not the view: the upload code and message on failure, or the
     * outcome of the follow-up record request.
     */
    fun uploadScreenshot(imagePath: String?, callback: LiveModel.UploadScreenshotCallback?)  {
        var uploadByDirReqData = UploadByDirReqData().also { it.fileDir = "screenshot" }
        var file = File(imagePath ?: "")
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"),file)
        val body = MultipartBody.Part.
                createFormData("file", file.name, requestFile)
        var fileDir = RequestBody.
                create(MediaType.parse("text/plain"), "screenshot")
        var bodyMap = HashMap<String, RequestBody>()
        // The target directory is sent as a separate text part keyed "fileDir".
        bodyMap["fileDir"] = fileDir
        // 上传截图文件，成功后再提交截图记录
        RetrofitProvider.getRetrofit().create(ApiService::class.java).uploadFile(bodyMap, body)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ScreenshotUploadObserver(callback, this))
    }

    /**
     * The observer holds the presenter so that onNext can start the second step, updateScreenshot,
     * after the upload succeeds.
     */
    class ScreenshotUploadObserver(private var callback: LiveModel.UploadScreenshotCallback?, private var presenter: LiveScreenshotPresenter) : rx.Observer<BaseRespData<String>> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {
            // Any upload error is reported as code -1 with a network-error message and no data.
            callback?.onResult(-1, "网络异常", null)
        }

        /**
         * The record is submitted only when the upload returned code 200; otherwise the upload's
         * code and message are passed to the callback.
         */
        override fun onNext(bean: BaseRespData<String>?) {
            if (bean?.code != 200) {
                callback?.onResult(bean?.code ?: -1, bean?.msg, null)
                return
            }
            var uploadScreenshotReq = AddScreenshotReqData().also {
                // The record is built from the current AppState live id and the URL returned in
                // the upload's data field.
                it.liveId = AppState.liveInfo.id
                it.screenshotUrl = bean?.data
            }
            presenter.updateScreenshot(uploadScreenshotReq, callback)
        }

    }
    /**
     * Logs the request and the raw response, then passes the body's code, msg and data to the
     * callback without checking the code; a missing body yields code -1 with null msg and data.
     */
    fun updateScreenshot(data: AddScreenshotReqData, callback: LiveModel.UploadScreenshotCallback?) {
        LogUtil.writeLog(LogUtil.httpScheme,"updateQuestionStarCount:${JsonUtils.toJson(data)}")
        RetrofitClient.createApiService().addScreenshot(data).enqueue(object : Callback<BaseRespData<String>> {
            override fun onFailure(call: Call<BaseRespData<String>>, t: Throwable) {
                callback?.onResult(-1, "网络异常", null)
            }

            override fun onResponse(call: Call<BaseRespData<String>>, response: Response<BaseRespData<String>>) {
                LogUtil.writeLog(LogUtil.httpScheme,"updateQuestionStarCount:${JsonUtils.toJson(response)}")
                // For example, a response with no parsed body gives onResult(-1, null, null),
                // while a body with code 500 gives onResult(500, msg, data).
                callback?.onResult(response.body()?.code ?: -1,response.body()?.msg,response.body()?.data)
            }
        })
    }
    fun queryScreenshotList(liveId: String) {
        // The request object is reused as a query carrying only the live id, and each result item
        // comes back in the same type.
        var req = AddScreenshotReqData(liveId)
        RetrofitClient.createApiService().queryScreenshot(req).enqueue(object : Callback<BaseRespData<ArrayList<AddScreenshotReqData>>> {
            override fun onFailure(call: Call<BaseRespData<ArrayList<AddScreenshotReqData>>>, t: Throwable) {
                view?.showError(-1, "网络异常")
            }

            override fun onResponse(call: Call<BaseRespData<ArrayList<AddScreenshotReqData>>>, response: Response<BaseRespData<ArrayList<AddScreenshotReqData>>>) {
                // A missing body makes success false, so the view gets showError(null, null).
                var success = response.body()?.code == 200
                if (success) {
                    view?.showScreenshots(response.body()?.data)
                } else {
                    view?.showError(response.body()?.code, response.body()?.msg)
                }
            }
        })
    }
    fun queryLiveUsers(liveId: String) {
        var map = HashMap<String,String?>()
        map["liveId"] = liveId
        subscribe(LiveApiClient.getInstance().getLiveUserList(map), object : ApiObserver<BaseRespData<ArrayList<LiveUserInfo>>>() {
            override fun onSuccess(resp: BaseRespData<ArrayList<LiveUserInfo>>?) {
                if (resp?.code == 200) {
                    // The list is passed through as returned and may be null even on code 200.
                    view?.showStudentList(resp.data)
                } else {
                    view?.showError(resp?.code, resp?.msg)
                }
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override val isSilent: Boolean
                get() = true

        })
    }

    /**
     * Observer for queryLiveBean that ignores both the result and the finish event.
     */
    class EmptyLiveCallback : ApiObserver<BaseRespData<LiveBean>>() {
        override val isSilent: Boolean
            get() = true

        override fun onSuccess(resp: BaseRespData<LiveBean>?) {

        }

        override fun onFinish() {

        }
    }


}
