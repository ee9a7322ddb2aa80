/*
 * Holds system settings: the two app IDs, the current time and the storage path used to build file
 * addresses.
 */
package com.welratro.arl.bean.resp

/**
 * 系统配置信息
 */
class SysConfig(
    var trtcAppid: Int? = 0,
    var imAppid: Int? = 0,
    var curTime: String? = "",
    var cosPath: String? = ""
) {

    /**
     * Prints quoted field names joined to their values with an equals sign, so the result looks
     * like JSON but is not valid JSON.
     */
    override fun toString(): String {
        return "{" +
                "\"trtcAppid\"=" + trtcAppid +
                ", \"imAppid\"=" + imAppid +
                ", \"curTime\"=" + curTime +
                ", \"cosPath\"=" + cosPath +
                '}'
    }
}
