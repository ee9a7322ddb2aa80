/*
 * Shows folder names in a list that behaves as a path. Selecting a folder already in the list
 * removes every entry after it, and selecting one that is absent, or null, appends it.
 */
package com.welratro.arl.ui.live.dialog

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.resp.ResFolder

internal class FolderAdapter :
    BaseQuickAdapter<ResFolder?, BaseViewHolder>(R.layout.item_live_res_folders) {

    override fun convert(holder: BaseViewHolder, item: ResFolder?) {
        holder.setText(
            R.id.tvFolderName,
            item?.fileName
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectFolder(item: ResFolder?) {
        if (item != null && data.contains(item)) {
            val index = data.indexOf(item)
            val start = index + 1
            // For example, with [A,B,C,D] and B selected, start is 2, the copy is [A,B], and C and
            // D are removed. Selecting the last entry gives start == size and changes nothing.
            if (start > 0 && start < data.size) {
                // copy, the sub list view would fail once data is modified
                val childrenList = ArrayList(data.subList(0, start))
                val it = data.iterator()
                while (it.hasNext()) {
                    if (!childrenList.contains(it.next())) {
                        it.remove()
                    }
                }
                this.notifyDataSetChanged()
            }
        } else {
            addData(item)
        }
    }
}
