/*
 * Query parameters for fetching work to correct; toString turns them into a URL query string.
 */
package com.welratro.arl.bean.work

import java.io.Serializable

/*
    classId=24&studentId=26&paperId=8&studentPaperId=&typeName=&
    title=&pushTime=&deadline=&name=&queryType=
 */
data class CorrectWorkParams @JvmOverloads constructor(
    var classId: String? = "",
    var studentId: String? = "",
    var paperId: String? = "",
    var studentPaperId: String? = "",
    var typeName: String? = "",
    var title: String? = "",
    var pushTime: String? = "",
    var deadline: String? = "",
    var name: String? = "",
    var queryType: String? = ""
) : Serializable {
    /**
     * Keys always appear in this fixed order, even when a value is empty. With the empty-string
     * defaults this gives "classId=&studentId=&...&queryType=". Values are inserted as they are,
     * without encoding, and a null field appears as the text "null".
     */
    override fun toString(): String {
        return "classId=$classId" +
                "&studentId=$studentId" +
                "&paperId=$paperId" +
                "&studentPaperId=$studentPaperId" +
                "&typeName=$typeName" +
                "&title=$title" +
                "&pushTime=$pushTime" +
                "&deadline=$deadline" +
                "&name=$name" +
                "&queryType=$queryType"
    }
}
