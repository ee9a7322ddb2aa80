/*
 * Wrapper for a nullable list of math paper entries.
 */
package com.welratro.arl.bean.work

data class MathPaperData constructor(
    val list: ArrayList<MathPaperInfo>? = null
)
