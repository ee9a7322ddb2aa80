/*
 * Generic event wrapper: a type code, a description and a payload of any type.
 */
package com.welratro.arl.entry

data class EventEntity<T> @JvmOverloads constructor(
    val type: Int? = null,
    var desc: String? = null,
    var data: T? = null
) {
    /**
     * Type codes for the type field.
     */
    companion object {
        const val EVENT_LIVE_OTHER = 0
        const val EVENT_IM_MSG = 1
        const val EVENT_LIVE_BOARD = 2
        const val EVENT_LIVE_VIDEO = 3
        const val EVENT_LIVE_IM = 4
    }
}
