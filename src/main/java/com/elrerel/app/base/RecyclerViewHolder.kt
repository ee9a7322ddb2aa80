/*
 * A view holder built only through FACTORY, which inflates the layout against the parent without
 * attaching it, as RecyclerView requires. Views looked up by id are cached in a SparseArray, so
 * each findViewById runs once per holder.
 */
package com.elrerel.app.base

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder private constructor(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views: SparseArray<View> = SparseArray()

    companion object FACTORY {
        fun create(context: Context, parent: ViewGroup, @LayoutRes layoutRes: Int): RecyclerViewHolder {
            val itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            return RecyclerViewHolder(context, itemView)
        }
    }

    fun getItemView(): View {
        return this.itemView
    }

    fun setText(id: Int, text: String): RecyclerViewHolder {
        this.getView<TextView>(id)?.text = text
        return this
    }

    /**
     * An id missing from the layout caches null, so it is searched again on every call and returns
     * null, and setText then does nothing.
     */
    fun <T: View> getView(viewId: Int): T? {
        var view = views[viewId]
        if (null == view) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T?
    }

}
