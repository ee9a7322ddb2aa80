/*
 * Shows a checkbox whose indicator is one compound drawable, chosen, sized and placed from XML
 * attributes. The init block centres the content and runs loadAttrs, which reads the attributes
 * into fields and then passes the still-open TypedArray to setAttrs, which builds the drawable,
 * attaches it to one side and recycles the array.
 */
package com.welratro.arl.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import com.blankj.utilcode.util.ConvertUtils
import com.welratro.arl.R

class CustomCheckbox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatCheckBox(context, attrs, defStyleAttr) {

    @DrawableRes
    private var drawableRes: Int = 0
    private var drawablePosition: Int = 0

    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0
    /**
     * Fallback edge length in dp for a width or height that is missing or 0; at density 2.0, 60 dp
     * becomes about 120 px.
     */
    private var defaultSizeDp: Int = 60

    init {
        gravity = Gravity.CENTER
        isClickable = true
        loadAttrs(attrs)
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        // Without an AttributeSet only the default resource id is recorded, and setAttrs is not
        // reached.
        if (attrs == null) {
            drawableRes = R.drawable.btn_radio
            return
        }
        // Indexes into R.styleable.CustomCheckbox
        val typedArray = resources.obtainAttributes(attrs, R.styleable.CustomCheckbox)
        drawableRes = typedArray.getResourceId(R.styleable.CustomCheckbox_ccDrawable, R.drawable.btn_radio)
        drawablePosition = typedArray.getInt(R.styleable.CustomCheckbox_ccDrawablePosition, 0)
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.CustomCheckbox_ccDrawableWidth, 0)
        // A declared size of 0 is treated like a missing one, so an explicit 0 also becomes 60 dp.
        drawableWidth = if (drawableWidth == 0) ConvertUtils.dp2px(defaultSizeDp.toFloat()) else drawableWidth
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.CustomCheckbox_ccDrawableHeight, 0)
        drawableHeight = if (drawableHeight == 0) ConvertUtils.dp2px(defaultSizeDp.toFloat()) else drawableHeight
        // Must run last because setAttrs recycles the array, after which it can no longer be read.
        setAttrs(typedArray)
    }

    private fun setAttrs(typedArray: TypedArray) {
        val drawableRadio: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
        // Bounds must be set before setCompoundDrawables, which draws at these bounds rather than
        // the intrinsic size.
        drawableRadio?.let { drawable -> drawable.setBounds(0, 0, drawableWidth, drawableHeight) }
        // Positions 0 to 3 select left, top, right or bottom; any other value leaves all four
        // sides empty.
        val left = if (drawablePosition == 0) drawableRadio else null
        val top = if (drawablePosition == 1) drawableRadio else null
        val right = if (drawablePosition == 2) drawableRadio else null
        val bottom = if (drawablePosition == 3) drawableRadio else null
        setCompoundDrawables(left, top, right, bottom)
        typedArray.recycle()
    }
}
