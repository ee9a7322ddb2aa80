/*
 * Shows chat messages as single text lines, with the live_im_pic string standing in for pictures,
 * and keeps only messages whose needShow is true. Each row bind also recounts unread quiz messages
 * and posts the count on the EventBus.
 */
package com.welratro.arl.ui.live.im

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.ui.live.LiveActivity
import org.greenrobot.eventbus.EventBus

class ImMsgSimpleAdapter(id: Int) : BaseQuickAdapter<ImMsgInfo?, BaseViewHolder>(id) {    //学生互动提问文本
    override fun convert(holder: BaseViewHolder, item: ImMsgInfo?) {
        holder.setGone(
            R.id.tvImUserName,
            item?.userName.isNullOrEmpty() || (item?.msg.isNullOrEmpty() && item?.picUrl.isNullOrEmpty())
        )
        holder.setText(R.id.tvImUserName, "${item?.userName}：")
        holder.setText(
            R.id.tvImMsgTxt, if (item?.picUrl.isNullOrEmpty()) {
                ImManager.instance.getMsgText(item)
            } else context.getString(R.string.live_im_pic)
        )
        postQuizCount()
    }

    override fun addData(data: ImMsgInfo?) {
        if (data?.needShow == true) {
            super.addData(data)
        }
    }

    override fun setList(list: Collection<ImMsgInfo?>?) {
        val showList = list?.filter { it?.needShow == true }?.toMutableList()
        super.setList(showList)
    }

    private fun postQuizCount() {
        // Nothing is posted when the context is not a LiveActivity or when its IM popup is
        // showing.
        val act = context as? LiveActivity
        if (act != null && !act.isImPopupShowing()) {
            // Counts over the whole list, not just the bound row: itemType 2, isRead exactly false
            // (null is skipped), and isMySelf not true (null counts as another user's).
            val count = data.filter {
                it?.itemType == 2 && it?.isRead == false && it?.isMySelf != true
            }.count()
            EventBus.getDefault().post(EventEntity<Int>(0).apply {
                data = count
                desc = "QuizCount"
            })
        }
    }

}
