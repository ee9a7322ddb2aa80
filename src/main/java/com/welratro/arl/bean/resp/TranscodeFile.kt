/*
 * Carries a response record whose eleven fields all default to null; only pages, resolution and
 * resultUrl can be read from outside the class.
 */
package com.welratro.arl.bean.resp

class TranscodeFile(
    private val compressFileUrl: String? = null, val pages: Int? = null, private val progress: String? = null,
    private val requestId: String? = null, val resolution: String? = null, val resultUrl: String? = null,
    private val status: String? = null, private val taskId: String? = null, private val thumbnailResolution: String? = null,
    private val thumbnailUrl: String? = null, private val title: String? = null
)
