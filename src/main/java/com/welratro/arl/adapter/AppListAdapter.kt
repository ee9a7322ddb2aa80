/*
 * Binds each ApplicationInfo to a list row, showing its icon and label, which are loaded through
 * the package manager of the construction context.
 */
package com.welratro.arl.adapter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.widget.ImageView
import com.welratro.arl.R
import com.elrerel.app.base.BaseRecyclerAdapter
import com.elrerel.app.base.RecyclerViewHolder

class AppListAdapter(mContext: Context, list: List<ApplicationInfo>?, layoutResId: Int) : BaseRecyclerAdapter<ApplicationInfo>(mContext, list, layoutResId) {

    private val packageManager = mContext.packageManager

    /**
     * The icon and label are loaded on every bind, not stored, so each rebind queries the package
     * manager again.
     */
    override fun convert(holder: RecyclerViewHolder, applicationInfo: ApplicationInfo) {

        val icon = applicationInfo.loadIcon(packageManager)
        holder.getView<ImageView>(R.id.ivIcon)?.setImageDrawable(icon)

        holder.setText(R.id.tabText,applicationInfo.loadLabel(packageManager).toString())
    }
}
