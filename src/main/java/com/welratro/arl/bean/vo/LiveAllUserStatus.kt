/*
 * Holds three nullable all-user forbid flags, each defaulting to false.
 */
package com.welratro.arl.bean.vo

class LiveAllUserStatus(
    val forbidCameraAllFlag: Boolean? = false,
    val forbidMaiAllFlag: Boolean? = false,
    val forbidSpeakAllFlag: Boolean? = false
)
