package com.welratro.arl.bean.resp

import com.welratro.arl.session.AppState

class SysFile(
    var id: String? = null,
    var objectName: String? = null,
    var extensionName: String? = null,
    var taskId: String? = null,
    var transcodeStatus: String? = null,
    var transcodeFile: String? = null
) {
    // Full file URL: configured COS path (or the default one) followed by the object name
    fun getFileUrl(): String {
        // An empty or missing configured cosPath, including a null sysConfig, falls back to the
        // default storage host.
        val cosPath =
            if (AppState.sysConfig?.cosPath.isNullOrEmpty()) "https://storage.example"
            else AppState.sysConfig?.cosPath
        // Plain concatenation: a null objectName yields the text "null" appended to the path.
        return cosPath + objectName
    }
}
