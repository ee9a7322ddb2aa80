/*
 * Binds live-chat messages into a two-type list. Type 1 rows show the sender name with either text
 * or a picture. Type 2 quiz rows show a shadowed card with the name, optional text and an optional
 * picture. addData and setList both drop any message whose needShow is not exactly true, and
 * convert then picks the layout by itemType.
 */
package com.welratro.arl.ui.live.im

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.ui.live.dialog.LiveImPopup
import com.xuexiang.xui.widget.layout.XUILinearLayout

class ImMsgAdapter : BaseMultiItemQuickAdapter<ImMsgInfo, BaseViewHolder>(null) {

    /**
     * Corner radius and shadow size are converted from dp to pixels once, when the first quiz row
     * is bound, and reused for every later row.
     */
    private val mRadius by lazy { SizeUtils.dp2px(4f) }
    private val shadowElevation by lazy { SizeUtils.dp2px(14f) }
    private val shadowAlpha = 0.25f
    private var liveImPopup: LiveImPopup? = null

    init {
        //学生互动提问文本
        addItemType(1, R.layout.item_live_im_discuss)
        //提问
        addItemType(2, R.layout.item_live_im_quiz)
    }

    override fun convert(holder: BaseViewHolder, item: ImMsgInfo) {
        when (item.itemType) {
            1 -> {    //学生互动提问文本
                // The name label is hidden when the name is empty, or when the message has neither
                // text nor picture; a message with a name and only a picture keeps its label.
                holder.setGone(
                    R.id.tvImUserName,
                    item.userName.isNullOrEmpty() || (item.msg.isNullOrEmpty() && item.picUrl.isNullOrEmpty())
                )
                holder.setText(R.id.tvImUserName, "${item.userName}：")
                // Text and picture views are switched both ways on every bind because rows are
                // recycled, so a row that last showed a picture must hide it again.
                if (item.picUrl.isNullOrEmpty()) {
                    holder.setText(R.id.tvImMsgTxt, ImManager.instance.getMsgText(item))
                    holder.setGone(R.id.tvImMsgTxt, false)
                    holder.setGone(R.id.ivImMsgPic, true)
                } else {
                    val ivImMsgPic = holder.getView<SimpleDraweeView>(R.id.ivImMsgPic)
                    ivImMsgPic.setImageURI(item.picUrl)
                    holder.setGone(R.id.tvImMsgTxt, true)
                    holder.setGone(R.id.ivImMsgPic, false)
                }
            }
            2 -> {    //提问
                // Quizzes are marked read only when the popup reports that it can send quizzes; a
                // null popup makes this check false.
                if (liveImPopup?.canSendQuiz() == true) {
                    ImManager.instance.markQuizRead()
                }
                val llItemContent = holder.getView<XUILinearLayout>(R.id.llItemContent)
                llItemContent.setRadiusAndShadow(mRadius, shadowElevation, shadowAlpha)
                holder.setText(R.id.tvImQuizUser, item.userName)
                val tvImMsgTxt = holder.getView<TextView>(R.id.tvImQuiz)
                if (item.msg.isNullOrEmpty()) {
                    tvImMsgTxt.visibility = View.GONE
                } else {
                    tvImMsgTxt.visibility = View.VISIBLE
                    tvImMsgTxt.text = item.msg
                }
                val ivImMsgQuizPic = holder.getView<SimpleDraweeView>(R.id.ivImMsgQuizPic)
                if (item.picUrl.isNullOrEmpty()) {
                    ivImMsgQuizPic.visibility = View.GONE
                } else {
                    ivImMsgQuizPic.visibility = View.VISIBLE
                    ivImMsgQuizPic.setImageURI(item.picUrl)
                }
            }
        }
    }

    override fun addData(data: ImMsgInfo) {
        // A null needShow counts as false, so such messages are never added.
        if (data.needShow == true) {
            super.addData(data)
        }
    }

    override fun setList(list: Collection<ImMsgInfo>?) {
        val showList = list?.filter { it.needShow == true }?.toMutableList()
        super.setList(showList)
    }

}
