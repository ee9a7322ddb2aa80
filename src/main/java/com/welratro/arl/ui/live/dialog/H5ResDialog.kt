/*
 * Lists the library's html and htm pages by file name in an AlertDialog and passes the picked
 * page's file URL to the hosting LiveActivity. A LiveRepositoryPresenter attached at construction
 * fetches the list and is detached once a list or a message arrives.
 */
package com.welratro.arl.ui.live.dialog

import android.app.AlertDialog
import android.content.Context
import com.welratro.arl.R
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.SysFile
import com.welratro.arl.ui.live.LiveActivity
import com.elrerel.app.util.ToastUtils2

/**
 * 互动资源：资源库中的 H5 页面（html 文件）列表，选中的页面交给直播间，在新白板上打开（setScreenShareUrl）。
 */
class H5ResDialog(private val context: Context) : LiveResourceView {

    private val presenter = LiveRepositoryPresenter().also { it.attachView(this) }

    fun show() {
        // The name passed here comes back in showResourceList and becomes the dialog title.
        presenter.findResourceList("0", null, "互动资源")
    }

    override fun showResourceList(list: ArrayList<FindResourceListRespData>?, parentId: String?, name: String?, resourceType: String?) {
        presenter.detachView()
        // The extension match is exact and case-sensitive. A null list or no matching page shows
        // the empty-resources toast and no dialog.
        val pages = list?.filter { it.sysFile?.extensionName == "html" || it.sysFile?.extensionName == "htm" }
        if (pages.isNullOrEmpty()) {
            ToastUtils2.showToast("暂无互动资源")
            return
        }
        // If the context is not a LiveActivity, the list still shows, but picking an item does
        // nothing.
        AlertDialog.Builder(context)
            .setTitle(name)
            .setItems(pages.map { it.fileName }.toTypedArray()) { _, which ->
                (context as? LiveActivity)?.setScreenShareUrl(pages[which].sysFile?.getFileUrl())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showSchoolList(schoolList: List<SchoolListRespData.Rows>?) {
    }

    override fun showFile(sysFile: SysFile?) {
    }

    override fun onMessage(code: Int?, message: String?, data: Any?) {
        presenter.detachView()
        ToastUtils2.showToast(message)
    }

    override fun showLoading() {
    }

    override fun onCompleted() {
    }

    override fun onError() {
    }
}
