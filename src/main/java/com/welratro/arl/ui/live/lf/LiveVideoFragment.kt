/*
 * Base fragment for live video screens that shares room state through its companion object and
 * turns remote user state changes into chat messages. initViews reads the room from AppState, sets
 * the teacher flag, asks the presenter for the room's users and registers a remote user listener.
 * When a change comes from a user not yet in ImManager.liveUserLst, the message is held in imMsg
 * and the user is queried. showUserInfo then adds that user and passes on the held message. Other
 * methods map control keys to command codes and pass updates and commands to the presenter.
 */
package com.welratro.arl.ui.live.lf

import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.user.LiveUserBean
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.control.LiveControlPresenter
import com.welratro.arl.ui.live.studentstatus.LiveStudentStatusView
import com.elrerel.app.base.BaseFragment

abstract class LiveVideoFragment : BaseFragment<LiveStudentStatusView, LiveControlPresenter>(),
    LiveStudentStatusView {
    private var liveId: Int? = null
    protected var selectedUser: LiveUserInfo? = null

    companion object {
        /**
         * Companion fields are static, so every instance and every other caller share them until
         * they are set again.
         */
        var teacher: Boolean = false

        var mainUser: LiveUserInfo? = null

        var secondUser: LiveUserInfo? = null

        /**
         * The local user of the room: the student for a student, the teacher for a teacher.
         */
        fun getCurrentUser(): LiveUserInfo? = mainUser

        fun isTeacher(): Boolean = teacher

    }

    override fun createPresenter(): LiveControlPresenter = LiveControlPresenter()

    override fun initViews() {
        super.initViews()
        AppState.liveInfo.apply {
            liveId = this?.id?.toIntOrNull()
            val userId = this?.userID
            // teacher is true only when userType equals "2"; a missing liveInfo leaves it false.
            teacher = this?.userType == "2"
            presenter?.queryLiveUser(this?.id)
        }
        LiveVideoManager.instance.setRemoteUserListener(object : LiveVideoManager.RemoteUserListener {
            override fun onRemoteUserStateChanged(userId: String?, state: Int) {
                imMsg = ImMsgInfo(userId = userId, type = state, needShow = true)
                // show the message right away if the user is already known, otherwise query the user first
                val canShow = ImManager.liveUserLst?.any { it.userId == userId } == true
                if (canShow) {
                    ImManager.instance.addMsg(imMsg)
                    imMsg = null
                } else {
                    presenter?.queryLiveUserInfo(liveId.toString(), userId.orEmpty())
                }
            }
        })
    }

    abstract fun onBooleanResult(bool: Boolean?)

    override fun showUserInfo(user: LiveUserInfo?) {
        user?.let {
            // With a null list the comparison gives null rather than false, so the user is not
            // stored, but the held message is still added.
            if (ImManager.liveUserLst?.contains(user) == false) {
                ImManager.liveUserLst?.add(user)
            }
        }
        imMsg?.let {
            ImManager.instance.addMsg(it)
            imMsg = null
        }
    }

    /**
     * Holds one pending message; a second unknown-user change before the reply replaces the first.
     */
    private var imMsg: ImMsgInfo? = null

    abstract fun addImMsg(info: ImMsgInfo?)

    /**
     * Example: "camera_flag" with "1" gives 9, while any other value, null included, gives 8; an
     * unknown or null key gives -1.
     */
    fun getCommandCode(dataKey: String?, value: String?): Int {
        var cmdCode: Int
        when (dataKey) {
            "push_flag" -> {  //关闭/打开会话
                cmdCode = if (value == "1") 12
                else 13
            }
            "camera_flag" -> {  //关闭/打开摄像头
                cmdCode = if (value == "1") 9
                else 8
            }
            "microphone_flag" -> {  //关闭/打开麦克风
                cmdCode = if (value == "1") 5
                else 4
            }
            "reward_count" -> {  //颁发奖杯
                cmdCode = 14
            }
            "closeAllCamera" -> {  //关闭所有学生摄像头
                cmdCode = 28
            }
            "openAllCamera" -> {  //打开所有学生摄像头
                cmdCode = 27
            }
            "closeAllMicrophone" -> {  //关闭所有学生麦克风
                cmdCode = 26
            }
            "openAllMicrophone" -> {  //打开所有学生麦克风
                cmdCode = 25
            }
            "closeAllSpeak" -> {  //关闭所有学生会话
                cmdCode = 30
            }
            "openAllSpeak" -> {//打开所有学生会话
                cmdCode = 29
            }
            else -> {
                cmdCode = -1
            }
        }
        return cmdCode
    }

    fun updateLiveUserInfo(user: LiveUserInfo?, dataKey: String?, value: String? = "") {
        val data = UpdateStudentLiveInfoReqData()
        data.liveId = AppState.liveInfo?.id
        data.userId = user?.userId
        data.key = dataKey
        data.value = value
        presenter?.updateStudentLiveInfo(data, user)
    }

    fun notifyHandStatus(userInfo: LiveUserInfo?) {
        presenter?.updateHandStatus(
            userInfo?.handStatus,
            userInfo?.studentId,
            userInfo?.userId,
            userInfo?.name
        )
    }

    fun onStopLiveVideo() {
        LiveVideoManager.instance.stopAllRemoteViews()
    }

    override fun showUserBean(userBean: LiveUserBean?) {
        // Replaces the whole list, dropping users added earlier by showUserInfo; a null bean sets
        // it to null.
        ImManager.liveUserLst = userBean?.studentLiveCourseList
    }

    override fun showCodeMessage(code: Int?, msg: String?) {
        showToast(msg)
    }

    fun sendCommand(cmd: Int?, userId: String?) {
        presenter?.sendControlCommand(cmd, userId)
    }

}
