/*
 * Shows a dialog with microphone and camera switches, seeds them from the static on/off flags in
 * OldLiveActivity, and forwards each accepted toggle to a callback the host sets through
 * setMicrophoneCallBack or setCameraCallBack. A toggle that is throttled, or a microphone toggle
 * that is not allowed, is pushed back to its previous state, and the revertingSwitch flag keeps
 * that pushback from reaching the callback.
 */
package com.welratro.arl.ui.view.dialog.live

import android.content.Context
import android.widget.CompoundButton

import com.welratro.arl.R
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.activity2.live.OldLiveActivity
import com.elrerel.app.util.ToastUtils2
import com.elrerel.app.util.ViewUtils
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton
import com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

/**
 * 设置弹窗
 */
class SettingDialog(context: OldLiveActivity) : CustomMaterialDialog(context) {

    /**
     * Defaults to a no-op, so a toggle made before the host sets a callback does nothing; the
     * setter is private, so setMicrophoneCallBack is the only way to replace it.
     */
    var microphoneCheckedChangeCallBack: (Boolean) -> Unit = {}
        private set
    var cameraCheckedChangeCallBack: (Boolean) -> Unit = {}
        private set

    private var revertingSwitch = false

    /**
     * Setting isChecked from code fires the listener again; raising revertingSwitch around the
     * write makes that nested call return at once, so it neither calls back nor reverts a second
     * time.
     */
    private fun revertSwitch(button: CompoundButton, isChecked: Boolean) {
        revertingSwitch = true
        button.isChecked = !isChecked
        revertingSwitch = false
    }

    fun setCameraCallBack(cameraCallBack: (Boolean) -> Unit) {
        cameraCheckedChangeCallBack = cameraCallBack
    }

    fun setMicrophoneCallBack(microphoneCallBack: (Boolean) -> Unit) {
        microphoneCheckedChangeCallBack = microphoneCallBack
    }

    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        val builder: MaterialDialog.Builder = MaterialDialog.Builder(context!!)
            .customView(R.layout.view_live_setting_1, false)
        return builder
    }

    override fun initViews(context: Context?) {
        (findViewById<SwitchButton>(R.id.sbLiveMicrophone) as SwitchButton?)?.apply {
            // The state is set before the listener is attached, so the initial value does not
            // trigger the callback.
            isChecked = OldLiveActivity.microphoneOn
        }?.setOnCheckedChangeListener { button, isChecked ->
            onMicrophoneCheckedChanged(button, isChecked)
        }

        (findViewById<SwitchButton>(R.id.sbLiveCamera) as SwitchButton?)?.apply {
            isChecked = OldLiveActivity.cameraOn
        }?.setOnCheckedChangeListener { button, isChecked ->
            onCameraCheckedChanged(button, isChecked)
        }
    }

    private fun onMicrophoneCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (revertingSwitch) return
        if (ViewUtils.isFastClickView(button.id)) {
            revertSwitch(button, isChecked)
            return
        }

        // Only turning the microphone on is blocked here, and only when the live info userType is
        // "1" and the user is not VIP; turning it off skips this check.
        if (isChecked && AppState.liveInfo.userType == "1" && !OldLiveActivity.isVip) {
            revertSwitch(button, isChecked)
            ToastUtils2.showToast("老师禁麦期间不能打开麦克风")
            return
        }

        microphoneCheckedChangeCallBack.invoke(isChecked)
    }

    private fun onCameraCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // As with the microphone switch, a throttled camera toggle is reverted so the switch does
        // not show a state the callback never applied.
        if (revertingSwitch) return
        if (ViewUtils.isFastClickView(button.id)) {
            revertSwitch(button, isChecked)
            return
        }

        cameraCheckedChangeCallBack.invoke(isChecked)
    }

}
