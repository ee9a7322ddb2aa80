/*
 * Shows one picture full-size: the address comes from the "picUrl" extra and is loaded into the
 * drawee view when content is ready, under a fixed title, with a back icon that finishes the
 * screen.
 */
package com.welratro.arl.ui.view.activity2.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.elrerel.app.base.BaseActivity

class ShowBigPicActivity : BaseActivity() {
    private val layoutId: Int = R.layout.activity_live_show_big_pic
    override fun getLayoutId(): Int = layoutId

    override fun onContentReady() {
        super.onContentReady()
        // If the extra is absent, url is null and is handed on as it is.
        val url = intent.getStringExtra("picUrl")
        findViewById<SimpleDraweeView>(R.id.svBigPic)?.setImageURI(url)
        // 设置标题
        findViewById<TextView>(R.id.tvLiveTitle)?.text = getString(R.string.live_check_big_pic)
        // 返回键操作
        findViewById<ImageView>(R.id.ivPageBack)?.setOnClickListener { closeActivity(it) }
    }

    private fun closeActivity(view: View?) {
        finish()
    }
}
