/*
 * Renders one participant tile in a live class. It inflates view_live_user, shows the user's name,
 * video surface and toggle boxes, and forwards taps to a LiveVideoFragment. setLiveUser and
 * setLiveUserStatus store the LiveUserInfo and set toggles and visibility, setAllUserStatus stores
 * class-wide forbid flags, and bindFragment and setLiveUser attach click listeners. onClick reads
 * the stored userInfo and allUserStatus to pick an operation, so those setters must run before a
 * tap for the request to carry the right user and flags.
 */
package com.welratro.arl.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welratro.arl.R
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveAllUserStatus
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.elrerel.app.util.ViewUtils
import com.tencent.rtmp.ui.TXCloudVideoView

class LiveVideoView : FrameLayout, View.OnClickListener {
    private var fragment: LiveVideoFragment? = null
    private var userInfo: LiveUserInfo? = null
    /**
     * Class-wide forbid flags from setAllUserStatus. They stay null until then, which makes the
     * all-user taps choose the open variant.
     */
    private var allUserStatus: LiveAllUserStatus? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_live_user, null, false)
        refreshEnabled()
        addView(view)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_live_user, null, false)
        refreshEnabled()
        addView(view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_live_user, null, false)
        refreshEnabled()
        addView(view)
    }

    /**
     * Enables each control only when LiveVideoFragment.isTeacher() is true, so other users see the
     * states but cannot change them. setLiveUser calls this again after reconfiguring the tile.
     */
    private fun refreshEnabled() {
        findViewById<CustomCheckbox>(R.id.cbItemMicrophone)?.isEnabled = LiveVideoFragment.isTeacher()
        findViewById<CustomCheckbox>(R.id.cbItemHandUp)?.isEnabled = LiveVideoFragment.isTeacher()
        findViewById<CustomCheckbox>(R.id.cbItemCamera)?.isEnabled = LiveVideoFragment.isTeacher()
        findViewById<LinearLayout>(R.id.cbItemOperation)?.isEnabled = LiveVideoFragment.isTeacher()
        findViewById<LinearLayout>(R.id.cbItemAllOperation)?.isEnabled = LiveVideoFragment.isTeacher()
        findViewById<CustomCheckbox>(R.id.cbItemBoard)?.isEnabled = LiveVideoFragment.isTeacher()
    }

    fun getTXCloudVideoView(): TXCloudVideoView = findViewById(R.id.txLiveView)
    fun getUserInfo(): LiveUserInfo? = userInfo

    /**
     * Wires only the microphone, camera and board boxes; the all-user and award boxes get their
     * listeners in setLiveUser.
     */
    fun bindFragment(liveFragment: LiveVideoFragment?) {
        fragment = liveFragment
        findViewById<CustomCheckbox>(R.id.cbItemMicrophone)?.setOnClickListener(this)
        findViewById<CustomCheckbox>(R.id.cbItemCamera)?.setOnClickListener(this)
        findViewById<CustomCheckbox>(R.id.cbItemBoard)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped.
        if (ViewUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.cbItemAllMicrophone -> {
                fragment?.apply {
                    // Only an explicit false, meaning not forbidden, yields closeAllMicrophone;
                    // true or a null status yields openAllMicrophone.
                    val operationFlag = if (allUserStatus?.forbidMaiAllFlag == false) "closeAllMicrophone" else "openAllMicrophone"
                    updateLiveUserInfo(userInfo, operationFlag)
                }
            }
            R.id.cbItemAllCamera -> {
                fragment?.apply {
                    val operationFlag = if (allUserStatus?.forbidCameraAllFlag == false) "closeAllCamera" else "openAllCamera"
                    updateLiveUserInfo(userInfo, operationFlag)
                }
            }
            R.id.cbItemAllIm -> {
                fragment?.apply {
                    val operationFlag = if (allUserStatus?.forbidSpeakAllFlag == false) "closeAllSpeak" else "openAllSpeak"
                    updateLiveUserInfo(userInfo, operationFlag)
                }
            }
            R.id.cbItemMicrophone -> {
                fragment?.apply {
                    // Toggles the stored flag: "1" sends "0", and anything else, null included,
                    // sends "1".
                    val operationFlag = if (userInfo?.microphoneFlag == "1") "0" else "1"
                    updateLiveUserInfo(userInfo, "microphone_flag", operationFlag)
                }
            }
            R.id.cbItemCamera -> {
                fragment?.apply {
                    val operationFlag = if (userInfo?.cameraFlag == "1") "0" else "1"
                    updateLiveUserInfo(userInfo, "camera_flag", operationFlag)
                }
            }
            R.id.cbItemAward -> {
                fragment?.apply {
                    // Each tap sends a reward_count value of "1" for the stored user.
                    val operationFlag = "1"
                    updateLiveUserInfo(userInfo, "reward_count", operationFlag)
                }
            }
            R.id.cbItemBoard -> {
                // The board box delegates to notifyHandStatus with the stored user instead of
                // sending a flag.
                fragment?.notifyHandStatus(userInfo)
            }
        }
    }

    /**
     * Also replaces the fragment. A null status leaves the boxes as they were; otherwise each box
     * is checked when its forbid flag is false, so it shows the allowed state.
     */
    fun setAllUserStatus(status: LiveAllUserStatus?, liveFragment: LiveVideoFragment?) {
        fragment = liveFragment
        allUserStatus = status
        allUserStatus?.apply {
            findViewById<CustomCheckbox>(R.id.cbItemAllCamera)?.isChecked = forbidCameraAllFlag == false
            findViewById<CustomCheckbox>(R.id.cbItemAllMicrophone)?.isChecked = forbidMaiAllFlag == false
            findViewById<CustomCheckbox>(R.id.cbItemAllIm)?.isChecked = forbidSpeakAllFlag == false
        }
    }

    @SuppressLint("SetTextI18n")
    fun setLiveUser(value: LiveUserInfo?, isEdit: Boolean? = null) {
        // Runs first so that userInfo is stored before any listener attached below can fire.
        setLiveUserStatus(value)
        findViewById<TextView>(R.id.tvLiveUserName)?.text = value?.name
        // Users of type "2" always get video, while others need both cameraFlag and pushFlag set
        // to "1"; for example, camera "1" with push "0" turns video off.
        val hasVideo = value?.userType == "2"
                || (value?.cameraFlag == "1" && value.pushFlag == "1")
        LiveVideoManager.getInstance().setVideoEnabled(hasVideo, findViewById(R.id.txLiveView), value?.userId)
        //處理操作選擇
        var canAllOperation = (value?.userType != "2" && AppState.liveInfo?.userType == "2" && AppState.liveInfo?.userID == value?.userId)
        findViewById<LinearLayout>(R.id.cbItemAllOperation)?.visibility = if (canAllOperation) View.VISIBLE else View.GONE
        //处理单独操作
        var canItemOperation = (!canAllOperation && (value?.userType != "2"))
        findViewById<LinearLayout>(R.id.cbItemOperation)?.visibility = if (canItemOperation) View.VISIBLE else View.GONE
        // An explicit isEdit or liveType "2" overrides both rows. The per-user row is hidden, and
        // the all-user row shows, with its listeners attached, only when isEdit is true and
        // liveType is not "2".
        if ((isEdit != null) || AppState.liveInfo?.liveType == "2") {
            findViewById<LinearLayout>(R.id.cbItemAllOperation)?.visibility = if (isEdit == true && AppState.liveInfo?.liveType != "2") {
                findViewById<CustomCheckbox>(R.id.cbItemAllMicrophone)?.setOnClickListener(this)
                findViewById<CustomCheckbox>(R.id.cbItemAllCamera)?.setOnClickListener(this)
                findViewById<CustomCheckbox>(R.id.cbItemAllIm)?.setOnClickListener(this)
                View.VISIBLE
            } else View.GONE
            findViewById<LinearLayout>(R.id.cbItemOperation)?.visibility = View.GONE
        }

        this.setTag(value?.userId)
        // The push frame and award box appear only when liveType is "1".
        if (AppState.liveInfo?.liveType != "1") {
            findViewById<FrameLayout>(R.id.flLivePush)?.visibility = View.GONE
            findViewById<CustomCheckbox>(R.id.cbItemAward)?.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.flLivePush)?.visibility = View.VISIBLE
            findViewById<CustomCheckbox>(R.id.cbItemAward)?.visibility = if (value?.userType != "2") View.VISIBLE else View.GONE
            // Award taps are handled only in edit mode; otherwise the listener is cleared.
            findViewById<CustomCheckbox>(R.id.cbItemAward)?.setOnClickListener(if (isEdit == true) this else null)
            // Final award visibility follows rewardCount alone and overrides the line above. A
            // count of 3 shows a checked box labelled x3, while null or 0 hides it.
            if (value?.rewardCount ?: 0 > 0) {
                findViewById<CustomCheckbox>(R.id.cbItemAward)?.isChecked = true
                findViewById<CustomCheckbox>(R.id.cbItemAward)?.text = "x${value?.rewardCount ?: 0}"
                findViewById<CustomCheckbox>(R.id.cbItemAward)?.visibility = View.VISIBLE
            } else {
                findViewById<CustomCheckbox>(R.id.cbItemAward)?.visibility = View.GONE
            }
        }

        // Reapplies the teacher-only enabled state to the newly configured controls.
        refreshEnabled()
    }

    /**
     * Stores value for onClick and mirrors its flags. Each box is checked only for "1", so a null
     * user unchecks all four.
     */
    fun setLiveUserStatus(value: LiveUserInfo?) {
        userInfo = value
        findViewById<CustomCheckbox>(R.id.cbItemMicrophone)?.isChecked = value?.microphoneFlag == "1"
        findViewById<CustomCheckbox>(R.id.cbItemCamera)?.isChecked = value?.cameraFlag == "1"
        findViewById<CustomCheckbox>(R.id.cbItemHandUp)?.isChecked = value?.pushFlag == "1"
        findViewById<CustomCheckbox>(R.id.cbItemBoard)?.isChecked = value?.handStatus == "1"
    }
}
