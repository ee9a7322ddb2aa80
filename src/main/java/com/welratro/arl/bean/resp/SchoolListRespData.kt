/*
 * Wraps a returned list of schools in its rows field, which may be null.
 */
package com.welratro.arl.bean.resp

import java.io.Serializable
import java.util.ArrayList

class SchoolListRespData : Serializable {
    var rows: ArrayList<Rows>? = null
    /**
     * Rows is an inner class, so creating one needs an outer SchoolListRespData instance, and each
     * row keeps a reference to it.
     */
    inner class Rows : Serializable {
        var address: String? = null
        var content: String? = null
        var id: String? = null
        var logo: String? = null
        var name: String? = null
        var schoolType: String? = null
    }
}
