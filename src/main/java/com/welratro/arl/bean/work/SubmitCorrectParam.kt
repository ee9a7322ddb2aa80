/*
 * Result of correcting one question: the correct answer, appraisal, finish flag, score, wrong
 * steps, pictures and problem step. Array fields take part in data-class equality by reference.
 */
package com.welratro.arl.bean.work

data class SubmitCorrectParam constructor(
    private val id: String? = null,
    val correctAnswer: String? = null,
    val appraisal: String? = null,
    val finishFlag: String? = null,
    val scores: Int? = null,
    private val scoreRate: Int? = null,
    val wrongStep: Array<String>? = null,
    private val pics: Array<String>? = null,
    val problemStep: Int? = null
)
