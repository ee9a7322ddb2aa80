/*
 * Base shape of every API response: a numeric status code and an optional server message.
 */
package com.elrerel.app.base

open class ApiResponse(
    var code: Int? = 0,
    var msg: String? = null
)
