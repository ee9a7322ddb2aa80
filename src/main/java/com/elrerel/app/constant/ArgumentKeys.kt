package com.elrerel.app.constant

/**
 * Keys shared by fragment arguments and request headers.
 */
object ArgumentKeys {

    object Key {
        const val paramKey = "paramKey"
    }

    object header {
        fun headerName(): String = "token"
    }
}
