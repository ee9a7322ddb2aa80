package com.welratro.arl.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.quavero.gtx.GTX
import cn.quavero.gtx.GTXDeviceInfo
import cn.quavero.gtx.listener.OnCodeListener
import cn.quavero.gtx.listener.OnDeviceInfoListener

import com.welratro.arl.R
import com.elrerel.app.base.BaseActivity

/**
 * 打印机设置: opened from MainActivity once a printer is connected. Each control hands its value to
 * the GTX setting call and shows the code the SDK answers (1 is success, a negative code an error).
 */
class SettingActivity : BaseActivity() {

    private var tvResult: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onContentReady() {
        super.onContentReady()
        tvResult = findViewById(R.id.tv_setting_result)
        val etPrintDeep = findViewById<EditText>(R.id.et_print_deep)
        val etAutoShutdown = findViewById<EditText>(R.id.et_auto_shutdown)
        findViewById<View>(R.id.bt_print_deep).setOnClickListener {
            GTX.setPrintDeep(codeListener("打印深度"), etPrintDeep.text.toString().toIntOrNull() ?: 0, null)
        }
        findViewById<View>(R.id.bt_auto_shutdown).setOnClickListener {
            GTX.setAutoShutdown(codeListener("自动关机"), etAutoShutdown.text.toString().toIntOrNull() ?: 0, null)
        }
        findViewById<CheckBox>(R.id.cb_device_led).setOnCheckedChangeListener { _, isChecked ->
            GTX.setDeviceLed(codeListener("指示灯"), isChecked, null)
        }
        findViewById<View>(R.id.bt_device_info).setOnClickListener {
            GTX.getDeviceInfo(infoListener("设备信息"))
        }
        findViewById<View>(R.id.bt_paper_info).setOnClickListener {
            GTX.getPaperInfo(infoListener("纸张信息"))
        }
    }

    private fun codeListener(name: String) = OnCodeListener { taskCode: Int ->
        showResult("$name：$taskCode")
    }

    private fun infoListener(name: String) = OnDeviceInfoListener { taskCode: Int, info: GTXDeviceInfo? ->
        if (taskCode == 1 && info != null) {
            showResult("$name：$taskCode 版本 ${info.version}，打印深度 ${info.printDeep}，指示灯 ${info.ledOpen}，" +
                    "电量 ${info.electricity}%，自动关机 ${info.autoShutdown} 分钟，纸张 ${info.paperState}")
        } else {
            showResult("$name：$taskCode")
        }
    }

    // The SDK answers on its own thread once a task has run; the view is changed on the UI thread.
    private fun showResult(text: String) {
        runOnUiThread { tvResult?.text = text }
    }
}
