/*
 * One math paper entry whose content is a JSON array of strings. The original array sits in paper,
 * and edits go to yetPaper; reads prefer yetPaper when it is non-empty.
 */
package com.welratro.arl.bean.work

import com.google.gson.Gson
import com.elrerel.app.util.JsonUtils

data class MathPaperInfo @JvmOverloads constructor(
    val id: String? = null,
    private val paper: String? = null,
    var yetPaper: String? = null,
    val mathTopic: MathTopic? = null,
    var scParam: SubmitCorrectParam? = null
) {

    /**
     * Copies the original item back into the working array and returns it. For example, with paper
     * ["a","b"] and yetPaper ["x","y"], index 1 sets yetPaper to ["x","b"] and returns "b". A null
     * index means 0. Parsing paper here is not inside a try.
     */
    fun getPaperItem(integer: Int?): String? {
        val array = getPaperArray()
        if (array.size > (integer ?: 0)) {
            val arrayPaper = Gson().fromJson(paper, Array<String>::class.java)
            if (arrayPaper.size > (integer ?: 0)) {
                array[(integer ?: 0)] = arrayPaper[(integer ?: 0)]
            }
            yetPaper = JsonUtils.toJson(array)
        }
        return array.getOrNull(integer ?: 0)
    }

    /**
     * Replaces one item and stores the whole array in yetPaper; an out-of-range index leaves the
     * items as they were. This uses yetPaper whenever it is non-null, even if empty. A parse error
     * is printed and leaves yetPaper unchanged.
     */
    fun setYetPaperItem(integer: Int?, text: String?) {
        try {
            val array = Gson().fromJson(
                yetPaper ?: paper,
                Array<String?>::class.java
            )
            if (array.size > (integer ?: 0)) {
                array[integer ?: 0] = text
            }
            yetPaper = JsonUtils.toJson(array)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null item comes back as the text "null"; an out-of-range index returns null.
     */
    fun getPaperItemText(integer: Int?): String? {
        val array = getPaperArray()
        return if (array.size > (integer ?: 0)) array[integer ?: 0].toString() else null
    }

    /**
     * Parses yetPaper, or paper when yetPaper is null or empty; a parse error gives an empty
     * array.
     */
    fun getPaperArray(): Array<String?> {
        return try {
            Gson().fromJson(
                (if (yetPaper.isNullOrEmpty()) paper else yetPaper),
                Array<String?>::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
