/*
 * An instant message entry for a list that shows several row layouts through MultiItemEntity.
 * Equality and hashing use msgId alone, so two entries with the same msgId count as one item in
 * sets and comparisons, whatever their other fields hold.
 */
package com.welratro.arl.bean.im

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welratro.arl.bean.user.LiveUserInfo

class ImMsgInfo(
    var status: Int? = null,
    var userId: String? = null,
    var userName: String? = null,
    var msg: String? = null,
    var picUrl: String? = null,
    var type: Int? = null,
    var msgId: String? = null,
    var targetInfo: LiveUserInfo? = null,
    var quizCount: Int? = null,
    var needShow: Boolean? = false,//是否需要展示,默认不显示
    var isRead: Boolean? = false,
    var isMySelf: Boolean? = false,
    var timestamp: Long? = 0L,
    var msgCode: Int? = 0
) : MultiItemEntity {

    companion object {
        const val IM_TOAST = 0
        const val IM_DISCUSS = 1
        const val IM_QUIZ = 2
        const val IM_NOTIFY = 3
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImMsgInfo

        if (msgId != other.msgId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null msgId hashes to 0, matching equals, which treats two null msgIds as equal.
        return msgId.hashCode()
    }


    /**
     * The layout comes from status alone: status 2 gives IM_QUIZ (2), and null or any other value
     * gives IM_DISCUSS (1).
     */
    override val itemType: Int get() {
        return if (status == 2) {
            ImMsgInfo.IM_QUIZ
        } else {
            ImMsgInfo.IM_DISCUSS
        }
    }

    override fun toString(): String {
        return ""
    }
}
