/*
 * Generic single-layout adapter: every holder is inflated from the same layout, gets one click
 * listener when created, and on binding passes the item at its position to the subclass's convert.
 * A click goes to the lambda set by setOnItemClick and also to itemClickListener when one is
 * present.
 */
package com.elrerel.app.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(mContext: Context, private val items: List<T>?, private val layoutRes: Int) :
    RecyclerView.Adapter<RecyclerViewHolder>() {

    private val context: Context = mContext

    private var onItemClick: ((View, RecyclerViewHolder, Int) -> Unit)? = null

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int)
    }

    fun setOnItemClick(onItemClick: ((View, RecyclerViewHolder, Int) -> Unit)) {
        this.onItemClick = onItemClick
    }

    protected fun getItemClickListener(): OnItemClickListener? {
        return this.itemClickListener
    }

    fun getOnItemClick(): ((View, RecyclerViewHolder, Int) -> Unit)? {
        return onItemClick
    }

    /**
     * A null list counts as empty, so onBindViewHolder is never asked for an item from it.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val holder = RecyclerViewHolder.FACTORY.create(context, parent, layoutRes)
        val adapter = this.also {
            holder.getItemView().setOnClickListener { view ->
                handleItemClick(holder, it, view)
            }
        }
        return holder
    }

    private fun handleItemClick(holder: RecyclerViewHolder, it: BaseRecyclerAdapter<T>, view: View) {
        // Read at click time rather than captured at creation because a recycled holder moves
        // between positions; it is NO_POSITION (-1) if the item was removed before the next
        // layout.
        val position = holder.adapterPosition
        it.getOnItemClick()?.invoke(view, holder, position)
        it.getItemClickListener()?.let { listener ->
            listener.onItemClick(view, holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        convert(holder, this.items!![position])
    }

    abstract fun convert(holder: RecyclerViewHolder, item: T)

}
