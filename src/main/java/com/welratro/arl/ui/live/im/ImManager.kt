/*
 * Keeps one IM session per classroom. joinRoom initialises the SDK, logs in and then creates or
 * joins the group named by the lesson's id; the group id it ends up with gates everything else.
 * Incoming group text messages are parsed into ImMsgInfo, kept in an in-memory record and posted
 * on EventBus, while custom messages are only posted. Outgoing messages get an id and time, are
 * sent as JSON, and on success are handled locally as if received. disconnect and release undo the
 * join, and loadMessages hands out a copy of the record only for the current group.
 */
package com.welratro.arl.ui.live.im

import android.app.Activity
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.net.api.ApiService
import com.welratro.arl.net.client.RetrofitProvider
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.utils.LogUtil
import com.elrerel.app.util.JsonUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.UUID

/**
 * 课堂 IM 管理：登录 IM、加入/退出课堂群组，收发课堂消息与指令。
 * 课堂消息（聊天、状态）以 ImMsgInfo 的 JSON 作群文本消息收发，收到后以 EventEntity(1) 发往 EventBus；
 * 指令（sendCommand）以群自定义消息收发，收到后以 EventEntity(status) 发往 EventBus。
 * 收到和缓存发出的消息组成本课堂的消息记录（loadMessages / getImMessageList）。
 */
class ImManager private constructor() {

    /**
     * ERR_ALREADY_GROUP_MEMBER is read only in joinGroup's error path, where it turns that error
     * into a successful join.
     */
    companion object {
        // 已是群成员（腾讯 IM 错误码）
        private const val ERR_ALREADY_GROUP_MEMBER = 10013

        /**
         * The getter is renamed so it does not clash on the JVM with the getInstance() function
         * below, which would otherwise share the name getInstance. lazy creates the single
         * instance on first access.
         */
        @get:JvmName("instance")
        val instance: ImManager by lazy { ImManager() }

        @JvmStatic
        fun getInstance(): ImManager = instance

        // 课堂学生列表
        @JvmStatic
        var liveUserLst: ArrayList<LiveUserInfo>? = null

        @JvmStatic
        fun getUserList(): ArrayList<LiveUserInfo>? = liveUserLst
    }

    /**
     * Set only after a create or join succeeds, and cleared by disconnect. While it is null, parse
     * drops every incoming message, loadMessages returns an empty list, and sends target a null
     * group.
     */
    private var groupId: String? = null
    /**
     * Holds received chat messages, cached sent ones and local addMsg entries. The lookups by
     * indexOf depend on ImMsgInfo's equals.
     */
    private val messages = ArrayList<ImMsgInfo>()

    /**
     * Both callbacks only write a log line. Nothing here re-logs in or leaves the group.
     */
    private val sdkListener = object : V2TIMSDKListener() {
        override fun onKickedOffline() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onKickedOffline：当前用户被踢下线")
        }

        override fun onUserSigExpired() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onUserSigExpired：登录票据已经过期")
        }
    }

    private val msgListener = object : V2TIMSimpleMsgListener() {
        override fun onRecvGroupTextMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
            val info = parse(groupID, text) ?: return
            info.isMySelf = false
            // Quiz messages arrive unread and stay unread until markQuizRead; all other messages
            // count as read at once.
            info.isRead = info.status != ImMsgInfo.IM_QUIZ
            // 同一 msgId 再次收到为消息更新（如"我也要问"），只更新记录
            val index = messages.indexOf(info)
            if (index >= 0) {
                // Replacing an existing entry posts no event, so an open view only sees the change
                // when it reloads the record.
                messages[index] = info
                return
            }
            messages.add(info)
            post(EventEntity(1, null, info))
        }

        override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
            // Custom messages (commands) are never added to the record. The event code is the
            // message's own status rather than 1, so each command type can be told apart by its
            // code.
            val info = parse(groupID, customData?.let { String(it, Charsets.UTF_8) }) ?: return
            post(EventEntity(info.status, null, info))
        }
    }

    /**
     * 只接收本课堂群组的消息；不是 ImMsgInfo JSON 的消息丢弃
     */
    private fun parse(groupID: String?, json: String?): ImMsgInfo? {
        // A null groupId also fails this check, so messages that arrive before a join completes,
        // or after disconnect, are dropped.
        if (groupID == null || groupID != groupId || json == null) {
            return null
        }
        val info = JsonUtils.fromJson(json, ImMsgInfo::class.java)
        if (info == null) {
            LogUtil.writeLog(LogUtil.txLiveTag, "无法解析的课堂消息：$json")
        }
        return info
    }

    /**
     * 初始化并登录 IM，老师创建课堂群组，学生加入课堂群组；结果以 EventEntity(1) 的 joinSuccess / joinError 通知
     */
    fun joinRoom(activity: Activity) {
        // The lesson is read once here; the login callback uses this snapshot even if AppState
        // changes meanwhile.
        val live = AppState.liveInfo
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener)
        // Without a system config the app id falls back to 0. Any failed init is reported as
        // joinError and login is not attempted.
        if (!V2TIMManager.getInstance().initSDK(activity.applicationContext, AppState.sysConfig?.imAppid ?: 0, V2TIMSDKConfig(), sdkListener)) {
            postJoinResult(false, "IM初始化失败")
            return
        }
        V2TIMManager.getInstance().login(live?.userID, live?.userSign, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：登录成功")
                // Only userType "2" tries to create the group; every other user type goes straight
                // to joining it.
                if (live?.userType == "2") connect(live.id) else joinGroup(live?.id)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onError：登录失败$code,$desc")
                postJoinResult(false, desc)
            }
        })
    }

    /**
     * 老师创建课堂群组，群组已存在时加入
     */
    fun connect(groupId: String?) {
        val info = V2TIMGroupInfo()
        info.groupID = groupId
        info.groupName = AppState.liveInfo?.liveName
        info.groupType = "Meeting"
        info.introduction = AppState.liveInfo?.liveName
        // On success the id returned by the server becomes groupId. Any create failure, not only a
        // group that already exists, falls back to joining the requested id.
        V2TIMManager.getGroupManager().createGroup(info, ArrayList(), object : V2TIMValueCallback<String> {
            override fun onSuccess(data: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：创建群组成功$data")
                this@ImManager.groupId = data
                postJoinResult(true, data)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onError：创建群组失败$code,$desc")
                joinGroup(groupId)
            }
        })
    }

    fun joinGroup(groupId: String?) {
        V2TIMManager.getInstance().joinGroup(groupId, AppState.liveInfo?.userID, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：加入组群成功")
                this@ImManager.groupId = groupId
                postJoinResult(true, groupId)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onError：加入组群失败$code,$desc")
                // Already being a member is treated like a successful join, so entering the same
                // room again still reports joinSuccess.
                if (code == ERR_ALREADY_GROUP_MEMBER) {
                    this@ImManager.groupId = groupId
                    postJoinResult(true, groupId)
                } else {
                    postJoinResult(false, desc)
                }
            }
        })
    }

    private fun postJoinResult(success: Boolean, data: String?) {
        // Success and failure share event code 1 and differ only by the tag string. The data is
        // the group id on success and the error text on failure.
        post(EventEntity(1, if (success) "joinSuccess" else "joinError", data))
    }

    /**
     * 退出课堂群组并登出 IM
     */
    fun disconnect() {
        // The group is quit with no callback, and groupId is cleared right away, so late messages
        // are dropped before the quit has finished.
        groupId?.let { V2TIMManager.getInstance().quitGroup(it, null) }
        groupId = null
        V2TIMManager.getInstance().logout(null)
    }

    /**
     * 离开课堂：断开 IM，清空消息记录
     */
    fun release() {
        // Quit and logout run before unInitSDK, and the record is emptied, so a later joinRoom
        // starts with no old messages.
        disconnect()
        messages.clear()
        V2TIMManager.getInstance().unInitSDK()
    }

    /**
     * 发送课堂消息，成功后本端也收到该消息；isCommand 的消息留在消息记录中
     */
    fun sendMessage(info: ImMsgInfo, callBack: ((ImMsgInfo?) -> Unit)? = null, isCommand: Boolean = false) {
        send(info, callBack, isCommand)
    }

    fun sendMessage(info: ImMsgInfo, callBack: (ImMsgInfo?) -> Unit) {
        sendMessage(info, callBack, false)
    }

    /**
     * needCache becomes the cache flag of send: true keeps the sent message in the record.
     */
    fun sendMsg(info: ImMsgInfo, needCache: Boolean) {
        sendMessage(info, null, needCache)
    }

    /**
     * 发送课堂指令，接收方以 EventEntity(status) 收到 msg 为 command 的消息；成功时回调 msgCode 为 0 的消息，失败时回调 null
     */
    fun sendCommand(command: String?, status: Int, callBack: ((ImMsgInfo?) -> Unit)? = null, needCache: Boolean = false) {
        val info = fill(ImMsgInfo(status = status, msg = command))
        // If serialisation yields null, an empty payload is still sent.
        val data = (JsonUtils.toJson(info) ?: "").toByteArray(Charsets.UTF_8)
        V2TIMManager.getInstance().sendGroupCustomMessage(data, groupId, 2, object : V2TIMValueCallback<V2TIMMessage> {
            // Unlike send, a successful command is not posted on this side's EventBus. The sender
            // learns of it only through callBack.
            override fun onSuccess(message: V2TIMMessage?) {
                info.msgCode = 0
                if (needCache) messages.add(info)
                callBack?.invoke(info)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "指令发送失败$code,$desc")
                callBack?.invoke(null)
            }
        })
    }

    /**
     * Chat text is always cached. type picks the action wording used later by getMsgText.
     */
    fun sendTextMessage(text: String?, status: Int, callBack: ((ImMsgInfo?) -> Unit)?, needShow: Boolean, type: Int) {
        send(chatMessage(status, needShow).apply {
            this.msg = text
            this.type = type
        }, callBack, true)
    }

    /**
     * 先上传图片，再以图片地址发送
     */
    fun sendPicMessage(path: String?, status: Int, callBack: ((ImMsgInfo?) -> Unit)?, needShow: Boolean) {
        val file = File(path ?: "")
        val body = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpg"), file))
        val parts = HashMap<String, RequestBody>()
        parts["fileDir"] = RequestBody.create(MediaType.parse("text/plain"), "im")
        // The upload runs on the IO scheduler and its result comes back on the main thread. A
        // non-200 code or a thrown error reports null, and nothing is sent to the group.
        RetrofitProvider.getRetrofit().create(ApiService::class.java).uploadFile(parts, body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: BaseRespData<String>? ->
                if (resp?.code == 200) {
                    // On a 200 response, data is used as the picture address of the chat message.
                    send(chatMessage(status, needShow).apply { picUrl = resp.data }, callBack, true)
                } else {
                    callBack?.invoke(null)
                }
            }, {
                LogUtil.writeLog(LogUtil.txLiveTag, "图片上传失败${it.message}")
                callBack?.invoke(null)
            })
    }

    /**
     * 以原 msgId 重发消息，接收方更新其消息记录
     */
    fun updateMessage(info: ImMsgInfo?, callBack: ((ImMsgInfo?) -> Unit)?, needShow: Boolean) {
        if (info == null) {
            callBack?.invoke(null)
            return
        }
        info.needShow = needShow
        // This goes through sendText rather than send, so the original msgId and timestamp are
        // kept and no event is posted. The local record entry is replaced, or appended when it is
        // missing.
        sendText(info, callBack) {
            val index = messages.indexOf(info)
            if (index >= 0) messages[index] = info else messages.add(info)
        }
    }

    /**
     * The sender's id and name come from the current lesson in AppState; msg, type or picUrl are
     * set by the caller.
     */
    private fun chatMessage(status: Int, needShow: Boolean): ImMsgInfo {
        return ImMsgInfo(
            status = status,
            userId = AppState.liveInfo?.userID,
            userName = AppState.liveInfo?.userName,
            needShow = needShow
        )
    }

    private fun fill(info: ImMsgInfo): ImMsgInfo {
        // Only fields that are missing are filled. A timestamp of 0 counts as missing, so
        // ImMsgInfo(timestamp = 0) gets the current time, while 5 is kept.
        if (info.msgId == null) info.msgId = UUID.randomUUID().toString()
        if (info.timestamp == null || info.timestamp == 0L) info.timestamp = AppState.getCurrentTime()
        return info
    }

    private fun send(info: ImMsgInfo, callBack: ((ImMsgInfo?) -> Unit)?, cache: Boolean) {
        // fill must run before sendText, because the JSON is built when sendText is called, and
        // the receiver needs the msgId to match later updates.
        fill(info)
        // The flags set here come after the JSON has already been built, so isMySelf, isRead and
        // msgCode only change the local copy.
        sendText(info, callBack) {
            info.isMySelf = true
            info.isRead = true
            if (cache) messages.add(info)
            post(EventEntity(1, null, info))
        }
    }

    /**
     * On success onSent runs before callBack, so the record and the event are updated by the time
     * the caller hears back. A failure leaves msgCode unchanged and reports null.
     */
    private fun sendText(info: ImMsgInfo, callBack: ((ImMsgInfo?) -> Unit)?, onSent: () -> Unit) {
        V2TIMManager.getInstance().sendGroupTextMessage(JsonUtils.toJson(info), groupId, 1, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(message: V2TIMMessage?) {
                info.msgCode = 0
                onSent()
                callBack?.invoke(info)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.writeLog(LogUtil.txLiveTag, "消息发送失败$code,$desc")
                callBack?.invoke(null)
            }
        })
    }

    /**
     * 本端消息（如学生进出课堂）：加入消息记录并通知
     */
    fun addMsg(info: ImMsgInfo?) {
        // Nothing is sent to the group; the entry exists only in this device's record and event
        // stream.
        info ?: return
        fill(info)
        messages.add(info)
        post(EventEntity(1, null, info))
    }

    /**
     * 本课堂的消息记录
     */
    fun loadMessages(liveId: String?, callback: (ArrayList<ImMsgInfo>) -> Unit) {
        // A copy is handed out so callers cannot change the record. A null or mismatched liveId
        // gives an empty list, and so does any liveId before a join, while groupId is null.
        callback(if (liveId != null && liveId == groupId) ArrayList(messages) else ArrayList())
    }

    fun getImMessageList(liveId: String?, callback: (ArrayList<ImMsgInfo>) -> Unit) {
        loadMessages(liveId, callback)
    }

    /**
     * 提问消息全部置为已读
     */
    fun markQuizRead() {
        messages.filter { it.status == ImMsgInfo.IM_QUIZ }.forEach { it.isRead = true }
        // The event is posted even when no quiz message was changed.
        post(EventEntity<Any>(0, "QuizMsgIsRead"))
    }

    fun getTipText(info: ImMsgInfo?): String {
        return getMsgText(info)
    }

    /**
     * 聊天消息为其内容，状态消息为"某人 + 动作"
     */
    fun getMsgText(info: ImMsgInfo?): String {
        val action = when (info?.type) {
            1 -> "进入了课堂"
            2 -> "离开了课堂"
            4 -> "关闭了麦克风"
            5 -> "打开了麦克风"
            8 -> "关闭了摄像头"
            9 -> "打开了摄像头"
            14 -> "获得了一次奖励"
            16 -> "获得了白板权限"
            17 -> "的白板权限已收回"
            else -> null
        }
        // A listed type gives the name plus the action, for example type 1 with userName "A" gives
        // "A进入了课堂". A null name leaves only the action. Any unlisted type, or a null info, gives
        // msg, or "" when msg is null.
        return if (action != null) (info?.userName ?: "") + action else info?.msg ?: ""
    }

    private fun post(entity: EventEntity<*>) {
        EventBus.getDefault().post(entity)
    }
}
