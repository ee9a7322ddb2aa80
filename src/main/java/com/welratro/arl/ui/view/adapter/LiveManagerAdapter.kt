/*
 * Binds each LiveUserInfo row of a live room's participant list to a name, a hand switch, a push
 * label and three switches for microphone, camera and chat. updateSummary replaces the whole list
 * together with the room-wide forbid flag that convert reads. updateUser and findByUserId locate
 * single rows for in-place refreshes. Every flag is a string, and only "1" counts as on.
 */
package com.welratro.arl.ui.view.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.Switch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.user.LiveUserInfo

class LiveManagerAdapter : BaseQuickAdapter<LiveUserInfo?, BaseViewHolder>(R.layout.item_live_manager) {

    /**
     * Room-wide flag read by convert. While it is false, every microphone switch shows checked.
     * When it is null, as after a null summary, only the row's own flag decides.
     */
    private var forbidMaiAll: Boolean? = true

    /**
     * Linear scan that skips null rows; the first matching userId wins, and a null or empty id
     * returns null without scanning.
     */
    fun findByUserId(id: String?): LiveUserInfo? {
        if (id.isNullOrEmpty()) return null
        for (user in data) {
            if (user?.userId == id) {
                return user
            }
        }
        return null
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun convert(holder: BaseViewHolder, item: LiveUserInfo?) {
        val bean = item ?: return
        holder.setText(R.id.tvLiveManagerName, bean.name)

        val hand = bean.handStatus == "1"
        holder.getView<Switch>(R.id.tvLiveManagerHand).isChecked = hand

        val mic = bean.pushFlag == "1"
        holder.setText(R.id.tvLiveManagerHandUp, if (mic) "下拉" else "上推")

        // Example: with forbidMaiAll false and microphoneFlag "0", the switch still shows checked.
        val micAudio = forbidMaiAll == false || bean.microphoneFlag == "1"
        holder.getView<Switch>(R.id.tvLiveManagerAudio).apply {
            isChecked = micAudio
            // INVISIBLE rather than GONE keeps the row layout fixed; with pushFlag "0", all three
            // switches are hidden.
            visibility = if (mic) View.VISIBLE else View.INVISIBLE
        }

        val micCamera = bean.cameraFlag == "1"
        holder.getView<Switch>(R.id.tvLiveManagerVideo).apply {
            isChecked = micCamera
            visibility = if (mic) View.VISIBLE else View.INVISIBLE
        }

        val speak = bean.speakFlag == "1"
        holder.getView<Switch>(R.id.tvLiveManagerIm).apply {
            isChecked = speak
            visibility = if (mic) View.VISIBLE else View.INVISIBLE
        }
    }

    fun updateSummary(data: QueryLiveSummaryRespData?){
        // Set before setList so the rebinding it triggers reads the new flag.
        this.forbidMaiAll = data?.isForbidMaiAllFlag
        setList(data?.studentLiveCourseList)
    }

    fun updateUser(user: LiveUserInfo?) {
        if (user == null) return
        // A user that indexOf cannot find is ignored, leaving the list untouched.
        val index = data.indexOf(user)
        if (index < 0) return
        setData(index, user)
    }
}
