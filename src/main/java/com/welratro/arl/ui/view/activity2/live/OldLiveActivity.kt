/*
 * Gives live-room screens a shared base. On first resume it keeps the screen on, reads the user
 * type from the session's live info, registers with the TX update listener and sets up the
 * whiteboard, and only then lets the subclass build its views. Listener updates arrive in update,
 * which unpacks up to four arguments, handles network-strength messages itself and forwards the
 * rest to onTxUpdate. While the screen is visible, a repeating task shows the time elapsed since
 * the room was created. The companion holds flags and a service binding shared by every instance,
 * and the popups are built lazily on first use.
 */
package com.welratro.arl.ui.view.activity2.live

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welratro.arl.R
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.view.activity2.live.presenter.LiveControlPresenter
import com.welratro.arl.ui.view.activity2.live.studentinfo.UpdateLiveInfoCallback
import com.welratro.arl.ui.view.dialog.live.ClearSetPopup
import com.welratro.arl.ui.view.dialog.live.PenStyleEditPopup
import com.welratro.arl.ui.view.dialog.live.SettingDialog
import com.welratro.arl.ui.view.dialog.live.TextStyleEditPopup
import com.welratro.arl.ui.view.service.LiveingWindowsService
import com.welratro.arl.ui.view.txlive.ImChatManager
import com.welratro.arl.ui.view.txlive.TXUpDataListener
import com.welratro.arl.ui.view.txlive.WhiteBoardManager
import com.welratro.arl.ui.view.utils.CommonUtils
import com.welratro.arl.ui.view.utils.DateUtil
import com.elrerel.app.base.BaseMvpActivity
import com.elrerel.app.util.parseToMillis
import com.elrerel.app.network.thread.CountDownTask
import java.util.Observable
import java.util.Observer

/**
 * Serves as the presenter's view callback and as an Observer of TXUpDataListener, so both routes
 * into the screen end on this instance.
 */
abstract class OldLiveActivity : BaseMvpActivity<UpdateLiveInfoCallback, LiveControlPresenter>(),
    Observer, UpdateLiveInfoCallback {

    /**
     * Set in onFirstResume after initLiveView; until then it is null, and exitLiveRoom and the
     * microphone callback skip the fragment.
     */
    private var liveVideoFragment: LiveVideoFragment? = null

    /**
     * These fields are process-wide: every instance of every subclass reads and writes the same
     * values, and they outlive the activity.
     */
    companion object {
        var isVip = false
        var cameraOn = true
        var microphoneOn = false
        var lastUploadTime: Long = 0
        var lastSysMsgTime: Long = 0

        // 服务绑定
        @JvmField
        var serviceBinder: LiveingWindowsService.LocalBinder? = null
        @JvmField
        var serviceConnection: ServiceConnection = object : ServiceConnection {
            // Stores the binder only when it is a LocalBinder; any other binder leaves
            // serviceBinder null. Disconnection leaves the stored binder as it was.
            override fun onServiceConnected(
                componentName: ComponentName,
                iBinder: IBinder
            ) {
                val binder = iBinder as? LiveingWindowsService.LocalBinder
                serviceBinder = binder
                binder?.service
            }

            override fun onServiceDisconnected(componentName: ComponentName) {

            }
        }
    }

    abstract fun onResourceOpened()

    abstract fun onFolderSelected(
        parentId: String?,
        resourceType: String?,
        folderName: String?
    )

    abstract fun onCameraToggled(enabled: Boolean?)

    //TX服务监听调用
    abstract fun onTxUpdate(obj1: Any?, obj: Any?, obj2: Any?, obj3: Any?)

    /**
     * Called from onFirstResume after the whiteboard is attached to flContainer, so subclasses can
     * use the board here.
     */
    abstract fun initLiveView()

    /**
     * Each popup is built on first access through its getter, with focus and outside touch
     * enabled, and is reused afterwards.
     */
    private val textStylePopupLazy = lazy {
        TextStyleEditPopup(this).also { it.setFocusAndOutsideEnable<TextStyleEditPopup>(true) }.createPopup<TextStyleEditPopup>() as TextStyleEditPopup
    }
    private val penStylePopupLazy = lazy {
        PenStyleEditPopup(this).also { it.setFocusAndOutsideEnable<PenStyleEditPopup>(true) }.createPopup<PenStyleEditPopup>() as PenStyleEditPopup
    }
    private val clearSetPopupLazy = lazy {
        ClearSetPopup(this).also { it.setFocusAndOutsideEnable<ClearSetPopup>(true) }.createPopup<ClearSetPopup>() as ClearSetPopup
    }

    /**
     * getCustomLayoutId returns -1, so the check falls through to activity_liveing.
     */
    override fun getLayoutId(): Int = if (getCustomLayoutId() >= 0) getCustomLayoutId() else R.layout.activity_liveing

    private fun getCustomLayoutId(): Int = -1

    /**
     * AppState.liveInfo must be set before this runs; a null value throws at the !! below.
     */
    override fun onFirstResume() {
        super.onFirstResume()
        // 屏幕常亮
        window.addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
        // userType "2" marks the VIP role; the same test picks the audio path in the settings
        // dialog.
        isVip = AppState.liveInfo!!.userType == "2"
        TXUpDataListener.getInstance().addObserver(this)
        // 初始化用户身份
        isVip = AppState.liveInfo!!.userType == "2"
        WhiteBoardManager.getInstance().init(this)
        WhiteBoardManager.getInstance()
            .attachBoardView(findViewById<FrameLayout>(R.id.flContainer))
        initLiveView()
        liveVideoFragment = supportFragmentManager.findFragmentById(R.id.liveVideoFragment) as? LiveVideoFragment
    }

    override fun createPresenter(): LiveControlPresenter {
        return LiveControlPresenter()
    }

    /**
     * 退出房间直播结束
     */
    fun exitLiveRoom() {
        // Leaves chat and tears down the whiteboard before stopping the video fragment and closing
        // the screen through exit.
        ImChatManager.getInstance().initLists()
        ImChatManager.getInstance().exit()
        WhiteBoardManager.getInstance().destroy()

        liveVideoFragment?.onStopLiveVideo()
        exit()
    }

    protected fun getClearSetPopup(): ClearSetPopup {
        return clearSetPopupLazy.value!!
    }

    protected fun getLiveVideoFragment(): LiveVideoFragment? {
        return liveVideoFragment
    }

    protected fun getPenStylePopup(): PenStyleEditPopup {
        return penStylePopupLazy.value!!
    }

    protected fun getTextStylePopup(): TextStyleEditPopup {
        return textStylePopupLazy.value!!
    }

    /**
     * 显示设置弹窗
     */
    protected fun showSettingDialog(
        isVideo: Boolean? = null,
        isSetting: Boolean? = null
    ) {
        // Null arguments keep the current shared flags; non-null ones overwrite them for every
        // instance.
        isVip = isVideo ?: isVip
        cameraOn = isSetting ?: cameraOn
        SettingDialog(this).apply {
            // For user type "2" the flag switches audio locally through LiveVideoManager; other
            // users send command 5 when it is true and 4 when false, tagged with their own user
            // name, through the video fragment.
            setMicrophoneCallBack { isOpenCamera ->
                if (AppState.liveInfo?.userType == "2") {
                    isVip = isOpenCamera!!
                    updateVideoState(isOpenCamera)
                } else {
                    getLiveVideoFragment()?.sendCommand(
                        cmd = if (isOpenCamera) 5 else 4,
                        userId = AppState.liveInfo!!.userName
                    )
                }
            }
            // Camera changes are left to the subclass through onCameraToggled.
            setCameraCallBack { enabled ->
                onCameraToggled(enabled)
            }
        }.show()
    }

    /**
     * Shows the presenter's error message as a toast; the code is not used.
     */
    override fun onUpdateFailed(code: Int?, message: String?) {
        showToast2(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Request 100 returns an index of a question image under "checkId"; for example
            // checkId 2 adds questionImgs[2] to the whiteboard, while a missing extra gives -1 and
            // stops here.
            100 -> {
                val suc = data.getIntExtra("checkId", -1)
                if (suc < 0) return
                WhiteBoardManager.getInstance().addImage(AppState.liveInfo!!.questionImgs?.get(suc))
            }
        }
    }

    /**
     * Releases the shared video manager and unregisters from TX updates, so the singleton stops
     * notifying this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveVideoManager.getInstance().release()
        TXUpDataListener.getInstance().deleteObserver(this)
    }

    /**
     * The timer is started again on every resume because onStop stops it.
     */
    override fun onResume() {
        super.onResume()
        setLiveTime()
    }

    private fun setLiveTime() {
        // createTime is read with a minute-precision pattern; a room created 90 seconds ago gives
        // a duration of 90000 ms to format.
        val cTime = parseToMillis(AppState.liveInfo?.createTime, "yyyy-MM-dd HH:mm")

        // Each run recomputes elapsed time from the wall clock rather than counting ticks, so late
        // runs do not make the display drift.
        CountDownTask.getInstance().scheduleRepeating(1L) {
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - cTime
            findViewById<TextView>(R.id.tvLiveTime)?.let {
                it.text = DateUtil.formatDuration(duration)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        CountDownTask.getInstance().stop()
    }

    /**
     * Only touches no view consumed reach here; on press, the keyboard is hidden if some view
     * holds focus.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputMethodManager =
            this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus?.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    this.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return super.onTouchEvent(event)
    }

    override fun update(o: Observable?, arg: Any?) {
        // The argument is expected to be an array; anything else counts as zero items, leaving all
        // four values null, and items past the fourth are dropped.
        val args = arg as? Array<*>
        val count = args?.size ?: 0
        val obj = if (count > 0) args!![0] else null
        val obj1 = if (count > 1) args!![1] else null
        val obj2 = if (count > 2) args!![2] else null
        val obj3 = if (count > 3) args!![3] else null
        // Any other message goes to onTxUpdate with the type first, so its parameter obj1 receives
        // the type and obj receives the first payload item.
        if (obj == TXUpDataListener.TX_Msg.SHOW_NET_WORK) {
            //网络监听
            findViewById<ImageView>(R.id.ivNet)?.let {
                it.background = ContextCompat.getDrawable(
                    this, when(obj1 as? Int) {
                        1 -> R.mipmap.icon_net_1
                        2 -> R.mipmap.icon_net_2
                        3 -> R.mipmap.icon_net_3
                        4 -> R.mipmap.icon_net_4
                        5 -> R.mipmap.icon_net_5
                        else -> R.mipmap.icon_net_6
                    }
                )
            }
        } else {
            //所有消息回调
            onTxUpdate(obj, obj1, obj2, obj3)
        }
    }

    private fun updateVideoState(isOpenCamera: Boolean) {
        // The microphone callback leads here, so this flag switches audio, not video.
        LiveVideoManager.getInstance().setAudioEnabled(isOpenCamera)
    }

    /**
     * Runs once: the listener removes itself on the first layout pass, then passes the board a
     * size from CommonUtils.dp2px of 3000f together with the container's laid-out width, or 0 when
     * the container is missing.
     */
    fun setupGlobalLayoutListener() {
        findViewById<FrameLayout>(R.id.flContainer)?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.flContainer)?.let {
                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                    val phoneScreenWidth = findViewById<FrameLayout>(R.id.flContainer)?.width
                    val flContainer = CommonUtils.dp2px(this@OldLiveActivity, 3000f)
                    WhiteBoardManager.getInstance()
                        .onBoardSizeChanged(flContainer, phoneScreenWidth ?: 0)
                }
            })
        }
    }
}
