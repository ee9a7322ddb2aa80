package com.welratro.arl.util

import android.view.View
import b.a.e.a.c.a_2
import b.a.e.a.c.b_2
import com.blankj.utilcode.util.ThreadUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Listener that ignores every callback except c, which hides the view.
 */
class HideOnStopListener(private val view: SimpleDraweeView) : b_2 {
    override fun a(drawable: a_2?) {

    }

    override fun a(drawable: a_2?, frame: Int) {

    }

    override fun b(drawable: a_2?) {

    }

    override fun c(anim: a_2?) {
        // Posted to the UI thread because view visibility must be changed there.
        ThreadUtils.runOnUiThread { hideView(view) }
    }

    private fun hideView(imageView: SimpleDraweeView) {
        imageView.visibility = View.GONE
    }
}
