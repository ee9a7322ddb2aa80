/*
 * Serializable record of one live session's details; most fields are nullable and default to null,
 * but time and recordFlag default to 0.
 */
package com.welratro.arl.bean.vo

import java.io.Serializable

/**
 * No equals or hashCode is overridden, so comparisons are by identity; questionSolveNum and
 * questionTotalNum are kept as strings, while timeCount is an Int.
 */
class LiveBean(
    var createTime: String? = null,
    var actualStartTime: String? = null,
    var curTime: String? = null,
    var id: String? = null,
    var liveName: String? = null,
    var livePrice: Int? = null,
    var time: Int? = 0,
    var useStatus: String? = null,
    var useStatus_number: String? = null,
    var userSign: String? = null,
    var userID: String? = null,
    var userName: String? = null,
    var userType: String? = null,
    var avatar: String? = null,
    var liveType: String? = null,
    var img: String? = null,
    var answerId: String? = null,
    var teacherName:String?=null,
    var level:
    String?=null,
    var levelCode: String? = null,
    var questionSolveNum:
    String?= null,
    var questionTotalNum:
    String?= null,
    var timeCount: Int? = null,
    var questionImgs: Array<String>?= null,
    var recordFlag: Int? = 0
) : Serializable
