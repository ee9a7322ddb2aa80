package com.welratro.arl.ui.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.vo.ImMsg
import com.welratro.arl.ui.view.activity2.live.adapter.IMAdapter

/**
 * 直播间消息列表（ListView）的适配器；行布局与绑定同 IMAdapter（item_live_message）。
 * setMessages 只换数据，调用方自行 notifyDataSetChanged。
 */
class ImMsgAdapter(context: Context) : BaseAdapter() {

    private val rows = IMAdapter(R.layout.item_live_message)

    fun setMessages(messages: ArrayList<ImMsg>?) {
        rows.setList(messages)
    }

    override fun getCount(): Int = rows.data.size

    override fun getItem(position: Int): Any? = rows.data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = convertView?.tag as? BaseViewHolder
            ?: rows.createViewHolder(parent, 0).also { it.itemView.tag = it }
        rows.bindViewHolder(holder, position)
        return holder.itemView
    }
}
