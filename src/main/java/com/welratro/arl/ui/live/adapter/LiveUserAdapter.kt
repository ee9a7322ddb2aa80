/*
 * Shows live-class participants, one row per user, each with status boxes and a TXCloudVideoView
 * whose video is started or stopped through LiveVideoManager. The video view's tag remembers the
 * userId it last showed, so when a recycled view is rebound to someone else that user's remote
 * video is muted first. updateUser and updateUserFlag change rows in place; a pushFlag of "0"
 * removes a row, and any other pushFlag adds or keeps it. setListWithHandUser replaces the list
 * but keeps the current board user. Double taps on a row reach mItemDoubleClickCallBack through
 * ItemTouchListener and ItemGestureListener.
 */
package com.welratro.arl.ui.live.adapter

import android.annotation.SuppressLint
import android.view.TextureView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.touch.DoubleTapListener
import com.tencent.rtmp.ui.TXCloudVideoView

class LiveUserAdapter(layoutResId: Int) :
    BaseQuickAdapter<LiveUserInfo?, BaseViewHolder>(layoutResId) {

    /**
     * Receives the tapped row's user and its video view; the default does nothing.
     */
    var mItemDoubleClickCallBack: (LiveUserInfo?, TXCloudVideoView) -> Unit = { _, _ -> }

    /**
     * For the local user (userId equal to AppState.liveInfo.userID) the microphone is switched on
     * LiveVideoManager too, and video needs both userType "1" and cameraFlag "1". Other users
     * follow cameraFlag alone.
     */
    private fun bindVideoView(videoView: TXCloudVideoView, user: LiveUserInfo?) {
        val isAudio: Boolean
        val isVideo: Boolean
        if (user?.userId == AppState.liveInfo.userID) {
            isAudio = user?.microphoneFlag == "1"
            LiveVideoManager.getInstance().setAudioEnabled(isAudio)
            isVideo = AppState.liveInfo.userType == "1" && user?.cameraFlag == "1"
        } else {
            isVideo = user?.cameraFlag == "1"
        }
        // Example: tag "A" and user "B" mutes A's remote video before B is bound; no tag, or the
        // same id, skips the mute.
        val lastItem: String? = videoView.tag?.toString()
        val isStopLast = !lastItem.isNullOrEmpty() && lastItem != user?.userId
        if (isStopLast) {
            // 该视图之前绑定的是其他用户
            LiveVideoManager.getInstance().muteRemoteVideo(videoView.tag?.toString()) // 关闭上一个
        }

        LiveVideoManager.getInstance().setVideoEnabled(isVideo, videoView, user?.userId)
        // Stored after setVideoEnabled so the next bind of this recycled view compares against
        // this user.
        videoView.tag = user?.userId
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun convert(holder: BaseViewHolder, user: LiveUserInfo?) {
        val isHandUp = user?.pushFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbLC4HandUp).isChecked = isHandUp

        val isMic = user?.microphoneFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbLC4Microphone).also {
            it.isChecked = isMic
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        val hasBoard = user?.handStatus == "1"
        holder.getView<CustomCheckbox>(R.id.cbLC4Board).also {
            it.isChecked = hasBoard
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        val isCamera = user?.cameraFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbLC4Camera).also {
            it.isChecked = isCamera
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        holder.setText(R.id.tvLC4Name, user?.name)

        val videoView = holder.getView<TXCloudVideoView>(R.id.vLC4Start)
        // The TextureView is added once per view and reused on every later bind.
        if (videoView.videoView == null) {
            videoView.addVideoView(TextureView(context))
        }
        bindVideoView(videoView, user)

        holder.setGone(2131296481, false)
        holder.setGone(R.id.cbLC4Up, true)

        // A new listener is set on each bind so a double tap reports the user bound now, not the
        // one from an earlier bind.
        holder.itemView.setOnTouchListener(ItemTouchListener(ItemGestureListener(this, user, videoView)))

        // A null count counts as 0; e.g. 2 shows checked "x2", 0 shows unchecked with empty text.
        val award = user?.rewardCount ?: 0
        holder.getView<CustomCheckbox>(R.id.cbLC4Award).also {
            it.visibility = View.VISIBLE
            if (award > 0) {
                it.isChecked = true
                it.text = "x$award"
            } else {
                it.isChecked = false
                it.text = ""
            }
        }
    }

    /**
     * Removes only the first row with this userId and notifies that index; no match changes
     * nothing.
     */
    private fun removeUserById(id: String?) {
        var lu: LiveUserInfo? = null
        for (user in data) {
            if (id == user?.userId) {
                lu = user
                break
            }
        }
        if (lu != null && data.contains(lu)) {
            val indexOf = data.indexOf(lu)
            data.removeAt(indexOf)
            notifyItemRemoved(indexOf)
        }
    }

    fun findUserById(id: String?): LiveUserInfo? {
        if (id.isNullOrEmpty()) {
            return null
        }
        for (user in data) {
            if (user?.userId == id) {
                return user
            }
        }
        return null
    }

    /**
     * A known user with pushFlag "0" is removed, otherwise replaced in place. An unknown user is
     * appended only when pushFlag is not "0", and a null pushFlag counts as not "0".
     */
    fun updateUser(user: LiveUserInfo?) {
        if (user == null) {
            return
        }
        if (data.contains(user)) {
            if (user.pushFlag == "0") {
                removeUserById(user.userId)
            } else {
                val i = data.indexOf(user)
                setData(i, user)
            }
        } else {
            if (user.pushFlag != "0") {
                addData(user)
            }
        }
    }

    fun updateUserFlag(flagName: String?, flag: String?, userId: String?) {
        // A null userId targets the local user from AppState; only the first matching row is
        // changed.
        val list = data.filter {
            it?.userId == (if (userId == null) AppState.liveInfo?.userID else userId)
        }
        val user: LiveUserInfo? = if (list.isEmpty()) null else list[0]

        // An unrecognised flagName leaves the user as it was, but the matched row is still rebound
        // below.
        when (flagName) {
            "speak_flag" -> user?.speakFlag = flag
            "microphone_flag" -> user?.microphoneFlag = flag
            "camera_flag" -> user?.cameraFlag = flag
            "push_flag" -> user?.pushFlag = flag
        }

        if (data.contains(user)) {
            val i = data.indexOf(user)
            setData(i, user)
        }
    }

    fun setListWithHandUser(it: ArrayList<LiveUserInfo>?) {
        // The first current row with handStatus "1" is appended to the new list when it is not
        // already there (by equality), so the board user survives a refresh. A null new list skips
        // this step.
        val nList = data.filter { it?.handStatus == "1" }
        if (nList.isNotEmpty()) {
            val boardUser = nList[0]
            if (boardUser != null && it != null && !it.contains(boardUser)) {
                it.add(boardUser)
            }
        }
        setList(it)
    }

    /**
     * Captures the user and video view at bind time; single taps do nothing.
     */
    class ItemGestureListener(
        private val adapter: LiveUserAdapter,
        private val info: LiveUserInfo?,
        private val view: TXCloudVideoView,
    ) : DoubleTapListener.TapCallback {
        override fun onDoubleTap() {
            adapter.mItemDoubleClickCallBack.invoke(info, view)
        }
        override fun onSingleTap() {}
    }

    class ItemTouchListener(callback: ItemGestureListener) : DoubleTapListener(callback)

}
