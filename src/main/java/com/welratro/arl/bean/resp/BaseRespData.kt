package com.welratro.arl.bean.resp

import com.elrerel.app.base.ApiResponse

/**
 * The server's reply: code (200 on success) and msg from ApiResponse, and its data.
 */
open class BaseRespData<T> : ApiResponse() {
    var data: T? = null
}
