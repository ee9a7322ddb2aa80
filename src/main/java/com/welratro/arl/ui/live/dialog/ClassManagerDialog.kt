/*
 * Runs a dialog for managing students in a live class. It asks the presenter for a live summary,
 * lists the students, and turns taps on each row's toggles into presenter update calls. The view
 * callbacks showUserInfo and showResult flip the student's state locally, send a matching instant
 * message through ImManager and refresh the list. Three settings (live open, live until close and
 * a cycle time) are kept in companion fields, so they outlast the dialog and other code can read
 * them through the companion getters. The search box filters the cached student list by name on
 * each keystroke.
 */
package com.welratro.arl.ui.live.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.adapter.ClazzManagerAdapter
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.widget.CustomCheckbox
import com.elrerel.app.base.BaseMvpDialog
import com.elrerel.app.util.ViewUtils
import com.elrerel.app.network.thread.ktxRunOnUi
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

internal class ClassManagerDialog(context: Activity) :
    BaseMvpDialog<LiveSummaryView, LiveInteractionPresenter>(context),
    LiveSummaryView {

    override fun createPresenter(): LiveInteractionPresenter {
        return LiveInteractionPresenter()
    }

    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        // The non-null assertion means a null context throws here instead of building the dialog.
        return MaterialDialog.Builder(context!!).apply {
            customView(R.layout.view_live_class_manager, false)
        }
    }

    private var recyclerView: RecyclerView? = null
    private var cycleTimeEdit: EditText? = null
    private var searchEdit: EditText? = null
    private var liveOpenBox: CustomCheckbox? = null
    private var liveUtilCloseBox: CustomCheckbox? = null
    private var adapter: ClazzManagerAdapter? = null
    /**
     * This is the unfiltered list from the last summary. The search filter always starts from it,
     * not from the adapter's current, possibly filtered, list.
     */
    private var students: ArrayList<LiveUserInfo>? = null

    /**
     * These values live in the companion object, so they survive dismissing and recreating the
     * dialog and every instance shares them. initViews copies the two checkbox states back into
     * the views.
     */
    companion object {
        private var liveUtilCloseChecked = false
        private var liveOpenChecked = true
        private var cycleTime = 30

        val isLiveOpen: Boolean
            get() = liveOpenChecked

        val isLiveUtilClose: Boolean
            get() = liveUtilCloseChecked

        fun getCycleTime(): Int = cycleTime
    }

    override fun showSummary(data: QueryLiveSummaryRespData?) {
        // A null response leaves students null.
        this.students = data?.studentLiveCourseList
        adapter?.loadSummary(data)
    }

    override fun showUserInfo(student: LiveUserInfo?, type: String?, message: String?) {
        // Builds one message whose type depends on which flag is toggled and on the student's
        // current value, then flips that value in place. For example, speakFlag "0" gives type 7
        // and becomes "1", while any other value gives type 6 and becomes "0". Rewards are sent
        // with isCommand false; every other type, including null, is sent with isCommand true.
        ImManager.instance.sendMessage(ImMsgInfo().apply {
            // A null or unmatched type sets no fields, but the message is still sent.
            type?.run {
                when (this) {
                    "speak_flag" -> {
                        userId = student?.userId
                        userName = student?.name
                        student?.run {
                            if (speakFlag == "0") {
                                this@apply.type = 7
                                speakFlag = "1"
                            } else {
                                this@apply.type = 6
                                speakFlag = "0"
                            }
                        }
                    }
                    "microphone_flag" -> {
                        userId = student?.userId
                        userName = student?.name
                        student?.run {
                            if (microphoneFlag == "0") {
                                this@apply.type = 5
                                microphoneFlag = "1"
                            } else {
                                this@apply.type = 4
                                microphoneFlag = "0"
                            }
                        }
                    }
                    "camera_flag" -> {
                        userId = student?.userId
                        userName = student?.name
                        student?.run {
                            if (cameraFlag == "0") {
                                this@apply.type = 9
                                cameraFlag = "1"
                            } else {
                                this@apply.type = 8
                                cameraFlag = "0"
                            }
                        }
                    }
                    "push_flag" -> {
                        userId = student?.userId
                        userName = student?.name
                        student?.run {
                            // The push flag maps the other way round from the other flags: "0"
                            // gives type 12 and any other value gives 13.
                            if (pushFlag == "0") {
                                this@apply.type = 12
                                pushFlag = "1"
                            } else {
                                this@apply.type = 13
                                pushFlag = "0"
                            }
                        }
                    }
                    "reward_count" -> {
                        student?.run {
                            // A null count is treated as 0, so the first reward gives 1.
                            this.rewardCount = (rewardCount ?: 0) + 1
                        }
                        userId = student?.userId
                        userName = student?.name
                        this@apply.msg = message
                        this@apply.type = 14
                    }
                }
            }
        }, isCommand = type != "reward_count")

        // Refreshes the row on the UI thread via ktxRunOnUi, using the student object changed
        // above.
        ktxRunOnUi {
            adapter?.updateUser(student)
        }
    }

    override fun onError(code: Int?, message: String?, extra: Any?) {
        showToast(message)
    }

    /**
     * Status "0" lowers the hand (type 17); any other status raises it (type 16). An unknown
     * userId sends no message.
     */
    public override fun showResult(userId: String?, status: String?) {
        val userInfo = adapter?.findUserById(userId)
        val row = ImMsgInfo()
        row.userId = userInfo?.userId
        row.userName = userInfo?.name
        userInfo?.run {
            if (status == "0") {
                row.type = 17
                handStatus = "0"
            } else {
                row.type = 16
                handStatus = "1"
            }
        }
        if (userInfo != null) ImManager.instance.sendMessage(row, isCommand = true)
        // When a hand is raised, every other student in the adapter's current list is set to "0",
        // so at most one hand is up there.
        if (userInfo?.run { handStatus == "1" } == true) {
            adapter?.data?.forEach {
                if (it?.userId == userInfo.userId) {
                    it?.handStatus = "1"
                } else {
                    it?.handStatus = "0"
                }
            }
        }
        // This runs even when userId matched no student.
        adapter?.notifyDataSetChanged()
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        recyclerView = findViewById(R.id.rvLiveStudent)
        cycleTimeEdit = findViewById(R.id.tvCycleTime)
        searchEdit = findViewById(R.id.etClzManagerSearch)
        liveOpenBox = findViewById(R.id.rbLiveOpen)
        liveUtilCloseBox = findViewById(R.id.rbLiveUtilClose)
        // The states are restored before the listeners below are attached, so restoring them fires
        // no listener.
        liveOpenBox?.isChecked = liveOpenChecked
        liveUtilCloseBox?.isChecked = liveUtilCloseChecked
        findViewById<ImageView>(R.id.tvAddCycleTime)?.setOnClickListener {
            addCycleTime()
        }
        findViewById<ImageView>(R.id.tvReduceCycleTime)?.setOnClickListener {
            reduceCycleTime()
        }
        initRecyclerView(context)
        // initRecyclerView must run first, because showSummary writes through adapter and a null
        // adapter would drop the data.
        requestSummary()
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering is a case-sensitive substring match on name, and students with no name
                // never match.
                if (s == null || s.isEmpty()) {
                    adapter?.setList(students)
                } else {
                    // 查询
                    adapter?.setList(students?.filter { it.name?.contains(s.toString()) == true })
                }
            }
        })
        // Unchecking live open also unchecks live until close, whose own listener then stores
        // false.
        liveOpenBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            liveOpenChecked = isChecked
            if (!isChecked) {
                liveUtilCloseBox?.isChecked = false
            }
        }
        // Checking live until close forces live open on, so until-close is never stored as true
        // with open false.
        liveUtilCloseBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            liveUtilCloseChecked = isChecked
            if (isChecked) {
                liveOpenBox?.isChecked = true
            }
        }
        findViewById<ImageView>(R.id.ivClassManagerClose)?.setOnClickListener {
            dismiss<ClassManagerDialog>()
        }
        cycleTimeEdit?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Empty or non-numeric input becomes 0 and negatives are clamped to 0, for example
                // "-5" stores 0. The field itself still shows what was typed.
                cycleTime = cycleTimeEdit?.text?.toString()?.toIntOrNull() ?: 0
                cycleTime = if (cycleTime > 0) cycleTime else 0
                KeyboardUtils.hideSoftInput(v)
                // Returning true consumes the action; other actions return false and fall through
                // to the default handling.
                return@setOnEditorActionListener true // 完成设置
            }
            false
        }
    }

    private fun addCycleTime() {
        // Reads the field rather than cycleTime, so unsaved typed text counts. For example, "abc"
        // or "-3" becomes 0 and then 1.
        var time = cycleTimeEdit?.text?.toString()?.toIntOrNull() ?: 0
        time = if (time > 0) time else 0
        time += 1
        cycleTimeEdit?.setText(time.toString())
        cycleTime = time
    }

    internal fun refreshCycleTime() {
        // Writes the shared value back into the field, and does nothing before initViews has set
        // cycleTimeEdit.
        cycleTimeEdit?.setText(cycleTime.toString())
    }

    private fun reduceCycleTime() {
        var time = cycleTimeEdit?.text?.toString()?.toIntOrNull() ?: 0
        // The value never drops below 0: "1" gives 0, and "0" or "x" also give 0.
        time = if (time > 0) time - 1 else 0
        cycleTimeEdit?.setText(time.toString())
        cycleTime = time
    }

    private fun initRecyclerView(context: Context) {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ClazzManagerAdapter()
        recyclerView?.adapter = adapter
        // Only these child ids deliver clicks to the listener below.
        adapter?.addChildClickViewIds(
            R.id.cbCMBoard,
            R.id.cbCMIm,
            R.id.cbCMCamera,
            R.id.cbCMMicrophone,
            R.id.cbCMHandUp,
            R.id.flItemAward,
            R.id.cbCMAward
        )
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (ViewUtils.isFastClickView(view.id)) {
                return@setOnItemChildClickListener
            }
            val infoData = this.adapter?.data?.get(position)
            var childKey: String? = null
            var childStatus: String? = null
            // The when value only marks that an update call is needed, and null means none. The
            // board toggle goes to updateHandStatus instead. Each childStatus is the opposite of
            // the current flag: "0" gives "1", and anything else gives "0".
            val data = when(view.id) {
                R.id.cbCMBoard -> {
                    // 允许发言
                    presenter?.updateHandStatus(
                        infoData?.handStatus,
                        infoData?.studentId,
                        infoData?.userId,
                        infoData?.name
                    )
                    null
                }
                R.id.cbCMCamera -> {
                    // 摄像头开关
                    childKey = "camera_flag"
                    childStatus = if (infoData?.cameraFlag == "0") "1" else "0"
                    1
                }
                R.id.cbCMIm -> {
                    // 禁言
                    childKey = "speak_flag"
                    childStatus = if (infoData?.speakFlag == "0") "1" else "0"
                    2
                }
                R.id.cbCMMicrophone -> {
                    // 禁麦
                    childKey = "microphone_flag"
                    childStatus = if (infoData?.microphoneFlag == "0") "1" else "0"
                    3
                }
                R.id.cbCMHandUp -> {
                    // 举起手
                    childKey = "push_flag"
                    childStatus = if (infoData?.pushFlag == "0") "1" else "0"
                    4
                }
                R.id.flItemAward, R.id.cbCMAward -> {
                    // 奖励
                    childKey = "reward_count"
                    // A reward always sends "1"; showUserInfo does the counting.
                    childStatus = "1"
                    5
                }
                else -> null
            }
            data?.apply {
                // AppState.liveInfo must be set here, or the assertion throws; requestSummary uses
                // a safe call instead.
                presenter?.updateStudentLiveInfo(
                    hashMapOf(
                        "liveId" to AppState.liveInfo!!.id,
                        "userId" to infoData?.userId,
                        "key" to childKey,
                        "value" to childStatus
                    ),
                    infoData
                )
            }
        }
    }

    private fun requestSummary() {
        // A null id is passed when no live info is set.
        presenter?.queryLiveSummary(AppState.liveInfo?.id)
    }
}
