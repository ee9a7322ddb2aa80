package com.welratro.arl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

/**
 * A row or column of the app's CustomRadioButtons of which one at most is checked: checking one
 * unchecks the others, and the listener is handed this group and the id of the button checked.
 */
class CustomRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CustomRadioGroup, checkedId: Int)
    }

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var checkedId = View.NO_ID
    private var unchecking = false

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child is CompoundButton) {
            if (child.isChecked) check(child.id)
            child.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked && !unchecking) check(button.id)
            }
        }
    }

    private fun check(id: Int) {
        unchecking = true
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is CompoundButton && child.id != id) child.isChecked = false
        }
        unchecking = false
        checkedId = id
        onCheckedChangeListener?.onCheckedChanged(this, id)
    }
}
