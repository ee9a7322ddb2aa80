/*
 * Describes a file download request. The type field picks handout or task, the draft IDs name the
 * source, and the suffix defaults to pdf when none is given.
 */
package com.welratro.arl.bean.req

import com.elrerel.app.znet.model.BaseReqData

import java.io.Serializable

class DownloadReqData(
    var type: String? = null,//类型(handout讲义,task任务)
    var handoutDraftId: String? = null,//讲义草稿ID
    var paperDraftId: String? = null,//试卷草稿ID
    var generateType: String? = null,//生成类型
    var fileName: String? = null,//文件名称
    var suffix: String? = "pdf"//文件后缀
) : BaseReqData(), Serializable {
    /**
     * These are the expected values for type, though any other string is still accepted here.
     */
    companion object {
        const val DOWNLOAD_TYPE_HANDOUT = "handout"
        const val DOWNLOAD_TYPE_TASK = "task"
    }
}
