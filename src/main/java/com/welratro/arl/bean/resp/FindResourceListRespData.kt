/*
 * Describes one resource list entry: its id, its display name and the stored file behind it.
 */
package com.welratro.arl.bean.resp

import java.io.Serializable

class FindResourceListRespData(
    var id: String? = null,
    var fileName: String? = null,
    var sysFile: SysFile? = null
) : Serializable
