/*
 * Runs the teacher side of a live class screen. It wires the toolbar, whiteboard and screen-share
 * controls to BoardManager, LiveVideoManager, ImManager and the presenter, and it renders what the
 * presenter and the board call back with. Time arrives through onLiveTick and onElapsedSince. For
 * liveType "1" the remaining minutes drive an end-or-extend dialog. For liveType "2" the student's
 * confirmation is polled until answerStatus leaves 0. Ending always runs through
 * presenter.endLive, then onEndLiveResult, then an IM "endLive" command, and finishLive runs only
 * once that command is acknowledged.
 */
package com.welratro.arl.ui.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.ui.live.dialog.ClassManagerDialog
import com.welratro.arl.ui.live.dialog.H5ResDialog
import com.welratro.arl.ui.live.dialog.LiveNoteDialog
import com.welratro.arl.ui.live.dialog.LiveRepositoryDialog
import com.welratro.arl.ui.live.dialog.RaiseHandPopup
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.live.lf.TeacherVideoFragment
import com.welratro.arl.ui.view.service.LiveingWindowsService
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.touch.BaseTapListener
import com.elrerel.app.util.StringUtils
import com.elrerel.app.util.ViewUtils
import com.elrerel.app.network.thread.CountDownTask
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import java.util.ArrayList

/**
 * Acts as the screen's click listener, the board listener and the screenshot review view, so most
 * UI and callback traffic for the teacher ends up in this one class.
 */
class LiveTeacherActivity :
    LiveActivity(),
    ScreenshotReviewView,
    View.OnClickListener,
    BoardManager.BoardListener {

    /**
     * Holds the most recent dialog built by showScreenshots. removeNote acts on it, and it stays
     * null until the first screenshot list arrives.
     */
    private var noteDialog3: LiveNoteDialog? = null
    private var classManagerDialog: ClassManagerDialog? = null
    private var repositoryDialog: LiveRepositoryDialog? = null
    /**
     * Stores the last confirmation status returned for a CF_CODE_REPLY_HINT query. While it is 0,
     * onElapsedSince keeps polling for liveType "2".
     */
    private var answerStatus = 0
    /**
     * Extra minutes added to liveBean.timeCount in updateCountDown. Choosing the extend option
     * sets it to 5; it is set, not added to.
     */
    private var delayMinutes = 0
    /**
     * Intent of the floating window service that was started last. startLiveWindowService stops
     * that service before it replaces the intent.
     */
    private var serviceIntent: Intent? = null

    /**
     * Codes passed to queryStudentConfirm are echoed back into showConfirmResult, and they choose
     * the branch that showConfirmDialog takes.
     */
    companion object {
        private const val CF_CODE_COUNT_DOWN = 1
        private const val CF_CODE_EXCEEDED = 2
        private const val CF_CODE_END_LIVE = 3
        private const val CF_CODE_REPLY_HINT = 4
    }

    /**
     * Loads the student list once, on the first resume. That result reaches showStudentList, which
     * drives the raise-hand badge.
     */
    override fun onFirstResume() {
        super.onFirstResume()
        onRaiseHand()
    }

    /**
     * The raise-hand radio button is always hidden on this screen, and the class-management button
     * shows only when liveType is "1".
     */
    override fun onContentReady() {
        super.onContentReady()
        findViewById<CustomRadioButton>(R.id.rbLiveUtilHand)?.visibility = View.GONE
        findViewById<CustomRadioButton>(R.id.rbLiveUtilClass)?.visibility =
            if (liveBean?.liveType == "1") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.flLiveRaiseHand)?.setOnClickListener(this)
        findViewById<CustomCheckbox>(R.id.cbLiveVideos)?.apply {
            visibility = View.VISIBLE
            setOnCheckedChangeListener(::onVideosToggled)
        }
        findViewById<CustomCheckbox>(R.id.cbLiveFileResList)?.setOnCheckedChangeListener(
            ::onFileResListToggled
        )
    }

    /**
     * Unchecked restores the video frame to wrap-content, and checked collapses it to 0. The board
     * ratio update is posted after the resize.
     */
    private fun onVideosToggled(button: CompoundButton, isChecked: Boolean) {
        // -2 即 WRAP_CONTENT
        ViewUtils.setSize(findViewById<FrameLayout>(R.id.flLiveVideo), if (!isChecked) -2 else 0)
        BoardManager.instance.postRatioUpdate()
    }

    /**
     * Works inverted: a checked box hides the file resource list and an unchecked box shows it.
     */
    private fun onFileResListToggled(button: CompoundButton, isChecked: Boolean) {
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.visibility =
            if (isChecked) View.GONE else View.VISIBLE
    }

    /**
     * A fast repeat click reverts the checkbox to its earlier state and does nothing else.
     */
    private fun onFileShowHintToggled(button: CompoundButton, isChecked: Boolean) {
        if (ViewUtils.isFastClick()) {
            // 点击过快时恢复勾选状态
            findViewById<CustomCheckbox>(R.id.cbLiveFileShowHint)?.isChecked = !isChecked
            return
        }
        val boardManager = BoardManager.instance
        // The tag holds the file path set in showHintFileOpt.
        val filePath = findViewById<CustomCheckbox>(R.id.cbLiveFileShowHint)?.tag?.toString()
        // Passes the file path from the tag and the box's current checked state. The path is null
        // until showHintFileOpt has set the tag.
        boardManager.switchFile(
            filePath,
            findViewById<CustomCheckbox>(R.id.cbLiveFileShowHint)?.isChecked
        )
    }

    /**
     * Returns the activity itself, so screen-share board callbacks such as onPageChanged and
     * onStepChanged arrive here.
     */
    override fun getScreenShareCallback(): BoardManager.BoardListener
        = this

    // 创建视频控制器，由子类决定，老师、学生
    override fun createVideoFragment(): LiveVideoFragment {
        // The fragment goes into flLVController. commit() only schedules the transaction, so the
        // fragment may not be attached yet when it is returned.
        val fragment = TeacherVideoFragment.newInstance(liveBean?.id)
        supportFragmentManager.beginTransaction().also {
            it.add(R.id.flLVController, fragment)
            it.commit()
        }
        return fragment
    }

    /**
     * Zero-pads both numbers, so index 3 with count 12 shows "03/12"; values of 100 or more print
     * in full. The previous arrow greys out at index 1 or below, and the next arrow at index equal
     * to or above count.
     */
    override fun onPageChanged(index: Int, count: Int) {
        val pg1 = String.format("%02d", index).plus("/")
        val pg2 = String.format("%02d", count)
        (pg1 + pg2).also { toastMsg ->
            findViewById<TextView>(R.id.tvLivePageIndex)?.text = toastMsg
        }
        findViewById<ImageView>(R.id.ivBoardPreviousPage)?.setBackgroundResource(
            if (index <= 1) R.mipmap.icon_bu_previous_page_unable
            else R.mipmap.icon_bu_previous_page
        )
        findViewById<ImageView>(R.id.ivBoardNextPage)?.setBackgroundResource(
            if (index >= count) R.mipmap.icon_bu_next_page_unable
            else R.mipmap.icon_bu_next_page
        )
    }

    override fun onLiveTick(fmtTime: Long) {
        // Does nothing unless the class manager reports the live as open.
        if (ClassManagerDialog.isLiveOpen) {
            val currentTime = fmtTime / 1000 // 时间单位：s
            // Fires on each multiple of the cycle time in seconds, but not on the first one because
            // the comparison is strict. Example: with an interval of 30, it fires at 60 and 90 but
            // not at 30. Milliseconds are truncated to whole seconds first.
            if (
                currentTime > ClassManagerDialog.getCycleTime() &&
                currentTime % ClassManagerDialog.getCycleTime() == 0L
            ) {
                // Sends "1" when the class manager's isLiveUtilClose is set and "0" otherwise.
                val flag = if (ClassManagerDialog.isLiveUtilClose) "1" else "0"
                (videoFragment as? TeacherVideoFragment)?.notifyStudentIds(flag)
            }
        }
    }

    /**
     * 心跳处理，仅在有焦点的时候处理
     */
    override fun onElapsedSince(vodPosition: Long, fmtTime: Long) {
        if (hasWindowFocus()) {
            // Only the two known live types react; any other type, or a missing liveBean, ignores
            // the heartbeat.
            when (liveBean?.liveType) {
                "1" -> {
                    updateCountDown(vodPosition)
                }

                "2" -> {
                    // vodPosition is in milliseconds, so this polls whenever the whole-second
                    // value is a multiple of 10, for example 40 500 ms gives 40 s. Polling stops
                    // once a reply sets answerStatus to something other than 0.
                    if (answerStatus == 0 && vodPosition / 1000 % 10 == 0L) {
                        presenter?.queryStudentConfirm(liveBean?.id.orEmpty(), CF_CODE_REPLY_HINT)
                    }
                }
            }
        }
    }

    /**
     * Remaining minutes equal delayMinutes plus timeCount minus the elapsed whole minutes.
     * Example: timeCount 45, no delay and 2 460 000 ms elapsed (41 min) gives 4, which is shown.
     * At 45 minutes the value is 0, so the timer stops and the end-or-extend dialog opens. After
     * an extension, 50 minutes gives 0 again, and because delayMinutes is 5 the exceeded dialog is
     * forced.
     */
    private fun updateCountDown(vodPosition: Long) {
        val timeCount = liveBean?.timeCount ?: 0
        val fmtLeft = delayMinutes + timeCount - vodPosition / 60000 // 剩余分钟数
        val tvLiveCountDownTime = findViewById<TextView>(R.id.tvLiveCountDownTime)
        // The label appears only once 5 or fewer minutes remain.
        if (fmtLeft <= 5) {
            tvLiveCountDownTime?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLiveCountDownTime)?.text =
                getString(R.string.live_count_down_time, fmtLeft)
            if (fmtLeft < 1) {
                CountDownTask.getInstance().stop()
                // A negative remainder, or a delay that has already been used, skips the extend
                // offer and ends through the exceeded dialog.
                if (fmtLeft < 0 || delayMinutes > 1) {
                    showConfirmDialog(CF_CODE_EXCEEDED)
                } else {
                    // The dialog cannot be cancelled, so the teacher has to choose between ending
                    // now and extending by 5 minutes.
                    MaterialDialog.Builder(this).apply {
                        content("直播已经结束, 是否马上结束直播？")
                        positiveText("确定")
                        negativeText("延长5分钟")
                        onPositive { _, _ ->
                            showConfirmDialog(CF_CODE_END_LIVE)
                        }
                        // Restarts the timer that was stopped above, now 5 minutes further out.
                        onNegative { _, _ ->
                            delayMinutes = 5
                            startLiveTimer()
                        }
                        cancelable(false)
                    }.show()
                }
            }
        } else {
            // With more than 5 minutes left, the label is hidden and its text cleared.
            tvLiveCountDownTime?.visibility = View.GONE
            findViewById<TextView>(R.id.tvLiveCountDownTime)?.text = ""
        }
    }

    override fun showConfirmResult(
        responseData: QueryStudentComfirmRespData?,
        code: Int?
    ) {
        // The code echoed from queryStudentConfirm routes the reply. A missing response passes a
        // null status.
        showConfirmDialog(code, responseData?.comfirmStatus)
    }

    /**
     * 显示确认信息对话框
     */
    private fun showConfirmDialog(code: Int?, replyStatus: Int? = 0) {
        when (code) {
            // The exceeded case always shows its fixed message. COUNT_DOWN for liveType "2" with a
            // status other than 1 asks whether to cancel the Q&A. Every other case asks for a
            // plain exit confirmation.
            CF_CODE_COUNT_DOWN, CF_CODE_EXCEEDED -> {
                val message =
                    when {
                        code == CF_CODE_EXCEEDED ->
                            "当前直播已经超时, 退出直播间！"

                        AppState.liveInfo.liveType == "2" &&
                            replyStatus != 1 ->
                            "学生还未进入直播，是否取消本次答疑？"

                        else ->
                            "是否确定退出直播间？"
                    }
                MaterialDialog.Builder(this).apply {
                    content(message)
                    positiveText(R.string.confirm)
                    // Only the COUNT_DOWN variant gets a cancel button and can be dismissed. The
                    // exceeded variant leaves confirm as the only way out.
                    if (code == CF_CODE_COUNT_DOWN) {
                        negativeText(R.string.cancel)
                    }
                    cancelable(code == CF_CODE_COUNT_DOWN)
                    onPositive { _, _ ->
                        presenter?.endLive(liveBean?.id.orEmpty())
                    }
                    autoDismiss(true)
                    show()
                }
            }

            // Chosen from the end-or-extend dialog; it ends the live without asking again.
            CF_CODE_END_LIVE -> {
                presenter?.endLive(liveBean?.id.orEmpty())
            }

            CF_CODE_REPLY_HINT -> {
                // Status 2 pairs with a message saying the student cancelled the Q&A. That message
                // is built with type 19, marked read, and handed to handleImMessage locally
                // instead of being sent through ImManager.
                when (replyStatus) {
                    2 -> {
                        val reqData = ImMsgInfo(isRead = true).also {
                            it.userId = AppState.liveInfo.userID
                            it.userName = AppState.liveInfo.userName
                            it.type = 19
                            it.msg = "学生已经取消了答疑，确定退出直播间？"
                        }
                        handleImMessage(reqData)
                    }
                }
                // A missing status is stored as 0, which keeps the polling in onElapsedSince going.
                answerStatus = replyStatus ?: 0
            }
        }
    }

    /**
     * Below Android M there is no runtime overlay check, so this returns true. From M on,
     * Settings.canDrawOverlays decides.
     */
    private fun canDrawOverlays(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        return sdkInt < Build.VERSION_CODES.M ||
            sdkInt >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)
    }

    private fun showLivePopWindow() {
        // Without permission, this opens the system overlay settings for this package. The result
        // callback checks again, because the user can return without granting it.
        if (!canDrawOverlays()) {
            launchForResult(
                Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + packageName)
                )
            ) {
                if (canDrawOverlays()) {
                    startLiveWindowService()
                } else {
                    showToast2("请在设置中开启悬浮窗权限")
                }
            }
        } else {
            startLiveWindowService()
        }
    }

    private fun startLiveWindowService() {
        // Stops any earlier service intent before the new one replaces it.
        serviceIntent?.let { stopService(it) }
        serviceIntent = null
        val newIntent = Intent(this, LiveingWindowsService::class.java)
        newIntent.putExtra("userId", liveBean?.userID)
        serviceIntent = newIntent
        // Binds with BIND_AUTO_CREATE, which creates the service if needed, using the connection
        // shared in LiveActivity. Screen sharing then starts, and the task moves to the back.
        bindService(newIntent, LiveActivity.serviceConnection, Context.BIND_AUTO_CREATE)
        LiveVideoManager.instance.startScreenShare(null, liveBean?.userID)
        moveTaskToBack(true)
    }

    /**
     * Builds an IM message with status 3, the user as target, and syncStatus as its type (callers
     * here use 31, 32 or 33). A null userInfo leaves those fields null. The default callback
     * ignores the reply.
     */
    fun sendSyncInteract(userInfo: LiveUserInfo?, callBack: (ImMsgInfo?) -> Unit = {}) {
        val msgInfo = ImMsgInfo()
        msgInfo.userId = userInfo?.userId
        msgInfo.userName = userInfo?.name
        msgInfo.status = 3
        msgInfo.targetInfo = userInfo
        msgInfo.type = userInfo?.syncStatus
        ImManager.instance.sendMessage(msgInfo, callBack, false)
    }

    /**
     * Authorization changes need no handling on the teacher side.
     */
    override fun onAuthChanged(isOk: Boolean?) {
    }

    override fun onEndLiveResult(code: Int?, desc: String?) {
        // Codes 200 and 201 both go on to the IM end command, and 201 shows its description first.
        // Any other code only shows the description.
        when (code) {
            200, 201 -> {
                if (code == 201) {
                    showToast2(desc)
                }
                ImManager.instance.sendCommand(
                    "endLive",
                    3,
                    {
                        // The live ends locally only after the IM end command is acknowledged with
                        // msgCode 0. The IM connection is dropped after finishLive, not before.
                        if (it == null || it.msgCode != 0) {
                            showToast2("退出异常")
                        } else {
                            finishLive()
                            ImManager.instance.disconnect()
                        }
                    },
                    true
                )
            }
            else -> showToast2(desc)
        }
    }

    override fun onError(code: Int?, desc: String?, data: Any?) {
        // Every presenter error shows only its description; no state is rolled back.
        showToast2(desc)
    }

    /* 显示打开的文件名 */
    override fun showHintFileOpt(
        filePath: String?,
        fileName: String?,
        isVideo: Boolean?
    ) {
        // The row is hidden when isVideo is false or the name is empty. A null isVideo with a name
        // still shows it.
        if (isVideo == false || fileName.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llBoardFileOpt)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llBoardFileOpt)?.visibility = View.VISIBLE
            var name = fileName
            // Names longer than 8 characters keep their extension plus the two characters before
            // the dot. Example: "lesson_plan_final.pdf" has its dot at 17, so the suffix taken
            // from 15 is "al.pdf".
            if (name.length > 8) {
                // 保留扩展名及其前两个字符
                val postfix = if (name.contains(".")) {
                    // coerceAtLeast(0) keeps the start index valid when the dot sits at index 0 or
                    // 1.
                    name.substring((name.lastIndexOf(".") - 2).coerceAtLeast(0), name.length)
                } else {
                    ""
                }
                name = StringUtils.ellipsize(name, "..." + postfix, 8)
            }
            findViewById<TextView>(R.id.tvLiveFileName)?.text = name
        }
        (videoFragment as? TeacherVideoFragment)?.updateRotateButton(isVideo)
        findViewById<CustomCheckbox>(R.id.cbLiveFileShowHint)?.tag = filePath
    }

    /* 显示学生列表 */
    override fun showStudentList(students: ArrayList<LiveUserInfo>?) {
        // An empty or null list hides the badge and removes its click listener, so the popup
        // cannot open with no students.
        if (students.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.flLiveRaiseHand)?.apply {
                setOnClickListener(null)
                visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.flLiveRaiseHand)?.apply {
                setOnClickListener(this@LiveTeacherActivity)
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvLiveRaiseHandCount)?.text = students.size.toString()
        }
    }

    /**
     * Applies the same greying rule as the page arrows: first step at 1 or below, last step at
     * totalStep or above.
     */
    override fun onStepChanged(step: Int, totalStep: Int) {
        findViewById<ImageView>(R.id.ivBoardPreviousStep)?.setBackgroundResource(
            if (step <= 1) R.mipmap.icon_bu_previous_step_unable
            else R.mipmap.icon_bu_previous_step
        )
        findViewById<ImageView>(R.id.ivBoardNextStep)?.setBackgroundResource(
            if (step >= totalStep) R.mipmap.icon_bu_next_step_unable
            else R.mipmap.icon_bu_next_step
        )
    }

    override fun onDataSynced(data: Any?) {
        // 连接IM
        if (data == true) {
            ImManager.instance.connect(AppState.liveInfo?.id)
            if (liveBean?.recordFlag == 1) {
                presenter?.queryLiveBean(liveBean?.id.orEmpty())
            }
        }
    }

    /* 显示上传的图片列表 */
    override fun showScreenshots(screenshots: ArrayList<AddScreenshotReqData>?) {
        // A new note dialog is built on each result. The field keeps the latest one so removeNote
        // can remove notes from it.
        noteDialog3 = LiveNoteDialog(this)
        noteDialog3?.show()
        // The delete callback sends the screenshot id, or an empty string if the id is null.
        noteDialog3?.setNotes(screenshots) {
            presenter?.deleteScreenshot(it.orEmpty())
        }
    }

    override fun removeNote(id: String?) {
        // Has no effect before the first screenshot dialog exists.
        noteDialog3?.removeNote(id)
    }

    override fun onRaiseHand() {
        // Also runs when the raise-hand popup is dismissed, which refreshes the count badge.
        presenter?.queryLiveUsers(AppState.liveInfo?.id.orEmpty())
    }

    override fun bindViews() {
        super.bindViews()
        findViewById<ImageView>(R.id.ivLiveFinish)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvLiveFinish)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilClass)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilCloud)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilHand)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLiveUtilH5Res)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardUtilShowHint)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardMagnify)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardShrink)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardReducePage)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardAddPage)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardPreviousPage)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardPreviousStep)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardNextPage)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBoardNextStep)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvBoardRepeal)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvBoardReform)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLiveSyncClose)?.setOnClickListener(this)
        findViewById<CustomCheckbox>(R.id.cbLiveSyncShowHint)?.setOnClickListener(this)
        // This box uses a checked-change listener instead of onClick, so that
        // onFileShowHintToggled can revert fast clicks.
        findViewById<CustomCheckbox>(R.id.cbLiveFileShowHint)
            ?.setOnCheckedChangeListener(::onFileShowHintToggled)
        // A double tap on the shared view toggles the sync status through ShareViewTouchCallback.
        findViewById<TXCloudVideoView>(R.id.tvvShareView)
            ?.setOnTouchListener(ShareViewTouchListener(ShareViewTouchCallback()))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // For liveType "2" the server is asked first, and the dialog waits for
            // showConfirmResult. Other types show the exit dialog at once.
            R.id.tvLiveFinish, R.id.ivLiveFinish -> {
                if (AppState.liveInfo.liveType == "2") {
                    presenter?.queryStudentConfirm(liveBean?.id.orEmpty(), CF_CODE_COUNT_DOWN)
                } else {
                    showConfirmDialog(CF_CODE_COUNT_DOWN)
                }
            }

            2131297659 -> {
                showLivePopWindow()
            }

            2131297289 -> {
                BoardManager.instance.selectMarquee()
            }

            2131297279 -> {
                BoardManager.instance.selectDrawTool()
            }

            2131297292 -> {
                showPenStylePopup()
            }

            R.id.rbLiveUtilEraser -> {
                // Like the font popup, it is anchored to its own button and shifted by offsetX.
                clearSetPopup.showAtAnchorView(
                    findViewById<CustomRadioButton>(R.id.rbLiveUtilEraser),
                    2, 1, offsetX, 0
                )
            }

            R.id.rbLiveUtilFont -> {
                textStylePopup.showAtAnchorView(
                    findViewById<CustomRadioButton>(R.id.rbLiveUtilFont),
                    2, 1, offsetX, 0
                )
            }

            2131297288 -> {
                BoardManager.instance.selectGestureZoom()
            }

            R.id.rbLiveUtilClass -> {
                // Builds a new dialog on each click and keeps the latest one in the field. The
                // cycle time is refreshed after show, and the keyboard is hidden.
                val dlg = ClassManagerDialog(this).also { classManagerDialog = it }
                dlg.show()
                classManagerDialog?.refreshCycleTime()
                KeyboardUtils.hideSoftInput(view)
            }

            2131297293 -> {
                BoardManager.instance.takeSnapshot(
                    AppState.liveInfo?.liveName
                ) { setScreenShareUrl(it) }
            }

            2131297291 -> {
                presenter?.queryScreenshotList(AppState.liveInfo?.id.orEmpty())
            }

            2131297290 -> {
                imPopup.showAtAnchorView(
                    findViewById<CustomCheckbox>(R.id.cbLiveUtils),
                    0, 1, -10, 0
                )
            }

            R.id.rbLiveUtilCloud -> {
                // Builds a fresh repository dialog on each click; the field keeps only the newest
                // one.
                repositoryDialog = LiveRepositoryDialog(this)
                repositoryDialog?.show()
            }

            R.id.flLiveRaiseHand -> { // 举手列表
                // Builds a new popup on each click. On dismiss it queries the students again, so
                // the badge count stays current.
                val popup = RaiseHandPopup(this)
                popup.setFocusAndOutsideEnable<RaiseHandPopup>(true)
                popup.createPopup<RaiseHandPopup>()
                popup.showAtAnchorView(findViewById<CustomCheckbox>(R.id.cbLiveUtils), 0, 1, -10, 0)
                popup.setDismissCallBack {
                    onRaiseHand()
                }
            }

            2131297294 -> {
                settingPopup.showAtAnchorView(
                    findViewById<CustomCheckbox>(R.id.cbLiveUtils),
                    0, 1, -10, 0
                )
            }

            R.id.rbLiveUtilH5Res -> {
                H5ResDialog(this).show()
            }

            // 工具栏
            R.id.ivBoardUtilShowHint -> {
                // Returns early if the toggle icon is missing. Otherwise it flips llBoardContent,
                // showing icon_bu_show while the content is hidden and icon_bu_hint while it is
                // visible.
                val ivBoardUtilShowHint = findViewById<ImageView>(R.id.ivBoardUtilShowHint) ?: return
                val showHints = findViewById<LinearLayout>(R.id.llBoardContent)?.visibility == View.VISIBLE
                val llBoardContent = findViewById<LinearLayout>(R.id.llBoardContent)
                val iconRes =
                    if (showHints) {
                        llBoardContent?.visibility = View.GONE
                        R.mipmap.icon_bu_show
                    } else {
                        llBoardContent?.visibility = View.VISIBLE
                        R.mipmap.icon_bu_hint
                    }
                ivBoardUtilShowHint.setBackgroundResource(iconRes)
            }

            R.id.ivBoardMagnify -> {
                // Displays whatever value zoomIn returns, with a percent sign appended; the shrink
                // case does the same with zoomOut.
                val scale = "${BoardManager.instance.zoomIn()}" + "%"
                findViewById<TextView>(R.id.tvBoardScale)?.text = scale
            }

            R.id.ivBoardShrink -> {
                val scale = "${BoardManager.instance.zoomOut()}" + "%"
                findViewById<TextView>(R.id.tvBoardScale)?.text = scale
            }

            R.id.ivBoardAddPage -> {
                BoardManager.instance.addBoard()
            }

            R.id.ivBoardReducePage -> {
                BoardManager.instance.deleteCurrentBoard()
            }

            R.id.ivBoardPreviousPage -> {
                BoardManager.instance.prevBoard()
            }

            R.id.ivBoardNextPage -> {
                BoardManager.instance.nextBoard()
            }

            R.id.ivBoardPreviousStep -> {
                BoardManager.instance.prevStep()
            }

            R.id.ivBoardNextStep -> {
                BoardManager.instance.nextStep()
            }

            R.id.tvBoardRepeal -> {
                BoardManager.instance.undo()
            }

            R.id.tvBoardReform -> {
                BoardManager.instance.redo()
            }

            R.id.cbLiveSyncShowHint -> {
                // Reads the state after the click: checked sends 31 and unchecked sends 32. The
                // message is still sent when the tag is not a LiveUserInfo, just with null fields.
                val userInfo = findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag as? LiveUserInfo
                if (userInfo != null) {
                    userInfo.syncStatus =
                        if (findViewById<CustomCheckbox>(R.id.cbLiveSyncShowHint)?.isChecked == true) 31
                        else 32
                }
                sendSyncInteract(userInfo)
            }

            R.id.ivLiveSyncClose -> {
                val userInfo = findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag as? LiveUserInfo
                // Status 33 goes with closing the sync view; the same null handling applies.
                userInfo?.syncStatus = 33
                sendSyncInteract(userInfo)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Turns handwriting back on each time the activity resumes.
        BoardManager.instance.setHandwritingEnabled(true)
    }

    /**
     * Handles taps on the shared video view; only double taps do anything.
     */
    private inner class ShareViewTouchCallback : BaseTapListener.TapCallback {
        override fun onDoubleTap() {
            val userInfo =
                findViewById<TXCloudVideoView>(R.id.tvvShareView)?.tag as? LiveUserInfo
            // Does not change the checkbox. It sends the opposite status of its current state:
            // checked sends 32 and unchecked sends 31.
            val isChecked = findViewById<CustomCheckbox>(R.id.cbLiveSyncShowHint)?.isChecked ?: false
            userInfo?.syncStatus = if (isChecked) 32 else 31
            sendSyncInteract(userInfo)
        }

        override fun onSingleTap() {
            // 单击时无需处理
        }
    }

    /**
     * Adds nothing beyond passing the callback to BaseTapListener.
     */
    private class ShareViewTouchListener(callback: ShareViewTouchCallback) :
        BaseTapListener(callback)
}
