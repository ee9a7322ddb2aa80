/*
 * Serializable user record; two instances are equal only if they share a runtime class and userId,
 * ignoring name, avatar, userSig and userType.
 */
package com.welratro.arl.bean.user

import java.io.Serializable

open class UserInfo(

    var userId: String? = null, var name: String? = null,
    var avatar: String? = null, var userSig: String? = null, var userType: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserInfo

        return userId == other.userId
    }

    override fun hashCode(): Int {
        // A per-class constant hash stays consistent with equals even if userId is reassigned.
        return javaClass.hashCode()
    }
}
