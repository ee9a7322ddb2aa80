/*
 * Runs a live room's audio and video on the TRTC SDK through one shared instance, returned by
 * getInstance. enterRoom must run first: it gets the SDK object, sets QoS, encoder and audio, and
 * joins as anchor. Until then, and after release, every call that goes through trtcCloud does
 * nothing. The preview, mute, sub-stream and screen-share methods then drive the local camera,
 * remote views and screen capture. The object is also the SDK listener and passes events on to the
 * RemoteUserListener, the video callback lambda, and a LiveActivity reached through the weak
 * context.
 */
package com.welratro.arl.ui.live

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.welratro.arl.R
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.utils.LogUtil
import com.welratro.arl.util.Logger
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.lang.ref.WeakReference

/**
 * 音视频管理类
 */
class LiveVideoManager : TRTCCloudListener() {
    /**
     * Set by enterRoom and set to null by release. Every SDK call uses ?. so it does nothing when
     * this is null.
     */
    private var trtcCloud: TRTCCloud? = null
    private var roomId: Int = 0
    /**
     * Weak so that this long-lived singleton does not keep the Activity alive. The callbacks use
     * it only while it still holds a LiveActivity.
     */
    private var contextRef: WeakReference<Context?>? = null
    private var remoteUserListener: RemoteUserListener? = null
    /**
     * Passed to every startLocalPreview call, including the one in restoreStream.
     */
    private var frontCamera = true
    /**
     * The container given to the last local startPreview. restoreStream reuses it and release
     * clears it.
     */
    private var localView: TXCloudVideoView? = null
    /**
     * Starts as a no-op, so onUserVideoAvailable can call it before setRemoteVideoCallback runs.
     */
    private var mRefreshRemoteCallBack: (String, Boolean) -> Unit = { _, _ -> }

    interface RemoteUserListener {
        fun onRemoteUserStateChanged(userId: String?, state: Int) //state 1:进入房间  2:离开房间

    }

    companion object {
        @Volatile
        private var videoManager: LiveVideoManager? = null

        /**
         * Shared through the companion and null until the first enterRoom, which replaces it with
         * an empty list on each entry. It holds the remote users whose video is currently
         * available.
         */
        private var remoteUserIds: ArrayList<String>? = null

        @get:JvmName("instance")
        val instance: LiveVideoManager
            get() = getInstance()

        //双重校验锁式（Double Check）
        @JvmStatic
        fun getInstance(): LiveVideoManager {
            // Double-checked creation. The outer check skips the lock once the instance exists,
            // and the inner check inside the lock stops two threads from each creating one.
            // @Volatile makes the written instance visible to other threads.
            if (videoManager == null) {
                synchronized(LiveVideoManager::class.java) {
                    if (videoManager == null) {
                        videoManager = LiveVideoManager()
                    }
                }
            }
            return videoManager!!
        }
    }

    /**
     * 设置重力感应开关模式
     *
     * @param mode 0：关闭 1：开启
     */
    private fun setGravitySensorMode(mode: Int) {
        trtcCloud?.setGSensorMode(mode)
    }

    /**
     * 按屏幕角度设置本地预览与编码画面方向（US828 机型）
     * @param pRotation 屏幕旋转角度
     */
    private fun applyRotation(pRotation: Int) {
        // The US828 view value is the generic index plus one and the encoder value is the index
        // plus two, both wrapped modulo 4. For example, 180 gives index 2, so the view gets 3 and
        // the encoder gets (2+2)%4 = 0. Any value outside 90/180/270 takes the 0 case.
        when (pRotation) {
            90 -> {
                trtcCloud?.setLocalViewRotation(2)
                trtcCloud?.setVideoEncoderRotation(3)
            }

            180 -> {
                trtcCloud?.setLocalViewRotation(3)
                trtcCloud?.setVideoEncoderRotation(0)
            }

            270 -> {
                trtcCloud?.setLocalViewRotation(0)
                trtcCloud?.setVideoEncoderRotation(1)
            }

            else -> {
                trtcCloud?.setLocalViewRotation(1)
                trtcCloud?.setVideoEncoderRotation(2)
            }
        }
    }
    /**
     * 释放资源
     */
    fun release() {
        // Local media is stopped before exitRoom, and the listener is detached before the shared
        // SDK instance is destroyed. After this, calls are no-ops until enterRoom runs again.
        trtcCloud?.stopLocalAudio()
        trtcCloud?.stopLocalPreview()
        trtcCloud?.exitRoom()
        trtcCloud?.setListener(null)
        trtcCloud = null
        localView = null
        TRTCCloud.destroySharedInstance()
    }

    /**
     * 设置本地画面方向
     * @param rotation 屏幕旋转角度：0、90、180、270
     */
    fun setLocalRotation(rotation: Int) {//处理二次开发不同的设备机型，不同方向情况
        if ("US828" == DeviceUtils.getModel()) {
            applyRotation(rotation)
        } else {
            // Degrees map to indexes 0–3, and the same index goes to both the view and the
            // encoder. Any other angle, such as 45, keeps 0.
            var rotationValue = 0
            when (rotation) {
                0 -> rotationValue = 0
                90 -> rotationValue = 1
                270 -> rotationValue = 3
                180 -> rotationValue = 2
            }
            trtcCloud?.setLocalViewRotation(rotationValue)
            trtcCloud?.setVideoEncoderRotation(rotationValue)
        }
    }

    /**
     * 进入房间
     * @param context  上下文
     * @param sdkAppId 腾讯云SDKAppId
     * @param roomId   房间ID
     * @param userId   进入房间的用户ID
     * @param userSig  房间用户签名
     */
    fun enterRoom(context: Context?, sdkAppId: Int, roomId: Int?, userId: String?, userSig: String?) {
        // A null roomId becomes 0. The listener is attached before enterRoom so the join's own
        // callbacks reach this object.
        contextRef = WeakReference<Context?>(context)
        this.roomId = (roomId ?: 0)
        remoteUserIds = ArrayList<String>()
        trtcCloud = TRTCCloud.sharedInstance(Utils.getApp())
        trtcCloud?.setListener(this)
        trtcCloud?.deviceManager
        val networkQosParam = TRTCCloudDef.TRTCNetworkQosParam()
        networkQosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH //流畅优先
        trtcCloud?.setNetworkQosParam(networkQosParam)
        val videoEncParam = TRTCCloudDef.TRTCVideoEncParam()
        videoEncParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
        videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        videoEncParam.videoFps = 15
        videoEncParam.enableAdjustRes = true
        trtcCloud?.setVideoEncoderParam(videoEncParam)
        trtcCloud?.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0) //角度 0
        trtcCloud?.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT)
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.sdkAppId = sdkAppId
        trtcParams.userId = userId
        trtcParams.roomId = this.roomId
        trtcParams.userSig = userSig
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        // User type "2" gets the media volume type and music-quality capture. Every other type
        // gets default quality. Audio starts before the room is entered.
        if (AppState.liveInfo.userType == "2") {
            trtcCloud?.setSystemVolumeType(TRTCCloudDef.TRTC_SYSTEM_VOLUME_TYPE_MEDIA);
            trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
        } else {
            trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        }
        trtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        setGravitySensorMode(0)
        //静音时的画面
        val drawable = ConvertUtils.drawable2Bitmap(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.bg_live_video_item
            )
        )
        // context must not be null: the !! above throws, and by then enterRoom has already been
        // called on the SDK.
        trtcCloud?.setVideoMuteImage(drawable, 5)
    }

    /**
     * 开启屏幕共享
     * @param floatingView 屏幕共享时悬浮窗口
     */
    fun startScreenShare(floatingView: View? = null, userId: String? = null) {
        // Shares on the sub stream, so the camera can keep publishing on the main stream. Portrait
        // 1280x720 at 10 fps with bitrate 1600 and no resolution adjustment, unlike the landscape
        // 15 fps camera settings.
        val encParams = TRTCCloudDef.TRTCVideoEncParam()
        encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
        encParams.videoFps = 10
        encParams.enableAdjustRes = false
        encParams.videoBitrate = 1600
        val screenShareParams = TRTCCloudDef.TRTCScreenShareParams()
        floatingView?.let {
            screenShareParams.floatingView = it
        }
        trtcCloud?.startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, encParams, screenShareParams)
        (contextRef?.get() as? LiveActivity)?.showShareScreen(userId, true)
    }
    fun setRemoteUserListener(remoteUserListener: RemoteUserListener?) {
        this.remoteUserListener = remoteUserListener
    }

    fun setRemoteVideoCallback(refreshRemoteCallBack: (String, Boolean) -> Unit) {
        mRefreshRemoteCallBack = refreshRemoteCallBack
    }

    /**
     * 显示界面
     *
     * @param container 显示View
     */
    fun startPreview(container: TXCloudVideoView?, userId: String?) {
        // A null container does nothing, so localView is left unchanged.
        if (container == null) {
            return
        }
        // A null user id or the current user's id means the local camera; any other id is shown as
        // a remote small stream, unmuted in case muteRemoteVideo muted it.
        if (userId == null || AppState.liveInfo?.userID == userId) {
            localView = container
            trtcCloud?.startLocalPreview(frontCamera, container)
        } else {
            trtcCloud?.muteRemoteVideoStream(userId, false)
            trtcCloud?.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, container)
        }

    }


    /**
     * 设置本地音频是否打开
     * 1、 设置静音 enable=false
     * 2、 设置打开（恢复麦克风）
     * @param enable true 打开
     */
    fun setAudioEnabled(enable: Boolean?) {
        // A null enable counts as false, so the microphone is muted and local audio stops.
        if (enable == true) {//恢复麦克风
            trtcCloud?.muteLocalAudio(false)
            trtcCloud?.startLocalAudio();
        } else {
            trtcCloud?.muteLocalAudio(true)
            trtcCloud?.stopLocalAudio()
        }
    }

    /**
     * 设置本地画面是否显示
     * 1、设置 enable=false 隐藏
     * 2、enable=true 设置显示
     * @param enable true：显示false：遮挡
     * @param container  显示View
     */
    fun setVideoEnabled(enable: Boolean? = false, container: TXCloudVideoView?, userId: String? = null) {
        // Only an explicit false hides the video. A null enable is not false, so it goes to
        // startPreview like true.
        if (enable == false) {//1: 静音 2: 恢复
            muteRemoteVideo(userId)
        } else {
            startPreview(container, userId)
        }
    }

    //非本人时设置远端画面，本人时停止本地预览
    fun muteRemoteVideo(userId: String?) {
        // For another user the remote stream is passed true, which mutes it; for the current
        // user (or no user, the local camera as in startPreview) the local preview is stopped.
        if (userId != null && AppState.liveInfo?.userID != userId) {
            trtcCloud?.muteRemoteVideoStream(userId, true)
        } else {
            trtcCloud?.stopLocalPreview()
        }
    }

    /**
     * 开始显示远端屏幕分享画面
     *
     * @param userId
     * @param container
     */
    fun startSubStreamView(userId: String?, container: TXCloudVideoView?) {
        // The container is tagged with the sharer's id here, and stopSubStreamView clears the tag.
        if (container != null) {
            container.userId = userId
        }
        trtcCloud?.startRemoteSubStreamView(userId, container)
    }

    /**
     * 停止所有的画面显示
     */
    fun stopAllRemoteViews() {
        // Also stops local audio, not only the remote views.
        trtcCloud?.stopAllRemoteView()
        stopLocalAudio()
    }

    /**
     * 镜像状态设置
     * @param enable
     */
    fun setMirror(enable: Boolean?) {
        trtcCloud?.setLocalViewMirror(if (enable == true) 1 else 2)
        trtcCloud?.setVideoEncoderMirror(enable == true)
    }

    /**
     * 停止分享屏幕
     *
     * @param userId
     * @param container
     */
    fun stopSubStreamView(userId: String?, container: TXCloudVideoView?) {
        if (container != null) {
            container.userId = null
        }
        trtcCloud?.stopRemoteSubStreamView(userId)
    }

    /**
     * 关闭本地音频
     */
    fun stopLocalAudio() {
        trtcCloud?.stopLocalAudio()
    }

    /**
     * 关闭本地视频
     */
    fun stopLocalVideo() {
        // Audio is stopped right after the preview in every case. Any exception from either call
        // is swallowed.
        try {
            trtcCloud?.stopLocalPreview()
            LogUtil.writeLog(LogUtil.txLiveLogTag, "关闭本地视频")
            LogUtil.writeLog(LogUtil.txLiveLogTag, "关闭本地视频时，如果本地音频" + "isCloseAudio" + "=true，关闭本地音频")
            trtcCloud?.stopLocalAudio()
        } catch (e: Exception) {
        }
    }

    /** Puts the local camera back into the view it was last shown in (after a screen over the room). */
    fun restoreStream() {
        // Does nothing if no local preview was ever started or if release cleared localView.
        localView?.let { trtcCloud?.startLocalPreview(frontCamera, it) }
    }

    /*停止屏幕共享*/
    fun stopScreenShare() {
        trtcCloud?.stopScreenCapture()
    }

    /**
     * 切换前后摄像头
     *
     */
    fun switchCamera() {
        trtcCloud?.switchCamera()
    }

    /**
     * Every error is logged first. Only -3301 and -1308 trigger further action; all other codes
     * are just logged.
     */
    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        super.onError(errCode, errMsg, extraInfo)
        Logger.logError("LiveVideoManager", errCode, errMsg, extraInfo)
        when (errCode) {
            -3301 -> {
                release()
                // getInstance() returns this same singleton, so release() runs twice; the second
                // call finds trtcCloud null and only calls destroySharedInstance again.
                getInstance().release()
            }
            -1308->{
                // Error -1308 ends screen capture through stopScreenShare.
                stopScreenShare()
            }
        }

    }

    override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality, arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?) {
        super.onNetworkQuality(trtcQuality, arrayList)
        val isMeVideo = trtcQuality.userId == AppState.liveInfo.userID
    }

    /**
     * The SDK's leave reason is dropped below, so the listener only receives the states 1 and 2.
     */
    override fun onRemoteUserEnterRoom(userId: String?) {
        super.onRemoteUserEnterRoom(userId)
        remoteUserListener?.onRemoteUserStateChanged(userId, 1)
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        super.onRemoteUserLeaveRoom(userId, reason)
        remoteUserListener?.onRemoteUserStateChanged(userId, 2)
    }

    override fun onSendFirstLocalVideoFrame(streamType: Int) {
        super.onSendFirstLocalVideoFrame(streamType)
        // streamType is not checked, so this also runs for a first sub-stream frame. It replaces
        // any rotation set earlier with the rotation for 0 degrees.
        setLocalRotation(0)//首帧发送后重置画面方向
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
        super.onUserSubStreamAvailable(userId, available)
        (contextRef?.get() as? LiveActivity)?.showShareScreen(userId, available)
    }

    /**
     * The callback runs for every event, duplicates included, before the list is checked.
     */
    override fun onUserVideoAvailable(userId: String, available: Boolean) {
        mRefreshRemoteCallBack.invoke(userId, available)
        // If remoteUserIds is still null, the index falls back to 0. An available event then
        // returns early, and an unavailable one calls stopRemoteView while the removal does
        // nothing.
        val index = remoteUserIds?.indexOf(userId) ?: 0
        if (available) {
            // A user who is already listed is not added again. A newly available user is appended.
            if (index == -1) {
                remoteUserIds?.add(userId)
            } else {
                return
            }
        } else {
            // Only users in the list get stopRemoteView and are removed. An unknown user being
            // unavailable is ignored.
            if (index != -1) {
                trtcCloud?.stopRemoteView(userId)
                remoteUserIds?.removeAt(index)
            } else {
                return
            }
        }
    }
}
