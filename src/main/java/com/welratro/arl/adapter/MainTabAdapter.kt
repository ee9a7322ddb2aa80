/*
 * Binds plain strings as tab rows, writing each string into the row's tabText view.
 */
package com.welratro.arl.adapter

import android.content.Context
import com.welratro.arl.R
import com.elrerel.app.base.BaseRecyclerAdapter
import com.elrerel.app.base.RecyclerViewHolder

class MainTabAdapter(context: Context, list: List<String>, layoutResId: Int) : BaseRecyclerAdapter<String>(context, list, layoutResId) {
    override fun convert(holder: RecyclerViewHolder, t: String) {
        holder.setText(R.id.tabText,t)
    }
}
