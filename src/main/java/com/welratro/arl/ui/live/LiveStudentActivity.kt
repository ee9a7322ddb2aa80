/*
 * Runs the student side of a live class on top of LiveActivity: it trims the shared toolbar,
 * routes taps to BoardManager, popups or presenter calls, and reacts to presenter and IM
 * callbacks. On first resume it asks the presenter whether the student has confirmed. An
 * unconfirmed result opens AnswerQuestionDialog, and that dialog's callback starts the live timer.
 * Board tools stay hidden until onAuthChanged grants access, and the same flag then goes to
 * BoardManager. Closing always passes through a confirmation dialog into onCloseConfirmed, which
 * for liveType "2" sends an IM notice before finishing.
 */
package com.welratro.arl.ui.live

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.dialog.AnswerQuestionDialog
import com.welratro.arl.ui.live.dialog.LiveNoteDialog
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.live.lf.StudentVideoFragment
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.elrerel.app.util.ViewUtils
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

/**
 * Acts as the single click listener for every toolbar control it registers in onContentReady and
 * bindViews, and as the ScreenshotReviewView that receives screenshot lists and note removals.
 */
class LiveStudentActivity : LiveActivity(), ScreenshotReviewView, View.OnClickListener {

    companion object {

        /**
         * Only the positive button of the close dialog built in onClick reaches this. Because it
         * lives in the companion, the activity is passed in rather than captured.
         */
        private fun onCloseConfirmed(
            activity: LiveStudentActivity,
            dialog: MaterialDialog?,
            action: DialogAction?,
        ) {
            // For liveType "2" the activity is not closed here: an IM message of type 19 goes out
            // first, and only its send callback calls finishLive(). Every other type calls
            // exit() at once.
            if (AppState.liveInfo.liveType == "2") {
                // The notice carries the current user's id and name from AppState.liveInfo
                // together with a fixed text, so the other side can tell who ended the session.
                val info = ImMsgInfo(isMySelf = false)
                info.userId = AppState.liveInfo.userID
                info.userName = AppState.liveInfo.userName
                info.type = 19
                info.msg = "学生已经结束答疑，确认退出直播！"
                // finishLive() runs inside the send callback, so it never runs before the
                // message send completes.
                ImManager.getInstance().sendMessage(info) { activity.finishLive() }
            } else {
                activity.exit()
            }
        }
    }

    private var noteDialog2: LiveNoteDialog? = null

    /**
     * Replaced each time showConfirmResult sees an unconfirmed result. The old dialog is dismissed
     * first, so two confirmation dialogs never stack.
     */
    private var confirmDialog: AnswerQuestionDialog? = null

    override fun onFirstResume() {
        super.onFirstResume()
        // The confirmation query is skipped only for liveType "1". A null live bean also triggers
        // it, with an empty id.
        if (liveBean?.liveType != "1") {
            // With a null presenter no query is sent, so showConfirmResult never fires and the
            // live timer is not started from the confirmation path.
            presenter
                ?.queryStudentConfirm(liveBean?.id.orEmpty())
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        // Both branches leave exactly one way to close, and each leads to the same confirmation
        // dialog. For liveType "2" the finish text and icon take that role and the back label
        // becomes inert. Other types hide the finish controls and use the back label, with its
        // back icon, instead.
        if (AppState.liveInfo.liveType == "2") {
            findViewById<TextView?>(R.id.tvLiveFinish)?.setOnClickListener(this)
            findViewById<ImageView?>(R.id.ivLiveFinish)?.setOnClickListener(this)
            findViewById<TextView?>(R.id.tvLiveFinish)?.visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.ivLiveFinish)?.visibility = View.VISIBLE
            // Passes 0 where the other branch passes the back icon, which fits the back label
            // losing its click listener below.
            ViewUtils.setCompoundDrawable(
                this, findViewById(R.id.tvLiveBackAndTime),
                0, ViewUtils.DrawablePosition.LEFT
            )
            findViewById<TextView?>(R.id.tvLiveBackAndTime)?.setOnClickListener(null)
        } else {
            findViewById<TextView?>(R.id.tvLiveFinish)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.ivLiveFinish)?.visibility = View.GONE
            ViewUtils.setCompoundDrawable(
                this, findViewById(R.id.tvLiveBackAndTime),
                R.mipmap.icon_live_back, ViewUtils.DrawablePosition.LEFT
            )
            findViewById<TextView?>(R.id.tvLiveBackAndTime)?.setOnClickListener(this)
        }
        (findViewById<View?>(R.id.rbLiveUtilMouse) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilPen) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilFont) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilEraser) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilLaserPen) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilClass) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilCloud) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveUtilHand) as CustomRadioButton?)?.visibility = View.VISIBLE
        (findViewById<View?>(R.id.rbLiveUtilH5Res) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.flLiveRaiseHand) as LinearLayout?)?.visibility = View.GONE
        // Of the toolbar tools, only the hand tool starts visible. The drawing tools stay hidden
        // until onAuthChanged grants the board.
        findViewById<View?>(R.id.icLiveBottomUtils)?.visibility = View.GONE
        (findViewById<View?>(R.id.cbLiveVideos) as CustomCheckbox?)?.visibility = View.GONE
        (findViewById<View?>(R.id.rbLiveBrushSelect) as CustomRadioButton?)?.visibility = View.GONE
        (findViewById<View?>(R.id.llLiveSync) as LinearLayout?)?.visibility = View.GONE
    }

    /**
     * commit() only schedules the transaction, so the returned fragment may not be attached to
     * flLVController yet when the caller receives it.
     */
    override fun createVideoFragment(): LiveVideoFragment {
        val fragment = StudentVideoFragment.newInstance(liveBean?.id)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flLVController, fragment)
        transaction.commit()
        return fragment
    }

    /**
     * The student screen ignores page changes, timer ticks and playback progress. This override
     * and the empty ones below only satisfy the base class.
     */
    override fun onPageChanged(currentPage: Int, totalPage: Int) {

    }

    override fun onLiveTick(time: Long) {

    }

    override fun onElapsedSince(progress: Long, duration: Long) {

    }

    /**
     * errorCode is not read. A null result or a confirmed flag shows nothing, and a false flag
     * opens the dialog. For example, when isComfirmFlag is false, the dialog shows the live name,
     * teacher, level and question counts from liveBean, and its callback later calls
     * startLiveTimer().
     */
    override fun showConfirmResult(data: QueryStudentComfirmRespData?, errorCode: Int?) {
        if (data != null) {
            if (!data.isComfirmFlag) {
                confirmDialog?.dismiss<AnswerQuestionDialog>()
                confirmDialog = null
                confirmDialog = AnswerQuestionDialog(this) { startLiveTimer() }
                confirmDialog?.updateQuestion(liveBean?.liveName, null, liveBean?.teacherName, liveBean?.levelCode, liveBean?.questionTotalNum, liveBean?.questionSolveNum)
                confirmDialog?.show()
            }
        }
    }

    override fun onEndLiveResult(code: Int?, msg: String?) {
    }

    /**
     * The hand tool is the one toolbar control visible from the start, so it gets its listener
     * here, after the base bindings.
     */
    override fun bindViews() {
        super.bindViews()
        (findViewById<View?>(R.id.rbLiveUtilHand) as CustomRadioButton?)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvLiveFinish,
            R.id.ivLiveFinish,
            R.id.tvLiveBackAndTime,
            -> { // 退出直播
                // Only the positive button continues to onCloseConfirmed. The negative button just
                // closes the dialog, and the live session keeps running.
                MaterialDialog.Builder(this)
                    .content(R.string.cl_student_close_hint)
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { dialog, action -> onCloseConfirmed(this@LiveStudentActivity, dialog, action) }
                    .show()
            }
            // These board tools can be clicked only after onAuthChanged has made their buttons
            // visible.
            R.id.rbLiveUtilMouse -> BoardManager.getInstance().selectGestureZoom()
            R.id.rbLiveUtilPen -> showPenStylePopup()
            // The eraser and font popups anchor on their own buttons and shift by offsetX. The
            // message and settings popups anchor on cbLiveUtils with a fixed -10 offset.
            R.id.rbLiveUtilEraser -> clearSetPopup.showAtAnchorView(
                findViewById(R.id.rbLiveUtilEraser),
                2,
                1,
                offsetX,
                0,
            )
            R.id.rbLiveUtilFont -> textStylePopup.showAtAnchorView(
                findViewById(R.id.rbLiveUtilFont),
                2,
                1,
                offsetX,
                0,
            )
            R.id.rbLiveUtilLaserPen -> BoardManager.getInstance().selectLaserPointer()
            R.id.rbLiveUtilClass -> BoardManager.getInstance().selectMarquee()
            // The live name may be null here. uploadScreenshot receives whatever the snapshot
            // callback produces.
            R.id.rbLiveUtilScreenshot -> BoardManager.getInstance().takeSnapshot(AppState.liveInfo?.liveName, this::uploadScreenshot)
            // Reports hand status "2" to the presenter. This differs from onHandRaised, which
            // sends an IM command.
            R.id.rbLiveUtilHand -> presenter?.updateHandStatus("2")
            // Uses an empty id when no live info is set. The list comes back through
            // showScreenshots.
            R.id.rbLiveUtilNote -> presenter?.queryScreenshotList(AppState.liveInfo?.id.orEmpty()) // 课堂云图
            R.id.rbLiveUtilMsg -> imPopup.showAtAnchorView(
                (findViewById<CustomCheckbox>(R.id.cbLiveUtils)),
                0,
                1,
                -10,
                0,
            )
            R.id.rbLiveUtilSetting -> settingPopup
                .showAtAnchorView(
                    (findViewById<CustomCheckbox>(R.id.cbLiveUtils)),
                    0,
                    1,
                    -10,
                    0,
                )
        }
    }

    override fun onHandRaised() {
        // Each refresh sends the RaiseHand command with value 2 over IM. Nothing here limits how
        // often it can be sent.
        ImManager.getInstance()
            .sendCommand("RaiseHand", 2)
    }

    override fun showHintFileOpt(message: String?, target: String?, showCourse: Boolean?) {
    }

    override fun onStepChanged(scales: Int, currentStep: Int) {

    }

    override fun showScreenshots(list: ArrayList<AddScreenshotReqData>?) {
        // Each list shown creates a new note dialog. The field keeps only the latest one, which is
        // the dialog that removeNote updates.
        noteDialog2 = LiveNoteDialog(this)
        noteDialog2?.show()
        // The dialog's delete callback forwards the note id to the presenter and substitutes an
        // empty string for a null id.
        noteDialog2?.setNotes(list) { presenter?.deleteScreenshot(it.orEmpty()) }
    }

    override fun removeNote(id: String?) {
        // If no list has been shown yet, this does nothing because the dialog is null.
        noteDialog2?.removeNote(id)
    }

    /**
     * Joins the IM group only when result is exactly Boolean true. Null, false or any other object
     * leaves the group unjoined.
     */
    override fun onDataSynced(result: Any?) {
        if (result == true) {
            ImManager.getInstance()
                .joinGroup(AppState.liveInfo?.id)
        }
    }

    override fun onRaiseHand() {}

    /**
     * Exactly five controls are toggled, including the brush selector, which onContentReady hid.
     * Any value other than true, null included, hides them, and only a grant shows the toast.
     */
    override fun onAuthChanged(granted: Boolean?) {
        if (granted == true) {
            showToast2("您可以操作白板了")
            (findViewById<View?>(R.id.rbLiveUtilMouse) as CustomRadioButton?)?.visibility = View.VISIBLE
            (findViewById<View?>(R.id.rbLiveUtilPen) as CustomRadioButton?)?.visibility = View.VISIBLE
            (findViewById<View?>(R.id.rbLiveUtilEraser) as CustomRadioButton?)?.visibility = View.VISIBLE
            (findViewById<View?>(R.id.rbLiveUtilFont) as CustomRadioButton?)?.visibility = View.VISIBLE
            (findViewById<View?>(R.id.rbLiveBrushSelect) as CustomRadioButton?)?.visibility = View.VISIBLE
        } else {
            (findViewById<View?>(R.id.rbLiveUtilMouse) as CustomRadioButton?)?.visibility = View.GONE
            (findViewById<View?>(R.id.rbLiveUtilPen) as CustomRadioButton?)?.visibility = View.GONE
            (findViewById<View?>(R.id.rbLiveUtilEraser) as CustomRadioButton?)?.visibility = View.GONE
            (findViewById<View?>(R.id.rbLiveUtilFont) as CustomRadioButton?)?.visibility = View.GONE
            (findViewById<View?>(R.id.rbLiveBrushSelect) as CustomRadioButton?)?.visibility = View.GONE
        }
        // granted is forwarded unchanged, so a null value reaches BoardManager as null rather than
        // false.
        BoardManager.getInstance().setDrawEnabled(granted)
    }
}
