/*
 * Drives the correction screen's server calls: loading a student paper, uploading a marked image,
 * submitting one question's correction and finishing the paper's review. Each result goes back
 * through the attached CorrectView, which is read as nullable, so nothing is called when no view
 * is attached. Three calls go through the base class's subscribe with an ApiObserver. The upload
 * builds its own Retrofit service and Rx subscriber instead. Every reply counts as success only
 * when its code is 200; otherwise the code and message go to showSubmitError.
 */
package com.welratro.arl.ui.work.correct

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.req.UploadByDirReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.work.MathPaperData
import com.welratro.arl.bean.work.SubmitCorrectParam
import com.welratro.arl.net.api.ApiService
import com.welratro.arl.net.client.RetrofitProvider
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import com.elrerel.app.util.JsonUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CorrectPresenter : BasePresenter<CorrectView>() {
    fun loadPaper(studentPaperId: String?) {
        // Loading is shown before the request and hidden again in onComplete, not in onSuccess.
        view?.showLoading()
        val params = HashMap<String, Any?>()
        params["studentPaperId"] = studentPaperId
        subscribe(LiveApiClient.getInstance().getPaper(params),
            object : ApiObserver<BaseRespData<MathPaperData>>() {
                override val autoHandle: Boolean = true

                override fun onSuccess(data: BaseRespData<MathPaperData>?) {
                    // Only code 200 counts as success; any other code, or a null body, goes to
                    // showSubmitError with whatever code and message are present.
                    if (data?.code == 200) {
                        // The paper's list is passed on as it is and may be null.
                        view?.showPapers(data.data?.list)
                    } else {
                        view?.showSubmitError(data?.code, data?.msg)
                    }
                }

                override fun onComplete() {
                    view?.hideLoading()
                }
            })
    }

    /**
     * type and markType are not sent with the upload; they are handed back unchanged to
     * submitCorrect so the caller can tell which upload finished.
     */
    fun uploadImage(path: String, type: Int?, markType: Int? = 0) {
        view?.showLoading()
        val param = UploadByDirReqData()
        param.fileDir = "review"
        val file = File(path)
        // The image goes out as an image/jpg part under the form field "file", named after the
        // file itself; OkHttp reads the file's content only when the request body is written.
        val fileBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        val fileBodyMap: MultipartBody.Part? =
            MultipartBody.Part.createFormData("file", file.name, fileBody)
        val stringBodyMap: MutableMap<String, RequestBody> = HashMap()
        // fileDir is sent as a text/plain form part next to the file.
        stringBodyMap["fileDir"] = RequestBody.create(MediaType.parse("text/plain"), "screenshot")
        // The request runs on the io scheduler and its results arrive on the Android main thread,
        // so the view callbacks below run on the UI thread.
        RetrofitProvider.getRetrofit().create(ApiService::class.java)
            .uploadFile(stringBodyMap, fileBodyMap)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : rx.Subscriber<BaseRespData<String>>() {
                override fun onCompleted() {
                    // Normal completion calls view.onCompleted; this callback does not call
                    // hideLoading.
                    view?.onCompleted()
                }

                // On failure the loading view is hidden and the error is reported to the view.
                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    view?.showSubmitError(null, e.message)
                }

                override fun onNext(data: BaseRespData<String>) {
                    if (data.code == 200) {
                        // data.data is the server's string result; it is passed on with the
                        // caller's type and markType.
                        view?.submitCorrect(data.data?.toString(), type, markType)
                    } else {
                        view?.showSubmitError(data.code, data.msg)
                    }
                }
            })

    }

    fun submitCorrection(
        id: String?,
        correctAnswer: String?,
        appraisal: String?,
        scores: Int?,
        scoreRate: Int?,
        wrongStep: Array<String>?,
        correctPic: Array<String>?,
        finishFlag: Int?
    ) {
        view?.showLoading()
        val params = HashMap<String, Any?>()
        params["id"] = id
        params["correctAnswer"] = correctAnswer
        params["appraisal"] = appraisal
        params["scores"] = scores
        params["scoreRate"] = scoreRate
        // A null or empty wrongStep leaves the wrongStep key out of the request. Otherwise each
        // entry is parsed as an Int, and entries that are not numbers become null. For example,
        // ["2", "x", "5"] is sent as the JSON of [2, null, 5].
        if (wrongStep?.isNotEmpty() == true) {
            val integers = arrayOfNulls<Int>(wrongStep.size)
            for (i in wrongStep.indices) {
                integers[i] = wrongStep[i]?.toIntOrNull()
            }
            params["wrongStep"] = JsonUtils.toJson(integers)
        }
        // correctPic is always put in the map, JSON-encoded by JsonUtils even when it is null.
        params["correctPic"] = JsonUtils.toJson(correctPic)
        subscribe(LiveApiClient.getInstance().updateReviewSingle(params),
            object : ApiObserver<BaseRespData<Any>>() {
                override val autoHandle: Boolean = true

                override fun onSuccess(data: BaseRespData<Any>?) {
                    if (data?.code == 200) {
                        // On success the view gets the server data and a SubmitCorrectParam
                        // rebuilt from the arguments. finishFlag, which is not in the request map,
                        // appears there twice: as a string in finishFlag and as problemStep.
                        view?.onCorrectResult(
                            data.data, SubmitCorrectParam(
                                id,
                                correctAnswer,
                                appraisal,
                                scores = scores,
                                scoreRate = scoreRate,
                                wrongStep = wrongStep,
                                pics = correctPic,
                                finishFlag = finishFlag?.toString(),
                                problemStep = finishFlag
                            )
                        )
                    } else {
                        view?.showSubmitError(data?.code, data?.msg)
                    }
                }

                override fun onComplete() {
                    view?.hideLoading()
                }
            })
    }

    /**
     * Finishes the whole paper's review through updateFinishReview. This call does not show
     * loading itself, but onComplete still hides it.
     */
    fun loadCorrectResult(studentPaperId: String?) {
        val params = HashMap<String, Any?>()
        params["studentPaperId"] = studentPaperId
        subscribe(LiveApiClient.getInstance().updateFinishReview(params),
            object : ApiObserver<BaseRespData<Any>>() {
                override val autoHandle: Boolean = true

                override fun onSuccess(data: BaseRespData<Any>?) {
                    if (data?.code == 200) {
                        // The result payload is handed over as a string, or as null when it is
                        // absent.
                        view?.onSubmitSuccess(data.data?.toString())
                    } else {
                        view?.showSubmitError(data?.code, data?.msg)
                    }
                }

                override fun onComplete() {
                    view?.hideLoading()
                }
            })
    }
}
