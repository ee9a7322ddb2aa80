/*
 * Shows a radio button whose indicator is one compound drawable taken from XML attributes, sized
 * and attached to a chosen side. The init block centres the content and calls loadAttrs. Without
 * attributes, loadAttrs builds the default 60 dp drawable on the left itself. Otherwise it reads
 * the resource, position and size into fields, decodes the crIcon resource, and passes the open
 * TypedArray to setAttrs, which applies the drawable and recycles the array.
 */
package com.welratro.arl.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import com.blankj.utilcode.util.ConvertUtils
import com.welratro.arl.R

class CustomRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatRadioButton(context, attrs, defStyleAttr) {

    @DrawableRes
    private var drawableRes: Int = 0
    private var drawablePosition: Int = 0

    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0
    /**
     * Fallback edge length in dp used when no size attribute is given or it is 0.
     */
    private var defaultSizeDp: Int = 60

    init {
        gravity = Gravity.CENTER
        isClickable = true
        loadAttrs(attrs)
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            drawableRes = R.drawable.btn_radio
            // Both sides default to 60 dp, for example about 120 px at density 2.0, which gives a
            // square drawable on the left.
            drawableWidth = ConvertUtils.dp2px(defaultSizeDp.toFloat())
            drawableHeight = ConvertUtils.dp2px(defaultSizeDp.toFloat())
            val drawableRadio: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
            drawableRadio?.setBounds(0, 0, drawableWidth, drawableHeight)
            setCompoundDrawables(drawableRadio, null, null, null)
            return
        }
        // Indexes into R.styleable.CustomRadioButton
        val typedArray = resources.obtainAttributes(attrs, R.styleable.CustomRadioButton)
        drawableRes = typedArray.getResourceId(R.styleable.CustomRadioButton_crDrawable, R.drawable.btn_radio)
        drawablePosition = typedArray.getInt(R.styleable.CustomRadioButton_crDrawablePosition, 0)
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.CustomRadioButton_crDrawableWidth, 0)
        // A missing or zero width falls back to 60 dp, while a 24 dp attribute at density 2.0
        // stays 48 px.
        drawableWidth = if (drawableWidth == 0) ConvertUtils.dp2px(defaultSizeDp.toFloat()) else drawableWidth
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.CustomRadioButton_crDrawableHeight, 0)
        drawableHeight = if (drawableHeight == 0) ConvertUtils.dp2px(defaultSizeDp.toFloat()) else drawableHeight
        // The decoded bitmap is not used
        val drawableIcon = typedArray.getResourceId(R.styleable.CustomRadioButton_crIcon, R.drawable.btn_radio)
        BitmapFactory.decodeResource(context.resources, drawableIcon)

        // Called last because it recycles the array, so no attribute may be read after it.
        setAttrs(typedArray)
    }

    private fun setAttrs(typedArray: TypedArray) {
        val drawableRadio: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
        // Bounds must be set before setCompoundDrawables, which draws at the given bounds rather
        // than the drawable's intrinsic size.
        drawableRadio?.let { drawable -> drawable.setBounds(0, 0, drawableWidth, drawableHeight) }
        // Positions 0 to 3 map to left, top, right and bottom; any other value attaches nothing.
        val left = if (drawablePosition == 0) drawableRadio else null
        val top = if (drawablePosition == 1) drawableRadio else null
        val right = if (drawablePosition == 2) drawableRadio else null
        val bottom = if (drawablePosition == 3) drawableRadio else null
        setCompoundDrawables(left, top, right, bottom)
        typedArray.recycle()
    }
}
