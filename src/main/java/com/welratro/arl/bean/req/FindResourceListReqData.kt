/*
 * Holds the query filters for listing resources within a school, narrowed by parent folder,
 * resource type and name.
 */
package com.welratro.arl.bean.req

import com.elrerel.app.znet.model.BaseReqData

import java.io.Serializable

class FindResourceListReqData(
    var schoolId: String? = null,
    var parentId: String? = null,
    var resourceType: String? = null,
    var name: String? = null
) : BaseReqData(), Serializable
