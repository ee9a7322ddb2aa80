/*
 * Hides the given SimpleDraweeView when an animated drawable stops; loadGif attaches it when
 * autoHide is set.
 */
package com.welratro.arl.util

import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.blankj.utilcode.util.ThreadUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Listener that ignores every callback except onAnimationStop, which hides the view.
 */
class HideOnStopListener(private val view: SimpleDraweeView) : BaseAnimationListener() {
    override fun onAnimationStart(drawable: AnimatedDrawable2) {

    }

    override fun onAnimationFrame(drawable: AnimatedDrawable2, frame: Int) {

    }

    override fun onAnimationReset(drawable: AnimatedDrawable2) {

    }

    override fun onAnimationStop(anim: AnimatedDrawable2) {
        // The visibility change goes through runOnUiThread, so it happens on the UI thread
        // whichever thread delivers the stop.
        ThreadUtils.runOnUiThread { hideView(view) }
    }

    private fun hideView(imageView: SimpleDraweeView) {
        imageView.visibility = View.GONE
    }
}
