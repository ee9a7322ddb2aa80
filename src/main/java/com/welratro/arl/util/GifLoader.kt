package com.welratro.arl.util

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.view.View
import b.a.e.a.c.a_2
import com.facebook.drawee.backends.pipeline.c_2
import com.facebook.drawee.controller.b_2
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.g

/**
 * Makes the view visible and loads url as an animation; with autoHide the view is hidden once the
 * animation has run.
 */
fun SimpleDraweeView.loadGif(url: String?, autoHide: Boolean? = false) {
    visibility = View.VISIBLE
    val draweeController = c_2.a().a(Uri.parse(url))
        .a(true)
    draweeController.a(object : b_2<g>() {
        override fun a(id: String, imageInfo: g?, anim: Animatable?) {
            if (anim != null && !anim.isRunning) {
                anim.start()
                if (autoHide == true) {
                    val gifDrawable = if (anim is a_2) anim else null
                    // The delay comes from the drawable's b() value; a non-matching drawable gives
                    // 0, hiding at once.
                    Handler().postDelayed({ hideView(this@loadGif) }, gifDrawable?.b() ?: 0L)
                    // The stop listener also hides the view, so whichever fires first wins; both
                    // only set GONE.
                    gifDrawable?.a(HideOnStopListener(this@loadGif))
                }
            }
        }
    })
    controller = draweeController.a()
}

private fun hideView(imageView: SimpleDraweeView) {
    imageView.visibility = View.GONE
}
