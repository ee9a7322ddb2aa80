/*
 * Extends RecyclerView so that each time scrolling stops, it logs the first visible position from
 * a LinearLayoutManager and hands a ScrollTask carrying that position to the shared CountDownTask
 * scheduler with a delay argument of 3.
 */
package com.welratro.arl.widget.rv

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.elrerel.app.network.thread.CountDownTask

class LooperRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // This runs once motion stops; without a LinearLayoutManager the position falls back to 0.
        if (state == SCROLL_STATE_IDLE) {
            val cPosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            LogUtils.e("cPosition=$cPosition")
            CountDownTask.getInstance().scheduleDelayed(3, ScrollTask(cPosition, this))
        }
    }

    class ScrollTask(private val pos: Int, private val view: LooperRecyclerView) :
        CountDownTask.TimedCallable {
        init {
            val pos = pos + 2
            val count = view.childCount
        }

        override fun call(): Any {
            return 0;
        }

    }

}
