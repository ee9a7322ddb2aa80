/*
 * Binds chat entries to rows of one shared layout and switches each row between a user-message
 * block and a system-notice block by the entry's status. It also lets callers replace the whole
 * list and jump to the newest entry. Statuses 1 and 2 show the sender's avatar, name and text,
 * while statuses 3, 4 and 5 show a notice text plus a time label.
 */
package com.welratro.arl.ui.view.activity2.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.vo.ImMsg
import com.welratro.arl.ui.view.utils.DateUtil

class IMAdapter(layoutResId: Int) : BaseQuickAdapter<ImMsg?, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ImMsg?) {
        // Null entries are skipped, so the recycled row keeps whatever it showed when it was last
        // bound.
        if (item == null) return
        var data = ""
        // The time label shows the device clock at the moment the row is bound, not a time carried
        // by the message.
        val time = DateUtil.formatTime(System.currentTimeMillis())
        when(item.status){
            // Each branch sets all three visibility flags because a recycled row may still show
            // the other block; setGone with true hides a view.
            1,2 -> {
                holder.setGone(R.id.llImMsg, false)
                holder.setGone(R.id.llSysMsg, true)
                holder.setGone(R.id.tvTime, true)
                holder.getView<SimpleDraweeView>(R.id.sdvIcon).setImageURI(item.useIcon)
                holder.setText(R.id.tvMsg, item.msg)
                holder.setText(R.id.tvName, item.useName)
            }
            3 -> {
                holder.setGone(R.id.llImMsg, true)
                holder.setGone(R.id.llSysMsg, false)
                holder.setGone(R.id.tvTime, false)
                holder.setText(R.id.tvTime, time)
                // Types 1 to 3 are labelled with useName and most others with pName; types without
                // a case, such as 14, leave the notice text empty.
                when(item.type){
                    1 -> data = item.useName + "加入了房间"
                    2 -> data = item.useName + "退出了房间"
                    3 -> data = item.useName + "举手"
                    4 -> data = item.pName + "禁用麦克风"
                    5 -> data = item.pName + "开启麦克风"
                    6 -> data = item.pName + "禁止聊天"
                    7 -> data = item.pName + "开启聊天"
                    8 -> data = item.pName + "禁用摄像头"
                    9 -> data = item.pName + "开启摄像头"
                    10 -> data = item.pName + "禁用白板"
                    11 -> data = item.pName + "开启白板"
                    12 -> data = item.pName + "上推"
                    13 -> data = item.pName + "下拉"
                    15 -> data = item.pName + "举手了"
                    16 -> data = item.pName + "操作白板"
                    17 -> data = item.pName + "结束操作白板"
                    18 -> data = item.pName + "同意了开始滴滴答疑"
                    20 -> data = "直播结束"
                    22 -> data = item.pName + "开始操作白板"
                    23 -> data = item.pName + "拒绝操作白板"
                    24 -> data = item.pName + "关闭了操作白板"
                }
                holder.setText(R.id.tvSysMsg, data)
            }
            4 -> {
                holder.setGone(R.id.llImMsg, true)
                holder.setGone(R.id.llSysMsg, false)
                holder.setGone(R.id.tvTime, false)
                holder.setText(R.id.tvTime, time)
                // Status 4 ignores type and reads only isAllCloseAudio to choose between the on
                // and off text of the all-members mute notice.
                data = if (item.isAllCloseAudio) "开启全员禁麦" else "关闭全员禁麦"
                holder.setText(R.id.tvSysMsg, data)
            }
            5 -> {
                holder.setGone(R.id.llImMsg, true)
                holder.setGone(R.id.llSysMsg, false)
                holder.setGone(R.id.tvTime, false)
                holder.setText(R.id.tvTime, time)
                data = item.msg
                holder.setText(R.id.tvSysMsg, data)
            }
            else -> {
            }
        }
    }

    fun setMessages(messages: ArrayList<ImMsg>?){
        // A null or empty list is ignored, so the rows already on screen stay as they are.
        if (messages != null && messages.size != 0){
            setList(messages)
            // After the list is replaced it scrolls to the last position; with 5 messages that is
            // position 4.
            recyclerView.smoothScrollToPosition(itemCount - 1)
        }
    }
}
