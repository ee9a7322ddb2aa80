/*
 * Presents a live room's participant management list and acts as the LiveRoomView for its own
 * LivePresenter; most of the view callbacks do nothing here. initViews attaches the presenter,
 * wires a room-wide microphone toggle and the list, then requests the room summary, which
 * showLiveSummary uses to fill the adapter and toggle. Each row switch click sends one flag change
 * through updateStudentLiveInfo with an integer tag. onUpdateStudentLiveInfo uses that same tag to
 * send a chat notice, flip the local flag and refresh the row. Hand changes take a separate path
 * through toggleHand and onUpdateHand.
 */
package com.welratro.arl.ui.view.dialog.live

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratro.arl.R
import com.welratro.arl.bean.req.QueryLiveSummaryReqData
import com.welratro.arl.bean.req.UpdateHandReqData
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.QueryHandListRespData
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.ImMsg
import com.welratro.arl.mvp.view.LiveRoomView
import com.welratro.arl.contract.LiveContract
import com.welratro.arl.presenter.live.LivePresenter
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.activity2.live.OldLiveActivity
import com.welratro.arl.ui.view.adapter.LiveManagerAdapter
import com.welratro.arl.ui.view.txlive.ImChatManager
import com.elrerel.app.network.thread.ktxRunOnUi
import com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

class LiveManagerDialog(context: OldLiveActivity) : CustomMaterialDialog(context),
    LiveRoomView {
    /**
     * Created in setupRecyclerView and null until initViews runs, so callbacks guard it with ?.
     */
    private var adapter: LiveManagerAdapter? = null

    /**
     * Its tag holds the room-wide forbid flag from the last summary and picks which bulk request a
     * click sends.
     */
    private var closeAllMicText: TextView? = null
    private var presenter: LiveContract? = null
    /**
     * Returned from getContext, so the presenter sees the owning activity.
     */
    private var activity: OldLiveActivity = context

    private fun setupRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        val adapter = LiveManagerAdapter()
        this.adapter = adapter
        recyclerView?.adapter = adapter
        // Only these ids reach the child click listener below.
        adapter.addChildClickViewIds(
            R.id.tvLiveManagerHand,
            R.id.tvLiveManagerAudio,
            R.id.tvLiveManagerVideo,
            R.id.tvLiveManagerHandUp,
            R.id.tvLiveManagerIm
        )
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as? LiveUserInfo
            val user = item ?: return@setOnItemChildClickListener
            val data = UpdateStudentLiveInfoReqData()
            data.liveId = AppState.liveInfo.id
            data.userId = user.userId
            // These tags are shared with onUpdateStudentLiveInfo: 1 camera, 2 chat, 3 microphone,
            // 4 push. A tag of -1 stops the handler here, so the hand switch sends no flag request
            // and goes only through toggleHand.
            val tag = when (view.id) {
                R.id.tvLiveManagerHand -> {
                    presenter?.toggleHand(user.handStatus, user.studentId, user.userId, user.name)
                    -1
                }
                R.id.tvLiveManagerAudio -> 3
                R.id.tvLiveManagerVideo -> 1
                R.id.tvLiveManagerHandUp -> 4
                R.id.tvLiveManagerIm -> 2
                else -> -1
            }
            if (tag == -1) return@setOnItemChildClickListener
            when (tag) {
                3 -> {
                    data.key = "microphone_flag"
                    // Each case requests the opposite of the current flag: "0" becomes "1", and
                    // anything else, even null, becomes "0". The row's own flag changes only
                    // later, in onUpdateStudentLiveInfo.
                    data.value = if (user.microphoneFlag == "0") "1" else "0"
                }
                4 -> {
                    data.key = "push_flag"
                    data.value = if (user.pushFlag == "0") "1" else "0"
                }
                1 -> {
                    data.key = "camera_flag"
                    data.value = if (user.cameraFlag == "0") "1" else "0"
                }
                2 -> {
                    data.key = "speak_flag"
                    data.value = if (user.speakFlag == "0") "1" else "0"
                }
            }
            // Passes the row object itself so the response handler can modify it and find it again
            // with updateUser.
            presenter?.updateStudentLiveInfo(data, user, tag)
        }
    }

    private fun loadLiveSummary() {
        val data = QueryLiveSummaryReqData()
        // Uses the same room id as the flag requests built in this dialog.
        data.liveId = AppState.liveInfo.id
        presenter?.queryLiveSummary(data)
    }

    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(context!!)
        builder.customView(R.layout.view_live_manager, false)
        return builder
    }

    override fun initViews(context: Context?) {
        // The presenter must be attached before loadLiveSummary below, which does nothing while
        // presenter is null.
        val presenter1 = LivePresenter()
        presenter = presenter1
        presenter1.attachView(this)
        closeAllMicText = findViewById<TextView>(R.id.tvCloseAllPeopleAudio) as TextView?
        closeAllMicText?.apply {
            // Starts true, so a click before any summary arrives sends openAllMicrophone.
            tag = true
            setOnClickListener {
                val items = adapter?.data ?: return@setOnClickListener
                // An empty list sends nothing.
                if (items.isEmpty()) return@setOnClickListener
                val data = UpdateStudentLiveInfoReqData()
                data.liveId = AppState.liveInfo.id
                // A false tag means the room is not forbidden, so the click closes all
                // microphones; a true tag opens them. Example: a summary flag of true gives tag
                // true and sends openAllMicrophone.
                data.key =
                    if (it.tag == false) "closeAllMicrophone" else "openAllMicrophone"
                // Tag 0 with no student marks a bulk change for onUpdateStudentLiveInfo.
                presenter?.updateStudentLiveInfo(data, null, 0)
            }
        }
        // The list is set up before the summary request so the summary has an adapter to fill.
        setupRecyclerView(findViewById<RecyclerView>(R.id.rvPeopleManager) as RecyclerView?)
        loadLiveSummary()
    }

    override fun showLiveSummary(data: QueryLiveSummaryRespData?) {
        adapter?.updateSummary(data)
        closeAllMicText?.apply {
            // A null summary or null flag counts as not forbidden.
            tag = data?.isForbidMaiAllFlag ?: false
            text = if (data?.isForbidMaiAllFlag == true) "全员开麦" else "全员禁麦"
        }
    }

    override fun showResourceList(data: ArrayList<FindResourceListRespData>?, folderName: String?,resourceType: String?) {
    }

    override fun showTeacherAndSelf(data: QueryTeacherAndSelfRespData?) {}

    override fun showHandList(data: ArrayList<QueryHandListRespData>?) {}

    override fun showStudentConfirm(data: QueryStudentComfirmRespData?, type: Int) {
    }

    override fun onUpdateStudentLiveInfo(
        data: UpdateStudentLiveInfoRespData?,
        req: UpdateStudentLiveInfoReqData?,
        student: LiveUserInfo?,
        tag: Int
    ) {
        // Default for the flag written back; it is replaced by "1" only when the old flag was "0".
        var value = "0"
        val imMsg = ImMsg()
        when (tag) {
            0 -> {
                // Bulk change: sends a type 4 chat message carrying whether all microphones were
                // opened. It then reloads the summary, so the list and toggle follow the server
                // state instead of being flipped locally.
                val type = req?.key == "openAllMicrophone"
                ImChatManager.getInstance().sendMessage(4, type, true)
                loadLiveSummary()
            }
            // Each per-student case follows one pattern: read the old flag, choose a message type
            // from it, send the message, then store the flipped value. Example for camera: an old
            // "0" gives type 9 and stores "1"; an old "1" gives type 8 and stores "0".
            1 -> {
                imMsg.status = 3
                imMsg.pId = student?.userId
                imMsg.pName = student?.name
                imMsg.isShow = true
                // With a null student, the message fields are still set, but nothing is sent and
                // no flag changes.
                if (student != null) {
                    if (student.cameraFlag == "0") {
                        imMsg.type = 9
                        value = "1"
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    } else {
                        imMsg.type = 8
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    }
                    // Written after the check above, because the branch depends on the old value.
                    student.cameraFlag = value
                }
            }
            2 -> {
                imMsg.status = 3
                imMsg.pId = student?.userId
                imMsg.pName = student?.name
                imMsg.isShow = true
                if (student != null) {
                    if (student.speakFlag == "0") {
                        imMsg.type = 7
                        value = "1"
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    } else {
                        imMsg.type = 6
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    }
                    student.speakFlag = value
                }
            }
            3 -> {
                imMsg.status = 3
                imMsg.pId = student?.userId
                imMsg.pName = student?.name
                imMsg.isShow = true
                if (student != null) {
                    if (student.microphoneFlag == "0") {
                        imMsg.type = 5
                        value = "1"
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    } else {
                        imMsg.type = 4
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    }
                    student.microphoneFlag = value
                }
            }
            4 -> {
                imMsg.status = 3
                imMsg.pId = student?.userId
                imMsg.pName = student?.name
                imMsg.isShow = true
                if (student != null) {
                    if (student.pushFlag == "0") {
                        imMsg.type = 12
                        value = "1"
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    } else {
                        imMsg.type = 13
                        ImChatManager.getInstance().sendMessage(3, imMsg, true)
                    }
                    student.pushFlag = value
                }
            }
        }
        // The adapter refresh runs inside ktxRunOnUi. In the bulk case, student is null, so
        // updateUser returns without changing the list.
        ktxRunOnUi {
            val currentAdapter = this.adapter
            currentAdapter?.updateUser(student)
            this.onEvent(imMsg.type)
        }
    }


    /**
     * Finds the row whose userId equals data.id. With no match, no message is sent and no flag
     * changes, though the list still redraws.
     */
    override fun onUpdateHand(data: UpdateHandReqData?) {
        val currentAdapter = adapter
        val user = currentAdapter?.findByUserId(data?.id)
        val msg = ImMsg()
        msg.status = 3
        msg.pId = user?.userId
        msg.pName = user?.name
        msg.isShow = true
        if (user != null) {
            // "0" lowers the hand with type 17; any other value, including null, raises it with
            // type 16.
            if (data?.handStatus == "0") {
                msg.type = 17
                user.handStatus = "0"
            } else {
                msg.type = 16
                user.handStatus = "1"
            }
        }
        if (user != null) ImChatManager.getInstance().sendMessage(3, msg, true)
        // Raising a hand lowers every other row's hand, so at most one row shows a raised hand
        // afterwards. Example: with rows A "1" and B "0", raising B leaves A "0" and B "1".
        if (user != null && user.handStatus == "1") {
            adapter?.run {
                for (item in this.data) {
                    item ?: continue
                    item.handStatus = if (item.userId == user.userId) "1" else "0"
                }
            }
        }
        // Redraws all rows, since several hand flags may have changed.
        adapter?.notifyDataSetChanged()
    }

    private fun onEvent(type: Any?) {

    }

    override fun showMessage(msg: String?): Void? {
        return null
    }

    override fun onUpdateStudentLiveInfoError(i: Int, msg: String?) {
    }

    override fun onHandUpdateError(i: Int, msg: String?) {
    }

    override fun onLiveEnded() {
    }

    override fun onEndLiveError(i: Int, msg: String?) {
    }

    override fun onResourceListError(i: Int, msg: String?) {
    }

    override fun onCommentError(i: Int, msg: String?) {
    }

    override fun onStartLiveError(i: Int, msg: String?) {
    }

    override fun onUploadScreenshotError(i: Int, msg: String?) {
    }

    override fun onConfirmError(i: Int, msg: String?) {
    }

    override fun onSummaryError(i: Int, msg: String?) {
    }

    override fun onClearHandsError(i: Int, msg: String?) {
    }

    override fun hideLoading(): Void? {
        return null
    }

    override fun showSchoolList(data: ArrayList<SchoolListRespData.Rows>?) {
    }

    override fun onRateQuestionError(i: Int, msg: String?) {}
    override fun onScreenshotUploaded(url: String?) {}

    override fun showLoading(): Void? {
        return null
    }

    override fun onStudentListError(i: Int, msg: String?) {
    }

    override fun onCheckResult(msg: String?) {
    }

    override fun onTeacherAndSelfError(i: Int, msg: String?) {
    }


    override fun onQuestionRated() {
    }

    override fun onScreenshotAdded() {
    }

    /**
     * Covariant return of the activity passed to the constructor.
     */
    override fun getContext(): OldLiveActivity {
        return activity
    }

    override fun onHandsCleared() {
    }

    override fun onLiveStarted() {
    }

}
