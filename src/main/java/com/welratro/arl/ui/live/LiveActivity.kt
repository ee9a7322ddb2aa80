/*
 * Runs a live classroom screen. onContentReady reads the live info from AppState, derives isSlave
 * from userType "2", initialises the BoardManager singleton, wires the toolbar and lists, creates
 * the subclass's video fragment and starts a repeating timer. IM traffic arrives through EventBus
 * in liveNotify, which hands messages to handleImMessage. That method switches the shared-screen
 * view, board drawing, audio and popups according to each message's status and type, then forwards
 * the message to the video fragment. Teardown is split between releaseLiveResources, which is
 * called explicitly, and onDestroy, which keeps the managers alive while the floating window
 * service reports its view showing.
 */
package com.welratro.arl.ui.live

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.media.AudioManager
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.renrador.views.widget.PenTrajectoryView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveBean
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.dialog.LiveImPopup
import com.welratro.arl.ui.live.dialog.LiveNoteDialog
import com.welratro.arl.ui.live.dialog.LiveSettingPopup
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.im.ImMsgSimpleAdapter
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.live.presenter.LiveScreenshotPresenter
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.ui.live.robot.RenraDorActivity
import com.welratro.arl.ui.view.dialog.live.ClearSetPopup
import com.welratro.arl.ui.view.dialog.live.PenStyleEditPopup
import com.welratro.arl.ui.view.dialog.live.TextStyleEditPopup
import com.welratro.arl.ui.view.receiver.HeadsetPlugReceiver
import com.welratro.arl.ui.view.service.LiveingWindowsService
import com.welratro.arl.ui.view.utils.ActivityStack
import com.welratro.arl.ui.view.utils.DateUtil
import com.welratro.arl.util.loadGif
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.CustomRadioGroup
import com.welratro.arl.ui.web.DrawingWebActivity
import com.elrerel.app.util.AppUtils2
import com.elrerel.app.util.TimeUtils
import com.elrerel.app.util.ViewUtils
import com.elrerel.app.network.thread.CountDownTask
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xuexiang.xui.utils.SnackbarUtils
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses must supply the video fragment, the timer hooks, auth changes and raise-hand
 * handling. They may override bindViews, getScreenShareCallback, startLiveTimer and
 * uploadScreenshot. The activity also receives presenter results as ScreenshotReviewView and is
 * passed as the click listener for the toolbar buttons in bindViews.
 */
abstract class LiveActivity() :
    RenraDorActivity<ScreenshotReviewView, LiveScreenshotPresenter>(),
    ScreenshotReviewView,
    View.OnClickListener,
    BoardManager.BoardListener {

    private val layoutRes = R.layout.activity_live
    /**
     * Stays null until onContentReady copies AppState.liveInfo, so every read goes through a safe
     * call.
     */
    protected var liveBean: LiveBean? = null
        private set
    /**
     * Set once in onContentReady: "2" gives true, and any other userType or a null liveBean gives
     * false. Many branches in handleImMessage and liveNotify depend on it.
     */
    private var isSlave = false
    /**
     * Assigned only after bindViews in onContentReady, so any addImMsg call made earlier is
     * skipped by the safe call.
     */
    var videoFragment: LiveVideoFragment? = null
        private set
    private var imAdapter: ImMsgSimpleAdapter? = null
    private var fileAdapter: BaseQuickAdapter<String?, BaseViewHolder>? = null
    /**
     * Built on first access with the activity as context, and reused for the activity's lifetime.
     */
    protected val imPopup: LiveImPopup by lazy {
        LiveImPopup(this).setFocusAndOutsideEnable<LiveImPopup>(true).createPopup<LiveImPopup>()
    }
    private var noteDialog: LiveNoteDialog? = null
    /**
     * Together with penSize and penColor, this is the style handed to the pen popup each time it
     * opens, and the popup's listener overwrites it. Reopening the popup therefore shows the last
     * choice.
     */
    private var penMode = 1
    private var penColor = "#FFFF0000"
    private var penSize = 80
    // The weight of the pen size last chosen in the pen popup.
    private var currentPenWeight = 0f
    protected val penPopup: PenStyleEditPopup by lazy {
        PenStyleEditPopup(this).setFocusAndOutsideEnable<PenStyleEditPopup>(true).createPopup<PenStyleEditPopup>()
    }
    protected val settingPopup: LiveSettingPopup by lazy {
        val popup = LiveSettingPopup(this).setFocusAndOutsideEnable<LiveSettingPopup>(true)
        // The value "1" produces a local IM entry of type 5, and any other value produces type 4.
        // The entry goes straight to the video fragment, not through handleImMessage.
        popup.setMicrophoneCallBack {
            videoFragment?.addImMsg(
                ImMsgInfo(
                    userId = liveBean?.userID,
                    userName = liveBean?.userName,
                    type = if (it == "1") 5 else 4
                )
            )
        }
        // Same pattern for the camera switch: "1" gives type 9, and anything else gives type 8.
        popup.setCameraCallBack {
            videoFragment?.addImMsg(
                ImMsgInfo(
                    userId = liveBean?.userID,
                    userName = liveBean?.userName,
                    type = if (it == "1") 9 else 8
                )
            )
        }
        popup.createPopup<LiveSettingPopup>()
    }
    private var dialog: MaterialDialog? = null
    private val headsetPlugReceiver = HeadsetPlugReceiver()
    private var boardView: View? = null
    protected val textStylePopup: TextStyleEditPopup by lazy {
        TextStyleEditPopup(this).setFocusAndOutsideEnable<TextStyleEditPopup>(true).createPopup<TextStyleEditPopup>()
    }
    /**
     * A negative horizontal offset of 40dp converted to pixels, used when anchoring the pen popup
     * to its button.
     */
    protected val offsetX by lazy { -SizeUtils.dp2px(40f) }
    protected val clearSetPopup: ClearSetPopup by lazy {
        val popup = ClearSetPopup(this)
        // isSlave is read when the popup is first built, so the lazy value must not be touched
        // before onContentReady has set the flag.
        popup.setClearEnabled(isSlave)
        popup.setFocusAndOutsideEnable<ClearSetPopup>(true)
        popup.createPopup<ClearSetPopup>()
    }

    companion object {
        /**
         * Starts false. It changes only through the hand and audio message types in
         * handleImMessage.
         */
        private var isRaisingHand: Boolean = false

        @JvmField
        var liveService: LiveingWindowsService.LocalBinder? = null

        @JvmField
        var serviceConnection: ServiceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The safe cast leaves liveService null when the binder is of another type, and
                // onDestroy then treats the float view as not showing.
                liveService = service as? LiveingWindowsService.LocalBinder
                liveService?.getService()
            }
        }

        fun isLiveStarted(): Boolean {
            return isRaisingHand
        }
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * The order matters here. liveBean must be set before BoardManager.init, which receives its
     * id, userID and userSign. bindViews creates the adapters that later events fill. The fragment
     * is created last, once the views exist.
     */
    override fun onContentReady() {
        ActivityStack.addActivity(this)
        registerReceiver(headsetPlugReceiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
        keepScreenOn(true)
        EventBus.getDefault().register(this)
        liveBean = AppState.liveInfo
        isSlave = liveBean?.userType == "2"
        BoardManager.getInstance()
            .init(this, getScreenShareCallback(), liveBean?.id?.toInt(), liveBean?.userID, liveBean?.userSign)
        bindViews()
        videoFragment = createVideoFragment()
        findViewById<TextView>(R.id.tvLiveTitle)?.text = AppState.liveInfo.liveName
        startLiveTimer()
    }

    /**
     * Releases the IM, board and video manager singletons, clears the shared user list, then calls
     * exit(). It is used by finishLive and by the end-live dialog for liveType "1".
     */
    fun releaseLiveResources() {
        ImManager.getInstance().release()
        BoardManager.getInstance().release()
        LiveVideoManager.getInstance().release()
        ImManager.getUserList()?.clear()
        exit()
    }

    override fun createPresenter(): LiveScreenshotPresenter {
        return LiveScreenshotPresenter()
    }

    /**
     * Returns the board's render view only while this activity is on top according to
     * ActivityUtils, and null when another activity covers it.
     */
    override fun getTouchTarget(): View?
        = if (ActivityUtils.getTopActivity() == this@LiveActivity) BoardManager.getInstance()
            .getRenderView() else null

    override fun getTrajectoryView(): PenTrajectoryView
        = findViewById(R.id.penTrajectoryView)

    open fun bindViews() {
        // Checking the box passes -2 to ViewUtils.setSize for the tool group, and unchecking it
        // passes 0.
        findViewById<CustomCheckbox>(R.id.cbLiveUtils)?.setOnCheckedChangeListener { _, isChecked ->
            ViewUtils.setSize(findViewById<CustomRadioGroup>(R.id.rgLiveUtilGroup), if (isChecked) -2 else 0)
        }
        findViewById<TextView>(R.id.tvLiveBackAndTime)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilMouse)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveBrushSelect)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilPen)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilEraser)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilFont)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilLaserPen)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilScreenshot)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilNote)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilMsg)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilSetting)?.setOnClickListener(this)
        // Both adapters are created here, so they exist before onResume loads IM history and
        // before liveNotify adds messages.
        setupFileList()
        setupImList()
    }

    fun getLiveBoardContainer(): FrameLayout? {
        return findViewById(R.id.flLiveBoardContainer)
    }

    open fun getScreenShareCallback(): BoardManager.BoardListener? {
        return null
    }

    abstract fun createVideoFragment(): LiveVideoFragment

    open fun startLiveTimer() {
        // The start time is parsed once, with minute precision. Each tick then recomputes elapsed
        // from AppState.getCurrentTime().
        val start = TimeUtils.parse(AppState.liveInfo?.actualStartTime, "yyyy-MM-dd HH:mm")
        // This repeating task is scheduled on a shared singleton; onDestroy stops it.
        CountDownTask.getInstance().scheduleRepeating(1L) {
            val elapsed = AppState.getCurrentTime() - start
            // The displayed duration is clamped to at least 1. For example, an elapsed value of 0
            // or -5 is formatted as 1.
            val formatDuration = DateUtil.formatDuration(if (elapsed >= 1L) elapsed else 1L)
            findViewById<TextView>(R.id.tvLiveBackAndTime)?.text = formatDuration
            // The hooks receive the raw elapsed value, which can be 0 or negative, not the clamped
            // one.
            onLiveTick(elapsed)
            onElapsedSince(elapsed, start)
        }
    }

    abstract fun onLiveTick(elapsedSeconds: Long)

    abstract fun onElapsedSince(elapsed: Long, startTime: Long)

    protected fun handleImMessage(info: ImMsgInfo?) {
        // The sender is matched against AppState.userName, not against a user id field.
        val isMine = info?.userId == AppState.userName
        val status = info?.status
        // Status 0 only shows a tip toast. Such messages return early and never reach the video
        // fragment. Messages with a target are shown only when that target is the current user.
        if (info != null && status == 0) {
            // messages addressed to another user are ignored
            if (info.targetInfo != null && info.targetInfo?.userId != AppState.userName) {
                return
            }
            showToast2(ImManager.getInstance().getTipText(info))
            return
        }
        // Status 3 drives the shared-screen view. Each handled type forwards the message itself,
        // and other types with this status are neither handled nor forwarded because of the return
        // below.
        if (info != null && status == 3) {
            when (info.type) {
                // Type 31 shows the share full screen. It replaces any stream already bound to the
                // view, enables the sender's video, stores the target on the tag, turns board
                // drawing off and checks the sync hint box.
                31 -> {
                    if (isSlave) {
                        findViewById<LinearLayout>(R.id.llLiveSync)?.visibility = View.VISIBLE
                    }
                    // If the view still carries a userId from an earlier share, that sub stream is
                    // stopped first so the view is not left with two streams.
                    if (!findViewById<TXCloudVideoView>(R.id.tvvShareView)?.userId.isNullOrEmpty()) {
                        LiveVideoManager.getInstance().stopSubStreamView(
                            findViewById<TXCloudVideoView>(R.id.tvvShareView)?.userId,
                            findViewById<TXCloudVideoView>(R.id.tvvShareView)
                        )
                    }
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.visibility = View.VISIBLE
                    videoFragment?.addImMsg(info)
                    LiveVideoManager.getInstance().setVideoEnabled(
                        true,
                        findViewById<TXCloudVideoView>(R.id.tvvShareView),
                        info.userId
                    )
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag = info.targetInfo
                    val params = findViewById<TXCloudVideoView>(R.id.tvvShareView)?.layoutParams
                    // A value of -1 is MATCH_PARENT in ViewGroup.LayoutParams, so the share view
                    // fills its parent.
                    params?.height = -1
                    params?.width = -1
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.layoutParams = params
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.userId = info.userId
                    BoardManager.getInstance().setDrawEnabled(false)
                    findViewById<CustomCheckbox>(R.id.cbLiveSyncShowHint)?.isChecked = true
                }

                // Type 32 shows the same stream at video-item size. Drawing is re-enabled for the
                // slave side always, and for the other side only when the current user's
                // handStatus is "1". The sync hint box is unchecked.
                32 -> {
                    if (isSlave) {
                        findViewById<LinearLayout>(R.id.llLiveSync)?.visibility = View.VISIBLE
                    }
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag = info.targetInfo
                    videoFragment?.addImMsg(info)
                    LiveVideoManager.getInstance().setVideoEnabled(
                        true,
                        findViewById<TXCloudVideoView>(R.id.tvvShareView),
                        info.userId
                    )
                    val params = findViewById<TXCloudVideoView>(R.id.tvvShareView)?.layoutParams
                    params?.height = resources.getDimensionPixelSize(R.dimen.video_item_height)
                    params?.width = resources.getDimensionPixelSize(R.dimen.video_item_width)
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.layoutParams = params
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.userId = info.userId
                    if (!isSlave) {
                        if (LiveVideoFragment.getCurrentUser()?.handStatus == "1") {
                            BoardManager.getInstance().setDrawEnabled(true)
                        }
                    } else {
                        BoardManager.getInstance().setDrawEnabled(true)
                    }
                    findViewById<CustomCheckbox>(R.id.cbLiveSyncShowHint)?.isChecked = false
                }

                // Type 33 mutes the sender's remote video and clears the view's userId, tag and
                // visibility. Drawing comes back for the slave side, or for a user whose
                // handStatus is "1". Otherwise the early return leaves drawing as it was.
                33 -> {
                    LiveVideoManager.getInstance().muteRemoteVideo(info.userId)
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.userId = null
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llLiveSync)?.visibility = View.GONE
                    findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag = null
                    videoFragment?.addImMsg(info)
                    if (!isSlave && LiveVideoFragment.getCurrentUser()?.handStatus != "1") {
                        return
                    }
                    BoardManager.getInstance().setDrawEnabled(true)
                }
            }
            return
        }
        // isRaisingHand lives in the companion object, so its value survives this activity and is
        // read through isLiveStarted(). The audio calls here pass that same flag, so the microphone
        // follows the hand state.
        if (info != null) {
            // Any status other than 0 or 3, including a null status, reaches this switch. Every
            // such message, whether its type matches or not, is then forwarded at the end.
            when (info.type) {
                // Types 5 and 4 only flip the flag, and only for the sender's own messages. They
                // do not touch audio. Only types 13, 25 and 26 call setAudioEnabled.
                5 -> {
                    if (isMine) {
                        isRaisingHand = true
                    }
                }
                4 -> {
                    if (isMine) {
                        isRaisingHand = false
                    }
                }
                17 -> {
                    if (isMine) {
                        onAuthChanged(false)
                    }
                }
                // Type 13 for one's own message revokes authorisation, clears the hand flag and
                // turns audio off.
                13 -> {
                    if (isMine) {
                        onAuthChanged(false)
                        isRaisingHand = false
                        LiveVideoManager.getInstance().setAudioEnabled(isRaisingHand)
                    }
                }
                // Type 16 passes true for one's own message and false for anyone else's, so one
                // user's grant revokes it for everyone else.
                16 -> {
                    onAuthChanged(isMine)
                }
                // Types 25 and 26 apply on the non-slave side whoever sent them: 25 turns the hand
                // flag and audio on, and 26 turns both off.
                25 -> {
                    if (!isSlave) {
                        isRaisingHand = true
                        LiveVideoManager.getInstance().setAudioEnabled(isRaisingHand)
                    }
                }
                26 -> {
                    if (!isSlave) {
                        isRaisingHand = false
                        LiveVideoManager.getInstance().setAudioEnabled(isRaisingHand)
                    }
                }
                // Type 29 passes mute state "0" to the IM popup, and type 30 passes "1". Both
                // apply only on the non-slave side.
                29 -> {
                    if (!isSlave) {
                        imPopup.applyMuteState("0")
                    }
                }
                30 -> {
                    if (!isSlave) {
                        imPopup.applyMuteState("1")
                    }
                }
                19 -> {
                    if (isSlave) {
                        // The dialog falls back to built-in text when msg is null. It cannot be
                        // cancelled, and confirming ends the live through the presenter. The
                        // dialog is kept in the field so setScreenShareUrl's result callback can
                        // dismiss it.
                        val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
                        builder.content(info.msg ?: "该学生已经取消滴滴答疑！")
                        builder.positiveText(R.string.confirm)
                        builder.onPositive { _: MaterialDialog?, _: DialogAction? ->
                            presenter?.endLive(AppState.liveInfo.id.orEmpty())
                        }
                        builder.cancelable(false)
                        dialog = builder.build()
                        dialog?.show()
                    }
                }
                14 -> {
                    // An empty or null msg falls back to the bundled award animation's resource
                    // URI. Otherwise msg is used as the picture address.
                    val award = if (info.msg.isNullOrEmpty()) AppUtils2.getResourceUri(
                        this,
                        R.drawable.gif_award_tiger
                    ).toString() else info.msg
                    // The receiver plays the animation in place. Other users get a short snackbar
                    // anchored on the same view, with the inflated award view inserted as its
                    // first child.
                    if (info.userId == liveBean?.userID) {
                        findViewById<SimpleDraweeView>(R.id.ivLiveAwardGif)?.let {
                            it.loadGif(award, true)
                        }
                    } else {
                        val hint = SnackbarUtils.Short(
                            findViewById<SimpleDraweeView>(R.id.ivLiveAwardGif),
                            info.userName + "获得了一次奖励"
                        )
                        hint.backColor(Color.parseColor("#333f3f3f"))
                        hint.radius(20, 0, 0)
                        hint.addView(buildAwardView(award), 0)
                        hint.margins(0, 8, 0, 8)
                        hint.show()
                    }
                }
            }
        }
        // Reached by every message except those with status 0 or 3, including a null info.
        // Forwarding happens after the type-specific handling above.
        videoFragment?.addImMsg(info)
    }

    abstract fun onAuthChanged(authorized: Boolean?)

    override fun onEndLiveResult(code: Int?, message: String?) {
        showToast2(message)
    }

    override fun onMessage(code: Int?, message: String?, data: Any?) {
        showToast2(message)
    }

    /**
     * A share from the current user is ignored. A show value of true starts the sub stream, and
     * false or null stops it.
     */
    fun showShareScreen(userId: String?, show: Boolean?) {
        if (userId == liveBean?.userID) {
            return
        }
        if (show == true) {
            findViewById<TXCloudVideoView>(R.id.tvvShareView)?.visibility = View.VISIBLE
            LiveVideoManager.getInstance()
                .startSubStreamView(userId, findViewById<TXCloudVideoView>(R.id.tvvShareView))
        } else {
            findViewById<TXCloudVideoView>(R.id.tvvShareView)?.visibility = View.GONE
            LiveVideoManager.getInstance()
                .stopSubStreamView(userId, findViewById<TXCloudVideoView>(R.id.tvvShareView))
        }
    }

    override fun showStudentList(list: ArrayList<LiveUserInfo>?) {
    }

    fun onRequestSuccess(data: Any?) {
    }

    override fun showScreenshots(list: ArrayList<AddScreenshotReqData>?) {
        // A new dialog is created on every call, and the field always points to the latest one.
        noteDialog = LiveNoteDialog(this)
        noteDialog?.show()
        // Deleting a screenshot goes through the presenter. The dialog drops the entry only in
        // onScreenshotDeleted.
        noteDialog?.setNotes(list) { id: String? ->
            presenter?.deleteScreenshot(id.orEmpty())
        }
    }

    fun isImPopupShowing(): Boolean {
        return imPopup.isShowing()
    }

    override fun onHandRaised() {
    }

    override fun onScreenshotDeleted(id: String?) {
        removeNote(id)
    }

    abstract fun onRaiseHand()

    override fun getPenWeight(): Float {
        // The weight comes from the board's current thickness passed through adjustWidth, not from
        // the penSize field.
        return adjustWidth(BoardManager.getInstance().getPenThickness())
    }

    protected fun showPenStylePopup() {
        penPopup.applyStyle(penMode, penSize, penColor)
        // A fresh listener is set each time the popup opens, so only the latest one receives style
        // changes.
        penPopup.setStyleChangeListener(object : PenStyleEditPopup.StyleChangeListener {
            override fun onStyleChanged(mode: Int, size: Int, color: String) {
                currentPenWeight = adjustWidth(size)
                penMode = mode
                penSize = size
                penColor = color
            }
        })
        // Anchored to the pen tool button, using offsetX as the horizontal shift.
        penPopup.showAtAnchorView(findViewById<CustomRadioButton>(R.id.rbLiveUtilPen), 2, 1, offsetX, 0)
    }

    fun setScreenShareUrl(url: String?) {
        // A null or empty url does nothing. Otherwise the web page is opened only after the board
        // has been added, inside onFileAdded.
        if (url.isNullOrEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(window)
        BoardManager.getInstance().addBoard(object : BoardManager.FileAddCallback {
            override fun onFileAdded(boardId: String) {
                val intent = Intent(this@LiveActivity, DrawingWebActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("showTitleToolbar", true)
                // When the web screen returns, any stored dialog is dismissed, the board and
                // stream are restored, and audio is set from the current user's microphoneFlag:
                // "1" means on, and anything else, including a null user, means off.
                launchForResult(intent) { result: ActivityResult? ->
                    dialog?.dismiss()
                    dialog = null
                    BoardManager.getInstance().restoreBoard()
                    LiveVideoManager.getInstance().restoreStream()
                    LiveVideoManager.getInstance()
                        .setAudioEnabled(LiveVideoFragment.getCurrentUser()?.microphoneFlag == "1")
                    // result code 19 ends the live session
                    if (result != null && result.resultCode == 19) {
                        presenter?.endLive(AppState.liveInfo.id.orEmpty())
                    }
                }
            }
        })
    }

    open fun uploadScreenshot(path: String?) {
        // Repeated taps within ViewUtils' fast-click window are dropped before any upload starts.
        if (ViewUtils.isFastClick()) {
            return
        }
        presenter?.uploadScreenshot(path) { code: Int, message: String?, _: String? ->
            if (code == 200) {
                showToast2("上传成功!")
            } else {
                showToast2(message)
            }
        }
    }

    /**
     * Runs on the main thread. By event type: 1 carries IM messages, 2 carries raise-hand requests
     * for the slave side, 3 carries notices for the non-slave side, 4 carries the mute state, and
     * 0 carries UI updates selected by desc.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun liveNotify(notify: EventEntity<*>?) {
        if (notify == null) {
            return
        }
        when (notify.type) {
            1 -> {
                val data = notify.data
                if (data is ImMsgInfo) {
                    // Only messages marked read are inserted into the on-screen list, at index 0,
                    // and the list scrolls there so the newest stays at the top. Every message
                    // still goes to handleImMessage and the IM popup.
                    if (data.isRead == true) {
                        imAdapter?.addData(0, data)
                        findViewById<RecyclerView>(R.id.rvLiveMessage)
                            ?.smoothScrollToPosition(0)
                    }
                    handleImMessage(data)
                    imPopup.appendMessage(data)
                }
            }
            2 -> {
                if (isSlave) {
                    if ((notify.data as? ImMsgInfo)?.msg == "RaiseHand") {
                        onRaiseHand()
                    }
                }
            }
            4 -> {
                // Data equal to true gives "1". Anything else, including null, gives "0".
                imPopup.applyMuteState(if (notify.data == true) "1" else "0")
            }
            3 -> {
                if (!isSlave) {
                    val message = (notify.data as? ImMsgInfo)?.msg
                    if (message == "endLive") {
                        // The dialog is not stored in the field and cannot be cancelled, so it
                        // stays until the user confirms.
                        val builder: MaterialDialog.Builder = MaterialDialog.Builder(this)
                        builder.content("老师已经结束直播, 退出当前直播间？")
                        builder.positiveText("确定")
                        builder.onPositive { _: MaterialDialog?, _: DialogAction? ->
                            // finishLive releases the resources itself.
                            if (liveBean?.liveType != "1") {
                                finishLive()
                            } else {
                                releaseLiveResources()
                            }
                        }
                        builder.cancelable(false)
                        builder.show()
                    } else if (message == "refreshTeacher") {
                        // A refreshTeacher notice is passed straight to the video fragment and
                        // skips handleImMessage.
                        videoFragment?.addImMsg(notify.data as? ImMsgInfo)
                    }
                }
            }
            0 -> {
                when (notify.desc) {
                    "QuizMsgIsRead" -> {
                        // Marks every loaded message as read, redraws the whole list, and hides
                        // and clears the quiz badge.
                        imAdapter?.data?.forEach {
                            it?.isRead = true
                        }
                        imAdapter?.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tvImQuizCount)?.visibility = View.GONE
                        findViewById<TextView>(R.id.tvImQuizCount)?.text = ""
                    }
                    "QuizCount" -> {
                        // Data that is not an Int counts as 0. For example, 3 shows the badge with
                        // "3", while 0 or a String hides it.
                        val count = (notify.data as? Int) ?: 0
                        if (count > 0) {
                            findViewById<TextView>(R.id.tvImQuizCount)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvImQuizCount)?.text = count.toString()
                        } else {
                            findViewById<TextView>(R.id.tvImQuizCount)?.visibility = View.GONE
                            findViewById<TextView>(R.id.tvImQuizCount)?.text = ""
                        }
                    }
                    "showFileList" -> {
                        // Only the slave side shows the file list.
                        if (!isSlave) return
                        val listImage = ArrayList<String?>()
                        (notify.data as? ArrayList<*>)?.forEach {
                            listImage.add(it?.toString())
                        }
                        if (listImage.isNotEmpty()) {
                            fileAdapter?.setList(listImage)
                            findViewById<LinearLayout>(R.id.llLiveFileResList)?.visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvLiveFileRes)?.visibility = View.VISIBLE
                            findViewById<CustomCheckbox>(R.id.cbLiveVideos)?.visibility = View.GONE
                        } else {
                            fileAdapter?.setList(null)
                            findViewById<LinearLayout>(R.id.llLiveFileResList)?.visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvLiveFileRes)?.visibility = View.GONE
                            findViewById<CustomCheckbox>(R.id.cbLiveVideos)?.visibility = View.VISIBLE
                        }
                    }

                    "showHintMsgList" -> {
                        // Data equal to true shows the message list, and any other value hides it.
                        findViewById<RecyclerView>(R.id.rvLiveMessage)?.visibility =
                            if (notify.data == true) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    protected fun finishLive() {
        // Releases everything and calls exit() first. Then, for any liveType other than "1", it
        // posts an event of type 0 with desc "QuestionStar" that carries the answerId.
        releaseLiveResources()
        if (liveBean?.liveType != "1") {
            val entity = EventEntity<Any?>(0)
            entity.data = liveBean?.answerId
            entity.desc = "QuestionStar"
            EventBus.getDefault().post(entity)
        }
    }

    override fun onDestroy() {
        // The receiver and the EventBus registration undone here were both added in
        // onContentReady, so each is registered and unregistered once per instance.
        super.onDestroy()
        ActivityStack.removeActivity(this)
        unregisterReceiver(headsetPlugReceiver)
        keepScreenOn(false)
        // Stops the shared countdown singleton started by startLiveTimer.
        CountDownTask.getInstance().stop()
        // The managers are released unless the bound service reports its float view showing. A
        // null liveService counts as not showing, so in that case they are released.
        if (liveService?.isFloatViewShowing() != true) {
            ImManager.getInstance().release()
            BoardManager.getInstance().release()
            LiveVideoManager.getInstance().release()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        window.setFlags(1024, 1024)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // History is reloaded on every resume, which replaces the list contents and replays a
        // share message.
        loadImMessages()
        boardView = BoardManager.getInstance().getRenderView()
    }

    override fun onStop() {
        super.onStop()
    }

    fun onRequestFinish() {
    }

    private fun buildAwardView(award: String?): View {
        val inflate = LayoutInflater.from(this).inflate(R.layout.view_award_hint, null, false)
        inflate.findViewById<SimpleDraweeView>(R.id.ivAwardPicHint)?.let {
            it.loadGif(award)
        }
        return inflate
    }

    private fun loadImMessages() {
        // The callback receives the full history list and replaces the adapter data with it.
        ImManager.getInstance().getImMessageList(AppState.liveInfo?.id) {
            // replay the first screen share message so the share view is restored
            val screenShareMessages = it.filter { msg -> msg.status == 3 }
            // Only the first status-3 message in list order is replayed. For example, with share
            // messages at positions 2 and 5, only the one at 2 is passed to handleImMessage.
            if (screenShareMessages.isNotEmpty()) handleImMessage(screenShareMessages[0])
            imAdapter?.setList(it)
            findViewById<RecyclerView>(R.id.rvLiveMessage)?.smoothScrollToPosition(0)
        }
    }

    private fun setupImList() {
        findViewById<RecyclerView>(R.id.rvLiveMessage)?.layoutManager = LinearLayoutManager(this)
        imAdapter = ImMsgSimpleAdapter(R.layout.item_live_im_simple)
        findViewById<RecyclerView>(R.id.rvLiveMessage)?.adapter = imAdapter
    }

    private fun setupFileList() {
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.layoutManager = LinearLayoutManager(this)
        fileAdapter = object : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_live_file) {
            override fun convert(holder: BaseViewHolder, item: String?) {
                // Labels are 1-based: the item at layoutPosition 0 shows "1". The last item gets
                // 120dp of bottom padding, and every other item is reset to 0 because holders are
                // recycled.
                holder.setText(R.id.tvItemFilePosition, (holder.layoutPosition + 1).toString())
                holder.getView<SimpleDraweeView>(R.id.sdvItemFile).setImageURI(item)
                holder.itemView.setPadding(0, 0, 0, if (holder.layoutPosition == data.size - 1) SizeUtils.dp2px(120f) else 0)
            }
        }
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.adapter = fileAdapter
        // A tapped position is passed unchanged as the board index, so list order must match board
        // order.
        fileAdapter?.setOnItemClickListener { _, _, position ->
            BoardManager.getInstance().gotoBoardIndex(position)
        }
    }

}
