/*
 * Identifies a resource folder by its parent and resource type. equals and hashCode ignore
 * fileName, so folders that differ only in name are equal in sets and maps.
 */
package com.welratro.arl.bean.resp

class ResFolder(
    var parentId: String? = null,
    var resourceType: String? = null,
    var fileName: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResFolder

        if (parentId != other.parentId) return false
        if (resourceType != other.resourceType) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so a folder with both fields null hashes to 0.
        var result = parentId?.hashCode() ?: 0
        result = 31 * result + (resourceType?.hashCode() ?: 0)
        return result
    }
}
