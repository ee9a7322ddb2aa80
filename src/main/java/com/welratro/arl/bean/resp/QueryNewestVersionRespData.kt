/*
 * Describes the newest app release returned by a version query: package and version identifiers,
 * the APK address, force-update markers and audit fields. Every field is a nullable String, so
 * versionNo or forceNo must be parsed before any numeric comparison.
 */
package com.welratro.arl.bean.resp

import java.io.Serializable

class QueryNewestVersionRespData(
    var keyCode: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var status: String? = null,
    var type: String? = null,
    var sort: String? = null,
    var orderBy: String? = null,
    var id: String? = null,
    var packName: String? = null,
    var versionName: String? = null,
    var versionNo: String? = null,
    var apkUrl: String? = null,//APK地址
    var forceFlag: String? = null,//强制更新标记
    var forceNo: String? = null,
    var remark: String? = null,
    var createTime: String? = null,
    var createUser: String? = null,
    var updateTime: String? = null,
    var updateUser: String? = null,
) : Serializable
