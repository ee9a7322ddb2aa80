/*
 * Shows a question prompt during a live class with a 60-second countdown and lets the student
 * confirm, defer or decline, reporting the outcome through dismissCallBack as a status string.
 * initViews binds the views and starts the shared CountDownTask. updateQuestion must run
 * afterwards to fill in the text and set interactiveLive, which decides whether a button calls
 * back directly or goes through AnswerQuestionPresenter. Server replies come back through showTip,
 * dismissDialog and onError, and every path that closes the dialog runs the overridden dismiss, so
 * the countdown is stopped.
 */
package com.welratro.arl.ui.live.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welratro.arl.R
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.widght.ScoreLinearLayout
import com.elrerel.app.base.BaseMvpDialog
import com.elrerel.app.network.thread.CountDownTask
import com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

class AnswerQuestionDialog(private val activity: Activity, val dismissCallBack: ((stus: String?) -> Unit)) : BaseMvpDialog<LiveNoticeView, AnswerQuestionPresenter>(activity), LiveNoticeView {

    private var countDownTextView: TextView? = null
    private var actionTextView: TextView? = null
    private var secondActionTextView: TextView? = null
    private var titleTextView: TextView? = null
    private var contentTextView: TextView? = null
    private var scoreLayout: ScoreLinearLayout? = null
    private var solveNumTextView: TextView? = null
    private var totalNumTextView: TextView? = null
    private var teacherNameTextView: TextView? = null
    private var teacherMsgLayout: LinearLayout? = null

    private var questionId: String? = null
    /**
     * Null until updateQuestion runs. While it is null, confirm and the timeout call back "1",
     * cancel calls back "0", and the second button does nothing.
     */
    private var interactiveLive: Boolean? = null

    override fun onError(code: Int?, msg: String?, data: Any?) {
        showToast(msg)
        // Code -100 is what the presenter passes for a transport failure, so the dialog stays open
        // after the toast and the student can try again. Any other code, including null, reports
        // "0" and closes the dialog.
        if (null == code ||  -100 != code) {
            // 非网络异常(-100)时，通知回调并关闭
            dismissCallBack("0")
            dismiss<AnswerQuestionDialog>()
        }
    }

    @Suppress("DEPRECATION")
    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(context!!)
        builder.customView(R.layout.view_aq_confirm, false)
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // buttons, the timer or a server reply.
        builder.cancelable(false)
        return builder
    }

    fun updateQuestion(title: String?, content: String?,
                       teacherName: String?, score: String?, total: String?, solve: String?) {
        titleTextView?.text = title
        contentTextView?.text = content

        val liveInfo = AppState.liveInfo
        // 只有互动频道，才需要考虑调用接口和不能取消的逻辑
        interactiveLive = (liveInfo?.liveType == "2")
        if (interactiveLive == false) {
            teacherMsgLayout?.visibility = View.GONE
            secondActionTextView?.visibility = View.GONE
            actionTextView?.text = activity.getString(R.string.confirm)
        }else {
            teacherMsgLayout?.visibility = View.VISIBLE
            secondActionTextView?.visibility = View.VISIBLE
            actionTextView?.text = activity.getString(R.string.aq_start)

            teacherNameTextView?.text = teacherName
            solveNumTextView?.text = activity.getString(R.string.aq_question_solve_num, solve)
            totalNumTextView?.text = activity.getString(R.string.aq_question_total_num, total)
            try {
                // Scores above 5 lose 5 before display: "8" shows 3 and "5" shows 5. A null score
                // shows 0. A non-numeric score throws NumberFormatException, which is swallowed,
                // so the score layout keeps whatever it showed before.
                var reward = score?.toInt() ?: 0
                if (reward > 5) {
                    reward -= 5
                }
                scoreLayout?.setScoreNumber(reward)
                scoreLayout?.setChangeable(false)
            } catch (ex: Exception) {
            }
        }

    }

    private fun onConfirmClick(view: View) {
        // 点击确认/抢答 按钮
        if (interactiveLive == true) {
            // In interactive mode the dialog does not close here; it closes in showTip once the
            // server accepts operType "1".
            presenter?.sendOperation(AppState.liveInfo?.id, "1")
        }else {
            dismissCallBack("1")
        }
    }

    private fun onSecondClick(view: View) {
        // 点击稍等,暂不理会 按钮
        if (interactiveLive == true) {
            presenter?.sendOperation(AppState.liveInfo?.id, "2")
        }
    }

    // 点击关闭按钮,不再回答问题
    private fun onCancelClick(view: View) {
        // Interactive mode asks the server to cancel and waits for the reply. Otherwise "0" is
        // reported at once without closing the dialog here.
        if (interactiveLive == true) {
            // 互动双师需要调接口
            presenter?.cancelGrabQuestion(questionId)
        }else {
            dismissCallBack("0")
        }
    }

    override fun showTip(operType: String?) {
        // operType is the value sent in sendOperation, so the callback receives "1" from confirm
        // or the timeout and "2" from the second button.
        dismissCallBack(operType)
        // 展示提示并且关闭时，都通过dismiss 方法
        dismiss<AnswerQuestionDialog>()
    }

    fun setQuestionId(questionId: String?): AnswerQuestionDialog {
        this.questionId = questionId
        return this
    }

    override fun dismissDialog() {
        // Reached after a successful cancel request. It only reports "0" and does not itself call
        // dismiss.
        dismissCallBack("0")
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : CustomMaterialDialog> dismiss(): T {
        // CountDownTask is a shared singleton, so it is stopped before closing to keep this
        // dialog's listener from ticking or firing onFinish after the dialog is gone.
        CountDownTask.getInstance().stop()
        super.dismiss<T>()
        return this as T
    }

    override fun createPresenter(): AnswerQuestionPresenter {
        return AnswerQuestionPresenter()
    }

    override fun initViews(context: Context) {
        super.initViews(context)

        // 查询各个元素
        countDownTextView = findViewById(R.id.tvCountdown)
        actionTextView = findViewById(R.id.tvConfirm)
        secondActionTextView = findViewById(R.id.tvSetTheLecture)

        // 注册点击事件监听
        actionTextView?.setOnClickListener(::onConfirmClick)
        secondActionTextView?.setOnClickListener(::onSecondClick)

        // When the 60 seconds run out, the timer acts exactly like a confirm click, including the
        // interactive server request.
        CountDownTask.getInstance().start(60, object: CountDownTask.CountDownListener {
                override fun onFinish() {
                    if (interactiveLive == true) {
                        presenter?.sendOperation(AppState.liveInfo?.id, "1")
                    }else {
                        dismissCallBack("1")
                    }
                }
                override fun onTick(remaining: Int) {
                    countDownTextView?.text = context?.getString(R.string.aq_count_down_time, remaining)
                }
            })

        titleTextView = findViewById<View?>(R.id.tvAQTitle) as TextView?
        contentTextView = findViewById<View?>(R.id.tvAQContent) as TextView?
        scoreLayout = findViewById<View?>(R.id.slAQScore) as ScoreLinearLayout?
        solveNumTextView = findViewById<View?>(R.id.tvQuestionSolveNum) as TextView?
        totalNumTextView = findViewById<View?>(R.id.tvQuestionTotalNum) as TextView?
        findViewById<View?>(R.id.tvAQCancel)?.setOnClickListener(::onCancelClick)
        teacherMsgLayout = findViewById<View?>(R.id.llTeacherMsg) as LinearLayout?
        teacherNameTextView = findViewById<View?>(R.id.tvTeacherName) as TextView?
    }
}
