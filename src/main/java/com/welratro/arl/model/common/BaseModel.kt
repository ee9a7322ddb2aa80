/*
 * Sends a few non-live requests through RetrofitClient and hands each reply to a small Callback
 * class, which turns it into a code, message and data triple for a listener. Each method creates
 * its service with RetrofitClient.createApiService and enqueues the call asynchronously, so
 * results arrive later in the callbacks and never as a return value. All but reportOnline first
 * log the request as JSON through LogUtil. The two download callbacks write the body to a file
 * through FileHelper and call the listener only when the request fails. NewestVersionListener
 * serves both the version check and the downloads.
 */
package com.welratro.arl.model.common

import android.content.Context
import com.welratro.arl.net.api.RetrofitClient
import com.welratro.arl.bean.req.DownloadReqData
import com.welratro.arl.bean.req.QueryNewestVersionReqData
import com.welratro.arl.bean.req.UpdateQuestionStarCountReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.QueryNewestVersionRespData
import com.welratro.arl.model.live.LiveModel
import com.welratro.arl.ui.view.utils.LogUtil
import com.welratro.arl.util.FileHelper
import com.elrerel.app.util.JsonUtils
import com.elrerel.app.znet.model.BaseReqData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BaseModel(context: Context) {


    fun reportOnline() {
        // Posts an empty BaseReqData and discards both the reply and any failure through
        // EmptyCallback, so the caller never learns whether the report arrived.
        RetrofitClient.createApiService().addUserOnline(BaseReqData()).enqueue(EmptyCallback())
    }

    fun downloadPaper(data: DownloadReqData?, listener: NewestVersionListener) {
        LogUtil.writeLog(LogUtil.httpScheme, "downloadPaperPdf:" + JsonUtils.toJson(data))
        val call:Call<ResponseBody>
        val callback:Callback<ResponseBody>
        // A null data fails this test and takes the homework branch, which then sends null to
        // downloadPaperPdf. In the handout branch data is known to be non-null, and paperDraftId
        // is copied into handoutDraftId first so the handout request carries the same id. For
        // example, paperDraftId "12" makes handoutDraftId "12" before the call.
        if (data?.type=="handout"){
            data.handoutDraftId=data.paperDraftId;
            call = RetrofitClient.createApiService().downloadHandout(data)
            callback=HandoutDownloadCallback(data, listener)
        }else{
            call = RetrofitClient.createApiService().downloadPaperPdf(data)
            callback=HomeworkDownloadCallback(data, listener)
        }


        // Enqueued asynchronously, so downloadPaper returns before any file is written.
        call.enqueue(callback)
    }

    fun checkNewestVersion(data: QueryNewestVersionReqData?, listener: NewestVersionListener) {
        LogUtil.writeLog(LogUtil.httpScheme, "queryNewestVersion:" + JsonUtils.toJson(data))
        RetrofitClient.createApiService().queryNewestVersion(data)
            .enqueue(NewestVersionCallback(listener = listener))
    }

    fun updateQuestionStarCount(data: UpdateQuestionStarCountReqData?, listListener: LiveModel.UpdateQuestionStarCountCallback) {
        LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(data))
        RetrofitClient.createApiService().updateQuestionStarCount(data)
            .enqueue(StarCountCallback(listener = listListener))
    }

    class NewestVersionCallback(private val listener: NewestVersionListener) :
        Callback<BaseRespData<QueryNewestVersionRespData>?> {
        /**
         * A transport failure reports code -1 with a fixed message and no data; the throwable
         * itself is not passed on.
         */
        override fun onFailure(call: Call<BaseRespData<QueryNewestVersionRespData>?>, t: Throwable) {
            listener.onResult(-1, "网络异常", null)
        }

        override fun onResponse(
            call: Call<BaseRespData<QueryNewestVersionRespData>?>,
            response: Response<BaseRespData<QueryNewestVersionRespData>?>?
        ) {
            LogUtil.writeFormattedLog(LogUtil.httpScheme, "queryNewestVersion:", response)

            // With a null response or no parsed body, as when the status is not 2xx, code, msg and
            // data all reach the listener as null. Listeners therefore see null, not -1, for an
            // HTTP error on this path.
            val code = response?.body()?.code
            val msg = response?.body()?.msg
            val data = response?.body()?.data

            listener.onResult(code, msg, data)
        }


    }

    class HomeworkDownloadCallback(private val data: DownloadReqData?, private val listener: NewestVersionListener) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onResult(-1, "网络异常", null)
        }

        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            LogUtil.writeFormattedLog(LogUtil.httpScheme, "downloadPaperPdf:", response)

            // Only a 2xx body is saved; any other status goes to the listener with the HTTP code
            // and message. Example: fileName "a", paperDraftId "12", generateType "x", suffix "pdf"
            // gives "a_12x.pdf". Null fields are rendered as the text "null".
            if (response.isSuccessful) {
                // A successful save never calls the listener; only the failure branches report
                // back.
                FileHelper.saveResponseBody(
                    response,
                    "我的作业",
                    "${data?.fileName}_${data?.paperDraftId}${data?.generateType}.${data?.suffix}"
                )
            } else {
                listener.onResult(response.code(), response.message(), null)
            }

        }
    }

    class HandoutDownloadCallback(private val data: DownloadReqData, private val listener: NewestVersionListener) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onResult(-1, "网络异常", null)
        }

        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            LogUtil.writeFormattedLog(LogUtil.httpScheme, "downloadPaperPdf:", response)
            // Only a status of exactly 200 is saved here, while HomeworkDownloadCallback accepts
            // any 2xx. A 204 would be saved as homework but reported to the listener as code 204
            // here. Saved files go under "我的讲义" with the same name pattern, and success does not
            // notify the listener.
            if (response.code()==200){
                FileHelper.saveResponseBody(
                    response,
                    "我的讲义",
                    "${data.fileName}_${data.paperDraftId}${data.generateType}.${data.suffix}"
                )
            }else{
                listener.onResult(response.code(), response.message(), null)
            }
        }
    }

    class StarCountCallback(private val listener: LiveModel.UpdateQuestionStarCountCallback) :
        Callback<BaseRespData<String>?> {
        override fun onFailure(call: Call<BaseRespData<String>?>, t: Throwable) {
            listener.onResult(-1, "网络异常", null)
        }

        override fun onResponse(
            call: Call<BaseRespData<String>?>,
            response: Response<BaseRespData<String>?>
        ) {
            LogUtil.writeFormattedLog(LogUtil.httpScheme, "updateQuestionStarCount:", response)

            // A missing body, as on a non-2xx reply, becomes code -1, the same code onFailure
            // uses, but msg is null rather than the fixed failure message. data?.data then passes
            // null as well.
            val code = response.body()?.code ?: -1
            val msg = response.body()?.msg
            val data = response.body()

            listener.onResult(code, msg, data?.data)
        }
    }

    /**
     * Ignores both success and failure; reportOnline relies on it to send without a result.
     */
    class EmptyCallback : Callback<BaseRespData<String>?> {
        override fun onFailure(call: Call<BaseRespData<String>?>, t: Throwable) {

        }

        override fun onResponse(call: Call<BaseRespData<String>?>, response: Response<BaseRespData<String>?>) {

        }
    }

    interface NewestVersionListener {

        /**
         * The download callbacks call this only on failure and always with data null. The version
         * check passes the parsed body fields, any of which may be null.
         */
        fun onResult(code: Int?, msg: String?, data: QueryNewestVersionRespData?)

    }
}
