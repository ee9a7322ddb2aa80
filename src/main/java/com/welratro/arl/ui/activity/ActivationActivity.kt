package com.welratro.arl.ui.activity

import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.welratro.arl.presenter.ActivationPresenter
import com.welratro.arl.presenter2.ScreenSharePresenter
import com.elrerel.app.base.BaseMvpActivity
import com.elrerel.app.util.SpUtils

/**
 * 设备激活: the user enters the activation code and ActivationPresenter posts it with the device
 * identifiers. Only a 200 answer (startScreenShare) records "isActivation", which AnimActivity
 * reads, and goes on to MainActivity; any other answer is only logged, so the screen stays.
 */
class ActivationActivity : BaseMvpActivity<ScreenSharePresenter, ActivationPresenter>(), ScreenSharePresenter {

    private var etCode: EditText? = null

    // No layout of its own: the views are built in onContentReady.
    override fun getLayoutId(): Int {
        return 0
    }

    override fun onContentReady() {
        super.onContentReady()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        etCode = EditText(this)
        etCode!!.hint = "请输入激活码"
        etCode!!.setSingleLine()
        val btActivate = Button(this)
        btActivate.text = "激活"
        btActivate.setOnClickListener {
            presenter?.activate(etCode!!.text.toString().trim(), this)
        }
        root.addView(etCode, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(btActivate)
        setContentView(root)
    }

    override fun createPresenter(): ActivationPresenter {
        return ActivationPresenter()
    }

    override fun startScreenShare() {
        SpUtils.put(this, "isActivation", true)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
