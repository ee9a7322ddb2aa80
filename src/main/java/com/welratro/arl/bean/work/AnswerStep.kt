/*
 * Data holder for one answer step; all fields are nullable and default to null.
 */
package com.welratro.arl.bean.work

data class AnswerStep constructor(
    val id: String? = null,
    private val topicId: String? = null,
    val step: String? = null,
    private val sortId: String? = null,
    private val isSelect: String? = null
)
