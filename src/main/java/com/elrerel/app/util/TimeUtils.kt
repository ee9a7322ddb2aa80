package com.elrerel.app.util

import com.welratro.arl.ui.view.utils.DateUtil

object TimeUtils {

    /**
     * Milliseconds of a time written in the pattern; -1 when it is missing or does not match.
     */
    @JvmStatic
    fun parse(time: String?, pattern: String): Long = parseToMillis(time, pattern)
}

fun parseToMillis(time: String?, pattern: String): Long {
    return try {
        DateUtil.parseTime(time, pattern)
    } catch (e: Exception) {
        -1
    }
}
