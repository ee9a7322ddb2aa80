/*
 * Identifies a user by id: two instances are equal when their id strings match, replacing the
 * userId comparison in UserInfo.
 */
package com.welratro.arl.bean.user

class ImUser : UserInfo {

    var id: String

    constructor(id: String, name: String? = null) {

        this.id = id
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImUser

        return id == other.id
    }

    override fun hashCode(): Int {

        // A per-class constant hash stays consistent with equals, since id can be reassigned.
        return javaClass.hashCode()
    }


}
