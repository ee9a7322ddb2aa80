/*
 * Builds a live-room settings popup whose radio groups and checkbox control the microphone,
 * camera, hint-message list, audio route, camera rotation, camera switching and mirroring. Callers
 * set it up through chained methods (enableSimpleMode, setMicrophoneCallBack, setCameraCallBack).
 * simpleMode is read only in initViews, so it has effect only if set before that runs. Listeners
 * forward to companion-object functions that take the popup instance and call back into its
 * private helpers and stored callbacks. Each showAtAnchorView re-syncs the radio buttons from the
 * current user's microphone and camera flags.
 */
package com.welratro.arl.ui.live.dialog

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveActivity
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.CustomRadioGroup
import com.elrerel.app.network.thread.RunnableTask
import com.elrerel.app.network.thread.TaskExecutor
import com.elrerel.app.util.ToastUtils2
import com.elrerel.app.util.ViewUtils
import com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup
import org.greenrobot.eventbus.EventBus

/**
 * 设置弹框
 */
class LiveSettingPopup(context: Context) : BaseCustomPopup(context) {
    /**
     * microphoneChecked calls this with "1" or "0". It defaults to a no-op, so a toggle with no
     * registered callback does nothing.
     */
    var microphoneCheckedChangeCallBack: (String) -> Unit = {}
        private set
    /**
     * Receives "1" when rvCameraOpen is checked and "0" for any other checked id.
     */
    var cameraCheckedChangeCallBack: (String) -> Unit = {}
        private set
    /**
     * Null and false both give the full layout; only true hides llOtherSetting and limits the
     * wiring in initViews.
     */
    private var simpleMode: Boolean? = null
    /**
     * Readable from outside but assigned only here. microphoneChecked uses both buttons to revert
     * a refused open.
     */
    var microphoneOpenButton: CustomRadioButton? = null
        private set
    var microphoneCloseButton: CustomRadioButton? = null
        private set
    /**
     * These stay null in simple mode because initViews returns before looking them up.
     * syncRadioButtons' camera updates then do nothing.
     */
    private var cameraOpenButton: CustomRadioButton? = null
    private var cameraCloseButton: CustomRadioButton? = null

    /**
     * The key argument is not used; only the callback is stored, and this is returned for
     * chaining.
     */
    fun setMicrophoneCallBack(key: String? = null, microphoneCallBack: (String) -> Unit): LiveSettingPopup {
        this.microphoneCheckedChangeCallBack = microphoneCallBack
        return this
    }

    fun setCameraCallBack(cameraCallBack: (String) -> Unit): LiveSettingPopup {
        this.cameraCheckedChangeCallBack = cameraCallBack
        return this
    }

    /**
     * Syncing runs after the base class shows the popup, so the checked buttons reflect flags that
     * may have changed while it was hidden.
     */
    override fun showAtAnchorView(anchor: View, offsetX: Int, offsetY: Int, width: Int, height: Int) {
        super.showAtAnchorView(anchor, offsetX, offsetY, width, height)
        syncRadioButtons()
    }

    override fun initAttributes() {
        setContentView<LiveSettingPopup>(R.layout.view_live_setting)
    }

    /**
     * Simple mode wires only the microphone group, to checked, which toggles audio and writes the
     * user's flag but sends no callback or IM message. Full mode wires every group, shows the live
     * ear-return row and hides the guidance one.
     */
    override fun initViews(view: View?) {
        microphoneOpenButton = view?.findViewById(R.id.rvMicrophoneOpen)
        microphoneCloseButton = view?.findViewById(R.id.rvMicrophoneClose)
        if (simpleMode == true) {
            view?.findViewById<LinearLayout>(R.id.llOtherSetting)?.visibility = View.GONE
            view?.findViewById<RadioGroup>(R.id.rgMicrophone)?.setOnCheckedChangeListener { group, i ->
                checked(group, i)
            }
            // Returning here skips all other wiring and leaves the camera button fields null.
            return
        } else {
            view?.findViewById<LinearLayout>(R.id.llOtherSetting)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.llChangGuidanceEar)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llChangLiveEar)?.visibility = View.VISIBLE
        }

        view?.findViewById<RadioGroup>(R.id.rgMsgShowHide)?.setOnCheckedChangeListener { group, i ->
            checkedChanged(group, i)
        }
        view?.findViewById<RadioGroup>(R.id.rgMicrophone)?.setOnCheckedChangeListener { group, i ->
            microphoneChecked(group, i, this)
        }

        view?.findViewById<RadioGroup>(R.id.rgEarBack)?.setOnCheckedChangeListener { group, i ->
            check(group, i, this)
        }
        view?.findViewById<LinearLayout>(R.id.llAudiofile)?.setOnClickListener { v ->
            click(v, this)
        }

        cameraOpenButton = view?.findViewById(R.id.rvCameraOpen)
        cameraCloseButton = view?.findViewById(R.id.rvCameraClose)
        view?.findViewById<RadioGroup>(R.id.rgCamera)?.setOnCheckedChangeListener { group, i ->
            cameraChecked(group, i, this)
        }

        view?.findViewById<CustomRadioGroup>(R.id.rgCameraAngle)?.setOnCheckedChangeListener { rgCameraAngle, i ->
            cameraAngleChanged(rgCameraAngle, i)
        }
        view?.findViewById<RadioGroup>(R.id.rgCameraSwitch)?.setOnCheckedChangeListener { rgCameraSwitch, i ->
            cameraSwitchChanged(rgCameraSwitch, i)
        }
        view?.findViewById<CustomCheckbox>(R.id.checkButton)?.setOnCheckedChangeListener { buttonView, isChecked ->
            mirrorChanged(buttonView, isChecked)
        }
    }

    /**
     * 设置简单模式
     */
    fun enableSimpleMode(): LiveSettingPopup {
        this.simpleMode = true
        return this
    }


    /**
     * The audio calls are handed to TaskExecutor rather than run inline. They set communication
     * mode, stop and disable Bluetooth SCO, then route sound to the speaker.
     */
    private fun useSpeakerphone() {
        TaskExecutor.execute(object : RunnableTask {
            override fun run() {
                val am = getContext()?.getSystemService(Context.AUDIO_SERVICE)
                am.let {
                    when (am) {
                        is AudioManager -> {
                            am.mode = AudioManager.MODE_IN_COMMUNICATION // 模式
                            am.stopBluetoothSco() // 停止蓝牙耳机
                            am.isBluetoothScoOn = false // 断开蓝牙耳机
                            am.isSpeakerphoneOn = true // 打开扬声器
                        }
                    }
                }
            }
        })
    }

    /**
     * Unlike useSpeakerphone, this runs on the caller's thread. Any exception from the audio calls
     * is caught and printed, so a failing route change does not propagate into the listener.
     */
    private fun useHeadset() {
        try {
            val am = getContext()?.getSystemService(Context.AUDIO_SERVICE)
            am.let {
                when (am) {
                    is AudioManager -> {
                        am.mode = AudioManager.MODE_IN_COMMUNICATION // 模式
                        // With no headset detected, a toast is shown and output falls back to the
                        // speaker. Otherwise Bluetooth SCO is started and the speaker turned off.
                        if (isHeadsetConnected().not()) {
                            // 没有耳机连接
                            ToastUtils.showLong("没有检测到耳机连接。")
                            am.isSpeakerphoneOn = true // 打开扬声器
                        } else {
                            // 有耳机连接
                            am?.startBluetoothSco()
                            am?.isBluetoothScoOn = true
                            am.isSpeakerphoneOn = false // 关闭扬声器
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns false when there is no context or no AudioManager. On API 23 and later it returns
     * true at the first output device that is a wired headset, wired headphones, Bluetooth A2DP or
     * Bluetooth SCO. Older versions combine the three AudioManager on/off flags.
     */
    private fun isHeadsetConnected(): Boolean {
        val audioManager = getContext()?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (device in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true
                }
            }
            return false
        } else {
            return audioManager.isWiredHeadsetOn || audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
        }
    }

    /**
     * Plays the default notification sound once. MediaPlayer.create returns null when it cannot
     * prepare the source, and then nothing plays. Otherwise the player releases itself on
     * completion.
     */
    private fun playRingtone() {
        val uri = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION)
        val mediaPlayer = MediaPlayer.create(getContext(), uri)
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
        }
    }

    /**
     * Only "1" counts as open. Any other value, or a null current user, selects the close buttons.
     * The microphone branch also pushes the state to LiveVideoManager; the camera branch changes
     * only the buttons.
     */
    private fun syncRadioButtons() {
        var currentUser = LiveVideoFragment.getCurrentUser()
        if (currentUser?.microphoneFlag == "1") {
            microphoneOpenButton?.isChecked = true
            LiveVideoManager.getInstance().setAudioEnabled(true)
        } else {
            microphoneCloseButton?.isChecked = true
            LiveVideoManager.getInstance().setAudioEnabled(false)
        }
        if (currentUser?.cameraFlag == "1") {
            cameraOpenButton?.isChecked = true
        } else {
            cameraCloseButton?.isChecked = true
        }
    }

    private fun sendMicrophoneStatusMessage(key: String) {
        // Sent only while the live session has started and userType is "1". Key "0" becomes type 4
        // and any other key type 5, with the current user as target.
        if (LiveActivity.isLiveStarted() && AppState.liveInfo.userType == "1") {
            ImManager.getInstance().sendMessage(ImMsgInfo().apply {
                userId = AppState.liveInfo?.userID
                userName = AppState.liveInfo?.userName
                type = if (key == "0") {
                    4
                } else {
                    5
                }
                status = 0
                targetInfo = LiveVideoFragment.getCurrentUser()
            }, null, false)
        }
    }

    companion object {
        /**
         * data is true only when rvMsgShow is the checked id. The desc string tags the EventBus
         * event for its subscribers.
         */
        private fun checkedChanged(rgMsgShowHide: RadioGroup, checkedId: Int) {
            var eventEntity = EventEntity<Boolean>(0)
            eventEntity.data = checkedId == R.id.rvMsgShow
            eventEntity.desc = "showHintMsgList"
            EventBus.getDefault().post(eventEntity)
        }

        /**
         * This is the simple-mode microphone handler, throttled by ViewUtils.isFastClickView keyed
         * on the checked id.
         */
        private fun checked(group: RadioGroup, checkedId: Int) {
            if (ViewUtils.isFastClickView(checkedId)) {
                return
            }
            if (checkedId == R.id.rvMicrophoneOpen) {
                // Audio is switched before the user lookup. With no current user, audio still
                // changes but no flag is written.
                LiveVideoManager.getInstance().setAudioEnabled(true)
                val currentUser = LiveVideoFragment.getCurrentUser() ?: return
                currentUser.microphoneFlag = "1"
            } else {
                LiveVideoManager.getInstance().setAudioEnabled(false)
                val currentUser = LiveVideoFragment.getCurrentUser() ?: return
                currentUser.microphoneFlag = "0"
            }
        }

        /**
         * Unlike the microphone handlers, this has no fast-click check. Every change reaches
         * cameraCheckedChangeCallBack.
         */
        private fun cameraChecked(group: RadioGroup, checkedId: Int, liveSettingPopup: LiveSettingPopup) {
            val key: String = if (checkedId == R.id.rvCameraOpen) {
                "1"
            } else {
                "0"
            }
            liveSettingPopup.cameraCheckedChangeCallBack(key)
        }

        /**
         * This is the full-mode microphone handler, throttled the same way as checked.
         */
        private fun microphoneChecked(rgMicrophone: RadioGroup, checkedId: Int, liveSettingPopup: LiveSettingPopup) {
            if (ViewUtils.isFastClickView(checkedId)) {
                return
            }
            var key: String = "0"
            if (checkedId == R.id.rvMicrophoneOpen) {
                key = "1"
                // Example: userType "1" before the live session starts, user picks open. A toast
                // is shown, close is re-checked and open cleared, and the function returns before
                // any callback or message. Picking close always proceeds with key "0".
                if (AppState.liveInfo.userType == "1" && !LiveActivity.isLiveStarted()) {
                    ToastUtils2.show("老师禁麦期间不能打开麦克风")
                    liveSettingPopup.microphoneCloseButton?.isChecked = true
                    liveSettingPopup.microphoneOpenButton?.isChecked = false
                    return
                }
            }
            // The caller's callback runs before the IM status message is attempted.
            liveSettingPopup.microphoneCheckedChangeCallBack(key)
            liveSettingPopup.sendMicrophoneStatusMessage(key)
        }

        private fun cameraAngleChanged(rgCameraAngle: CustomRadioGroup, checkedId: Int) {
            // Example: rvRotate270 gives 270. Any id not listed, including rvRotate0 or -1, gives
            // 0.
            val angle = when (checkedId) {
                R.id.rvRotate90 -> {
                    90
                }

                R.id.rvRotate180 -> {
                    180
                }

                R.id.rvRotate270 -> {
                    270
                }

                else -> {
                    0
                }
            }
            LiveVideoManager.getInstance().setLocalRotation(angle)
        }

        private fun check(rgEarBack: RadioGroup, checkedId: Int, liveSettingPopup: LiveSettingPopup) {
            // Ids other than the two headset buttons are ignored, so the audio route is left
            // unchanged.
            when (checkedId) {
                R.id.rvHeadsetOpen -> {
                    // 使用耳机
                    liveSettingPopup.useHeadset()
                }

                R.id.rvHeadsetClose -> {
                    // 使用扬声器
                    liveSettingPopup.useSpeakerphone()
                }
            }
        }

        private fun click(view: View, liveSettingPopup: LiveSettingPopup) {
            // Any click on the llAudiofile row plays the notification sound; the view argument is
            // unused.
            liveSettingPopup.playRingtone()
        }

        private fun cameraSwitchChanged(rgCameraSwitch: RadioGroup, checkedId: Int) {
            // The checked id is ignored. Each selection change in rgCameraSwitch triggers exactly
            // one switchCamera call.
            LiveVideoManager.getInstance().switchCamera()
        }

        private fun mirrorChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // The checkbox state is passed directly as the mirror setting.
            LiveVideoManager.getInstance().setMirror(isChecked)
        }
    }
}
