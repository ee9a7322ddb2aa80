/*
 * Each method builds a HashMap body, subscribes to the matching LiveApiClient call through the
 * inherited subscribe, and checks the reply for code 200. A null reply or any other code goes to
 * the view's onError with code and msg; otherwise the payload goes to the matching view method,
 * called through view? in case no view is attached.
 */
package com.welratro.arl.ui.live.dialog

import com.welratro.arl.api.LiveApiClient
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.SysFile
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.config.ApiObserver
import java.util.HashMap

/**
 * Presenter for the lesson's resource library: folders and files by tab and school, the schools,
 * and a file's transcoded copy.
 */
class LiveRepositoryPresenter : BasePresenter<LiveResourceView>() {

    /**
     * The view gets the list back with the folder it belongs to, so it can add the breadcrumb.
     */
    fun findResourceList(parentId: String?, resourceType: String?, name: String?, schoolId: String? = null) {
        // All three keys are always put, even when their value is null.
        val req = HashMap<String, Any?>()
        req["parentId"] = parentId
        req["resourceType"] = resourceType
        req["schoolId"] = schoolId
        subscribe(LiveApiClient.getInstance().getFindResourceList(req), object : ApiObserver<BaseRespData<ArrayList<FindResourceListRespData>>>() {
            override fun onSuccess(data: BaseRespData<ArrayList<FindResourceListRespData>>?) {
                // A null reply reports null code and msg. A reply with code 500 reports 500 and
                // the server's msg.
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    // data.data may still be null here; it is passed on without a check.
                    view?.showResourceList(data.data, parentId, name, resourceType)
                }
            }
        })
    }

    fun getSchoolList() {
        // An empty map is sent, so the request gives no filter.
        subscribe(LiveApiClient.getInstance().getSchoolList(HashMap()), object : ApiObserver<BaseRespData<SchoolListRespData>>() {
            override fun onSuccess(data: BaseRespData<SchoolListRespData>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    // A missing payload or rows list becomes an empty list, so showSchoolList
                    // never receives null on success.
                    view?.showSchoolList(data.data?.rows ?: ArrayList())
                }
            }
        })
    }

    /**
     * Asks for the file's transcoded copy.
     */
    fun getFileInfo(id: String?, taskId: String?) {
        val req = HashMap<String, Any?>()
        req["id"] = id
        req["taskId"] = taskId
        subscribe(LiveApiClient.getInstance().updateTranscodeFile(req), object : ApiObserver<BaseRespData<SysFile>>() {
            override fun onSuccess(data: BaseRespData<SysFile>?) {
                if (null == data || 200 != data.code) {
                    view?.onError(data?.code, data?.msg)
                } else {
                    // As with the resource list, the file may be null when the reply carries none.
                    view?.showFile(data.data)
                }
            }
        })
    }
}
