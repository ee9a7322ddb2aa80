/*
 * Carries the request fields for saving a screenshot taken during a live session, together with
 * its stored image address.
 */
package com.welratro.arl.bean.req

import com.elrerel.app.znet.model.BaseReqData

import java.io.Serializable

class AddScreenshotReqData(
    var liveId: String? = null,
    var id: String? = null,
    var createTime: String? = null,
    var screenshotUrl: String? = null//截图地址
) : BaseReqData(), Serializable
