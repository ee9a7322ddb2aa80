/*
 * Makes a SimpleDraweeView visible and loads an animated image into it through Fresco with
 * auto-play turned on. When autoHide is true, the view is set up to hide in two ways: a delayed
 * post after one loop's duration, and a HideOnStopListener on the drawable. Whichever fires first
 * sets the view to GONE.
 */
package com.welratro.arl.util

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

fun SimpleDraweeView.loadGif(url: String?, autoHide: Boolean? = false) {
    visibility = View.VISIBLE
    // A null url gives a null Uri instead of a parse call.
    val draweeController = Fresco.newDraweeControllerBuilder().setUri(url?.let { Uri.parse(it) })
        .setAutoPlayAnimations(true)
    draweeController.setControllerListener(object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            // The animation is started here only if auto-play has not already started it.
            if (anim != null && !anim.isRunning) {
                anim.start()
                if (autoHide == true) {
                    val gifDrawable = if (anim is AnimatedDrawable2) anim else null
                    // The delay comes from the drawable's loop duration; a non-matching drawable gives
                    // 0, hiding at once.
                    Handler().postDelayed({ hideView(this@loadGif) }, gifDrawable?.loopDurationMs ?: 0L)
                    // This also hides the view when the drawable reports that its animation has
                    // stopped.
                    gifDrawable?.setAnimationListener(HideOnStopListener(this@loadGif))
                }
            }
        }
    })
    controller = draweeController.build()
}

private fun hideView(imageView: SimpleDraweeView) {
    imageView.visibility = View.GONE
}
