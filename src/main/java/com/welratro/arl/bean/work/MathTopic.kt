/*
 * One math question with its answer and steps; score defaults to "10".
 */
package com.welratro.arl.bean.work

data class MathTopic constructor(
    val score: String? = "10",
    val topic: String? = null,
    val answer: String? = null,
    val stepList: ArrayList<AnswerStep>? = null
)
