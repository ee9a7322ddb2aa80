/*
 * Shows a live class's video tiles on the student side: a teacher tile, the user's own tile and a
 * stage tile for another student. initViews reads the live id and role from AppState, asks the
 * presenter for a summary and joins the video room with audio off. showTeacherAndSelf then fills
 * mainUser and secondUser and turns audio on for teachers or when the microphone flag is "1".
 * Later changes arrive through the remote video callback, instant messages in addImMsg, and the
 * view callbacks onStudentInfoUpdated and showUserInfo. Each path changes the shared mainUser,
 * secondUser or selectedUser and redraws tiles by view lookup, which does nothing once the view is
 * gone.
 */
package com.welratro.arl.ui.live.lf

import android.os.Bundle
import android.view.View
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveAllUserStatus
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveActivity
import com.welratro.arl.ui.live.LiveTeacherActivity
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.dialog.LiveImPopup
import com.welratro.arl.ui.live.studentstatus.LiveStudentStatusView
import com.welratro.arl.ui.live.control.LiveControlPresenter
import com.welratro.arl.widget.LiveVideoView
import com.elrerel.app.constant.ArgumentKeys
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class StudentVideoFragment :
    LiveVideoFragment(), LiveStudentStatusView {
    override fun getLayoutRes(): Int
        = R.layout.fragment_live_student_videos
    /**
     * Parsed with toIntOrNull in initViews, so a non-numeric id leaves it null, and the string
     * templates below then send the text "null".
     */
    private var liveId2: Int? = null

    fun refreshTeacherView() {
        // Redraws only the teacher tile from secondUser, and passes false as the second argument,
        // as the else branch of addImMsg also does.
        view?.findViewById<LiveVideoView>(R.id.lvvTeacher)?.setLiveUser(secondUser, false)
    }

    private fun enterRoom() {
        // A missing TRTC app id falls back to 0. liveId2 must already be set, so this only runs
        // from initViews after the assignment.
        LiveVideoManager.instance.enterRoom(context, AppState.sysConfig?.trtcAppid ?: 0, liveId2, AppState.liveInfo?.userID, AppState.liveInfo?.userSign)
        // Audio starts off and is switched on only in showTeacherAndSelf or onStudentInfoUpdated,
        // once the user's flags are known.
        LiveVideoManager.instance.setAudioEnabled(false)
        LiveVideoManager.instance.setRemoteVideoCallback {
            // isVideoOn is compared with true, so a null value counts as off. A teacher whose
            // video goes off falls through to the branches below.
            userId, isVideoOn ->

            if (isVideoOn == true && userId == secondUser?.userId) {
                refreshTeacherView()
            } else if (selectedUser != null) {
                // While a user is selected by message 31 or 32, a remote video change is re-sent
                // through the teacher activity. This happens only when the host is a
                // LiveTeacherActivity; otherwise nothing is sent.
                if(context is LiveTeacherActivity){
                    var act = context as LiveTeacherActivity?
                    act?.sendSyncInteract(selectedUser)
                }

            }else{
                // Without a selection, this asks for the changed user's info so the stage tile can
                // follow them.
                presenter?.queryLiveUserInfo("$liveId2", userId)
            }
        }
    }

    override fun createPresenter(): LiveControlPresenter {
        return LiveControlPresenter()
    }

    override fun initViews() {
        super.initViews()
        // Must run before queryLiveSummary and enterRoom, which both read liveId2.
        this.liveId2 = AppState.liveInfo?.id?.toIntOrNull()
        val ctUserId = AppState.liveInfo?.userID
        // Only userType "2" counts as teacher. That flag later keeps audio on regardless of the
        // microphone flag.
        teacher = AppState.liveInfo?.userType == "2"
        presenter?.queryLiveSummary(liveId2?.toString())
        enterRoom()
    }

    override fun onBooleanResult(result: Boolean?) {
    }

    override fun showTeacherAndSelf(data: QueryTeacherAndSelfRespData?) {
        secondUser = data?.teacherLiveInfo
        // The teacher record is forced to type "2", whatever the response carried.
        secondUser?.userType = "2"
        mainUser = data?.studentLiveInfo
        // A missing speak flag is treated as "0" before it is written to the shared LiveImPopup
        // mute status.
        val speakFlag = mainUser?.speakFlag ?: "0"
        LiveImPopup.muteStatus = speakFlag
        refreshTeacherView()
        LiveVideoManager.instance.setAudioEnabled(teacher || mainUser?.microphoneFlag == "1")
        view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.visibility = View.VISIBLE
        view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
        (activity as? LiveActivity)?.let {
            // Tells the host LiveActivity whether this user's handStatus is "1". Other hosts are
            // skipped.
            it.onAuthChanged(mainUser?.handStatus == "1")
        }
    }

    override fun showCodeMessage(code: Int?, message: String?) {
        showToast(message)
    }

    override fun showUserList(userList: ArrayList<LiveUserInfo>?) {
    }

    override fun showAllUserStatus(data: LiveAllUserStatus?) {
    }

    override fun showStatusMessage(code: String?, message: String?) {
    }

    override fun addImMsg(msgData: ImMsgInfo?) {
        // Types 16 and 17 judge "self" by comparing with AppState.userName. Types 31–33 and 14
        // compare the sender with mainUser's userId instead.
        var isSelf = msgData?.userId == AppState.userName
        when (msgData?.type) {
            17 -> {
                if (isSelf) {
                    showErrorRes(R.string.live_close_board_accredit)
                    mainUser?.handStatus = "0"
                    view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUserStatus(mainUser)
                } else {
                    view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.visibility = View.GONE
                    // The stage tile is hidden, but it still receives targetInfo, so a later
                    // VISIBLE shows that user.
                    view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.setLiveUser(msgData?.targetInfo)
                }
            }

            16 -> {
                if (isSelf) {
                    mainUser?.handStatus = "1"
                    view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.visibility = View.GONE
                    view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUserStatus(mainUser)
                } else {
                    // Another user's type 16 triggers a lookup of that sender. If this user's own
                    // handStatus was "1", it is reset to "0" and a message is shown, without
                    // redrawing the own tile.
                    presenter?.queryLiveUserInfo("$liveId2", msgData?.userId.orEmpty())
                    if (mainUser?.handStatus == "1") {
                        showErrorRes(R.string.live_close_board_accredit)
                        mainUser?.handStatus = "0"
                    }
                }
            }

            // microphone turned off
            26 -> {
                mainUser?.microphoneFlag = "0"
                view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
            }

            // microphone turned on
            25 -> {
                mainUser?.microphoneFlag = "1"
                view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
            }

            // camera turned on
            27 -> {
                mainUser?.cameraFlag = "1"
                view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
            }

            // camera turned off
            28 -> {
                mainUser?.cameraFlag = "0"
                view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
            }

            31, 32 -> {
                if (msgData?.userId == mainUser?.userId) {
                    LiveVideoManager.instance.setVideoEnabled(false, view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.getTXCloudVideoView(), mainUser?.userId)
                }
                // Recording the target here sends later remote video callbacks down the sync
                // branch until type 33 clears it.
                selectedUser = msgData?.targetInfo
            }

            33 -> {
                if (msgData?.userId == mainUser?.userId) {
                    LiveVideoManager.instance.setVideoEnabled(true, view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.getTXCloudVideoView(), mainUser?.userId)
                }
                selectedUser = null
            }

            // reward given
            14 -> {
                if (msgData?.userId != mainUser?.userId) {
                    return
                }
                // A null count starts from 0, so the first reward gives 1, and 3 becomes 4.
                mainUser?.rewardCount = (mainUser?.rewardCount ?: 0) + 1
                view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
            }

            else -> {
                // A teacher message only redraws the teacher tile. Other messages go to
                // sendCommand only when they come from self or have type 0.
                if (msgData?.userId == secondUser?.userId) {
                    view?.findViewById<LiveVideoView>(R.id.lvvTeacher)?.setLiveUser(secondUser, false)
                } else if (isSelf || msgData?.type == 0) {
                    sendCommand(msgData?.type, msgData?.userName)
                }
            }
        }
    }

    override fun showUserState(type: String?, count: Int) {
    }

    override fun onStudentInfoUpdated(data: UpdateStudentLiveInfoRespData?, reqData: UpdateStudentLiveInfoReqData?, studentInfo: LiveUserInfo?) {
        when (reqData?.key) {
            "camera_flag", "openAllCamera", "closeAllCamera" -> {
                // An explicit value wins. With no value, "openAllCamera" gives "1", and
                // "camera_flag" or "closeAllCamera" give "0".
                mainUser?.cameraFlag = reqData?.value ?: if (reqData?.key == "openAllCamera") "1" else "0"
                // The video toggle follows the stored flag, so the fallback above takes effect on
                // the device.
                LiveVideoManager.instance.setVideoEnabled(mainUser?.cameraFlag == "1", view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.getTXCloudVideoView(), mainUser?.userId)
            }

            "microphone_flag", "openAllMicrophone", "closeAllMicrophone" -> {
                // Same fallback as the camera case: with a null value, only "openAllMicrophone"
                // gives "1", and audio follows the stored flag.
                mainUser?.microphoneFlag = reqData?.value ?: if (reqData?.key == "openAllMicrophone") "1" else "0"
                LiveVideoManager.instance.setAudioEnabled(mainUser?.microphoneFlag == "1")
            }

            "push_flag" -> {
                mainUser?.pushFlag = reqData?.value
                // Unlike the camera case, video follows the raw value, so a null value turns video
                // off.
                LiveVideoManager.instance.setVideoEnabled(reqData?.value == "1", view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.getTXCloudVideoView(), mainUser?.userId)
            }

            "speak_flag", "openAllSpeak", "closeAllSpeak" -> {
                // The event carries true when the value is "1" or the key is "openAllSpeak"; it
                // is posted before speakFlag is stored.
                EventBus.getDefault().also { it.post(EventEntity<Any>(4).also { entity -> entity.data = reqData?.value == "1" || reqData?.key == "openAllSpeak" }) }
                mainUser?.speakFlag = reqData?.value
            }
        }
        // Runs for every key, including unmatched ones, so the own tile always shows the latest
        // mainUser.
        view?.findViewById<LiveVideoView>(R.id.lvvMySelf)?.setLiveUser(mainUser)
    }

    override fun showUserInfo(userInfo: LiveUserInfo?) {
        super.showUserInfo(userInfo)
        // Updates about this user are ignored here; only other students drive the stage tile.
        if (mainUser?.userId != userInfo?.userId) {
            if (userInfo?.handStatus == "1") {
                view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.visibility = View.VISIBLE
                view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.setLiveUser(userInfo)
            } else if (view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.getUserInfo()?.userId == userInfo?.userId) {
                view?.findViewById<LiveVideoView>(R.id.lvvStageStudent)?.visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance(liveId: String?) = StudentVideoFragment().apply {
            arguments = Bundle().apply {
                // Stores the id under ArgumentKeys.Key.paramKey. This class reads the live id from
                // AppState.liveInfo in initViews, not from these arguments.
                putString(ArgumentKeys.Key.paramKey, liveId)
            }
        }
    }
}
