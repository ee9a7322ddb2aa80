/*
 * Holds view helpers for click debouncing, for placing a single compound drawable on a TextView,
 * and for changing layout size or margins while keeping any values not passed. The debounce
 * methods share lastClickTime and lastClickId across all callers. A click accepted by isFastClick
 * or by the per-view methods therefore moves the window that the next check uses.
 */
package com.elrerel.app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat

object ViewUtils {

    private var lastClickTime: Long = 0
    private var lastClickId: Long = 0

    fun isFastClick(): Boolean
        {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            // A gap of 1 to 999 ms counts as fast and leaves lastClickTime unchanged, so the
            // window runs from the last accepted click. Clicks at 0, 600 and 1100 ms give false,
            // true, false, and a gap of 0 ms is not fast.
            if (1 <= timeD && timeD < 1000) {
                return true
            }
            lastClickTime = time
            return false
        }

    fun isFastClickView(@IdRes viewId: Int): Boolean {
        return isFastClickWithin(1000, viewId)
    }

    fun isFastClickWithin(withinTime: Long, @IdRes viewId: Int): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // A click is fast only within withinTime of the last accepted click and on the same id. A
        // different id is accepted at once and becomes the new reference.
        if (1 <= timeD && timeD < withinTime && lastClickId == viewId.toLong()) {
            return true
        }
        lastClickTime = time
        lastClickId = viewId.toLong()
        return false
    }


    fun setCompoundDrawable(
        context: Context?,
        view: TextView?,
        @DrawableRes id: Int,
        position: DrawablePosition?
    ) {
        if (view == null) {
            return
        }
        setCompoundDrawableWithPadding(context, view, id, position, 0)
    }

    fun setCompoundDrawableWithPadding(
        context: Context?,
        view: TextView?,
        @DrawableRes id: Int,
        position: DrawablePosition?,
        padding: Int
    ) {
        if (view == null || context == null) {
            return
        }
        // A zero resource id or a null position clears all four drawables.
        if (id == 0 || position == null) {
            view.setCompoundDrawables(null, null, null, null)
            return
        }

        // Padding is set only when positive, so 0 keeps the view's existing drawable padding.
        if (padding > 0) {
            view.compoundDrawablePadding = padding
        }

        val drawable = ContextCompat.getDrawable(context, id)
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // used.
            drawable.setBounds(
                0, 0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            // Only one side gets the drawable; the other three are cleared.
            when (position) {
                DrawablePosition.LEFT -> view.setCompoundDrawables(drawable, null, null, null)
                DrawablePosition.RIGHT -> view.setCompoundDrawables(null, null, drawable, null)
                DrawablePosition.TOP -> view.setCompoundDrawables(null, drawable, null, null)
                DrawablePosition.BOTTOM -> view.setCompoundDrawables(null, null, null, drawable)
                else -> {
                }
            }
        }
    }

    /**
     * 设置宽高
     *
     * @param view
     * @param width
     * @param height
     */
    fun setSize(view: View?, width: Int? = null, height: Int? = null) {
        val params = view?.layoutParams
        // A null argument keeps the current value; for example, width 100 with params of 50 by
        // WRAP_CONTENT keeps WRAP_CONTENT as the height. With no view or no layout params, the
        // safe-call assignments are skipped and nothing changes.
        var w = width ?: params?.width
        var h = height ?: params?.height
        if (params?.height != h || params?.width != w) {
            params?.width = w!!
            params?.height = h!!
            view?.layoutParams = params
        }
    }

    /**
     * 设置外边距
     *
     * @param view
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    fun setMargins(view: View?, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        view ?: return
        var layoutParams = view.layoutParams
        val params = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams
        } else {
            // Params without margins are copied into new MarginLayoutParams, which keeps width and
            // height but replaces the original params class.
            ViewGroup.MarginLayoutParams(layoutParams)
        }
        params.setMargins(
            left ?: params.leftMargin,
            top ?: params.topMargin,
            right ?: params.rightMargin,
            bottom ?: params.bottomMargin
        )
        view.layoutParams = params
    }

    /**
     * Chooses the TextView side on which setCompoundDrawableWithPadding places its drawable.
     */
    enum class DrawablePosition {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
