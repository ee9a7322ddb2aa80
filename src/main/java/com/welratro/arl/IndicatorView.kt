/*
 * Draws one dot for each page of a ViewPager and highlights the dot of the selected page.
 * bindViewPager creates the dots from the adapter's count and registers the listener. After that,
 * the listener repaints every dot on each page selection, so the dots follow the pager only after
 * this call.
 */
package com.welratro.arl

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class IndicatorView : LinearLayout {

    /**
     * List index equals page position, and the listener relies on this order.
     */
    private val imageViews = mutableListOf<ImageView>()

    private val mPageChangeListener = object :ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // For example, selecting page 2 of 4 makes dot 2 white and dots 0, 1 and 3 blue.
        override fun onPageSelected(position: Int) {
            imageViews.forEachIndexed{index,it ->
                it.setImageResource(if(index == position) R.mipmap.point_white_new else R.mipmap.point_blue)

            }
        }

    }

    constructor(mContext: Context) : this(mContext,null)

    constructor(mContext: Context,attrs: AttributeSet?) : this(mContext,attrs,0)

    constructor(mContext: Context,attrs: AttributeSet?,defStyleAttr: Int) : super(mContext,attrs,defStyleAttr){

    }

    /**
     * An adapter must already be set on the pager. Each call appends new dots without removing
     * earlier ones.
     */
    fun bindViewPager(viewPager:ViewPager?){
        viewPager?.let {
            val adapter = viewPager.adapter
            val itemCount = adapter!!.count
            if(itemCount > 0){
                for (index in 0 until itemCount){
                    val immageView = ImageView(context)
                    immageView.setImageResource(if(index == 0) R.mipmap.point_white_new else R.mipmap.point_blue)
                    immageView.setPadding(10,0,10,0)
                    addView(immageView)
                    imageViews.add(immageView)
                }
            }
            it.addOnPageChangeListener(mPageChangeListener)
        }
    }
}
