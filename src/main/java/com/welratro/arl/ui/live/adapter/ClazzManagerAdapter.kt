/*
 * Binds each LiveUserInfo row of a class-management list with the user's name, a hand-up box,
 * microphone, camera, chat and board boxes, and a reward count. The microphone, camera, chat and
 * board boxes are visible only while the user's pushFlag is "1". loadSummary stores a class-wide
 * microphone flag that convert reads, then replaces the list, so rows drawn before it ignore that
 * flag. findUserById and updateUser let callers find a row and redraw it in place.
 */
package com.welratro.arl.ui.live.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.widget.CustomCheckbox

class ClazzManagerAdapter : BaseQuickAdapter<LiveUserInfo?, BaseViewHolder>(R.layout.item_live_class_manager) {

    // 是否全员禁麦
    private var forbidMaiAll: Boolean? = true

    /**
     * Linear scan that returns the first row whose userId equals id; a null or empty id, or no
     * match, gives null.
     */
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

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, u: LiveUserInfo?) {
        // A null row returns before any view is touched, so a recycled holder keeps what it showed
        // last.
        val user = u ?: return
        holder.setText(R.id.tvCMName, user.name)

        val isHandUp = user.pushFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbCMHandUp).isChecked = isHandUp

        // The box is checked whenever forbidMaiAll is exactly false; when it is true or null,
        // microphoneFlag decides, e.g. null with microphoneFlag "0" leaves it unchecked.
        val isMic = forbidMaiAll == false || user.microphoneFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbCMMicrophone).also {
            it.isChecked = isMic
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        val isCamera = user.cameraFlag == "1"
        holder.getView<CustomCheckbox>(R.id.cbCMCamera).also {
            it.isChecked = isCamera
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        // Inverted on purpose by the condition: speakFlag "0" checks the box, any other value
        // clears it.
        val isIm = user.speakFlag == "0"
        holder.getView<CustomCheckbox>(R.id.cbCMIm).also {
            it.isChecked = isIm
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        val hasBoard = user.handStatus == "1"
        holder.getView<CustomCheckbox>(R.id.cbCMBoard).also {
            it.isChecked = hasBoard
            it.visibility = if (isHandUp) View.VISIBLE else View.INVISIBLE
        }

        // A null count counts as 0; a count of 3 shows checked "x3", while 0 or below shows
        // unchecked with empty text.
        val award = user.rewardCount ?: 0
        holder.getView<CustomCheckbox>(R.id.cbCMAward).also {
            it.isChecked = award > 0
            it.text = if (it.isChecked) "x$award" else ""
        }
    }

    fun loadSummary(data: QueryLiveSummaryRespData?) {
        // Set before setList so the convert calls triggered by the new list read the new value; a
        // null summary makes it null, leaving microphoneFlag alone to decide.
        this.forbidMaiAll = data?.isForbidMaiAllFlag
        setList(data?.studentLiveCourseList)
    }

    fun updateUser(user: LiveUserInfo?){
        if(user == null){
            return
        }
        // Lookup uses LiveUserInfo equality; an absent user is ignored, otherwise setData replaces
        // that position and redraws it.
        val i = data.indexOf(user)
        if (i < 0) {
            return
        }
        setData(i, user)
    }
}
