/*
 * Shows one answer step as a tappable MathJax item whose background marks whether it is selected.
 * setCorrectStep stores the step and the id list, renders the text, and highlights the step when
 * its id is in the list. Each tap on the item flips checked and repaints it through setBackground.
 */
package com.welratro.arl.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.welratro.arl.R
import com.welratro.arl.bean.work.AnswerStep
import io.github.sidvenu.mathjaxview.MathJaxView

class StepTextView : FrameLayout, View.OnClickListener {
    private var answerStep : AnswerStep?= null
    private var correctStepIds : Array<String?>? = null
    private var itemLayout : RelativeLayout? = null
    private var contentView : MathJaxView ?= null
    var checked : Boolean = false
        private set
    constructor(context: Context) : super(context) {
        var layout = LayoutInflater.from(context).inflate(R.layout.item_error_step, null, false)
        itemLayout = layout.findViewById(R.id.rlItemStep) as RelativeLayout?
        contentView = layout.findViewById(R.id.mjStepContent) as MathJaxView?

        var params : LayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 8 dp bottom margin spaces stacked steps apart.
        params.setMargins(0, 0, 0, SizeUtils.dp2px(8f))
        addView(layout, params)
        itemLayout?.setOnClickListener(this)
    }

    /**
     * True paints the ff0000 background with white text; false or null paints the grey one with
     * #888 text. The step text is rendered again each time because its colour is passed along with
     * it.
     */
    private fun setBackground(b : Boolean?) {
        itemLayout?.setBackgroundResource(if((b ?: false)) {
            contentView?.setText(answerStep?.step, "#FFF")
            R.drawable.bg_corners90_solid_ff0000
        } else {
            contentView?.setText(answerStep?.step, "#888")
            R.drawable.bg_corners90_solid_c3c3c3
        })
    }

    /**
     * Returns null until setCorrectStep has run.
     */
    fun getStepId() = answerStep?.id

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.rlItemStep -> {
                // checked tracks taps only; setCorrectStep sets the highlight without changing it.
                checked = !checked
                setBackground(checked)
            }
        }
    }

    fun setCorrectStep(aStep: AnswerStep, stepIds: Array<String?>?) {
        answerStep = aStep
        correctStepIds = stepIds
        contentView?.setText(aStep.step)
        // A null id array counts as not containing the step, so it gets the grey style.
        setBackground(correctStepIds?.contains(answerStep?.id) ?: false)
    }
}
