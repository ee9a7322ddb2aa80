/*
 * A popup with three board actions: deleting the current file, clearing the whole board and
 * switching to the eraser. The two chained setters configure it. initViews shows the delete action
 * only for userType "2" with clearing enabled. onClick runs the BoardManager action, reports a
 * code to the callback and dismisses the popup.
 */
package com.welratro.arl.ui.view.dialog.live

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.welratro.arl.R
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.board.BoardManager
import com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup

class ClearSetPopup(context: Context) : BaseCustomPopup(context), View.OnClickListener {
    /**
     * Read in initViews, so setClearEnabled affects the delete action only if called before the
     * views are set up; null hides that action.
     */
    private var clearEnabled: Boolean? = null
    /**
     * Receives 0 after deleting the file, 1 after choosing the eraser and 2 after clearing the
     * board; it defaults to a no-op.
     */
    private var mClearCallBack: (Int) -> Unit = { }
    private var clearAllView: FrameLayout?=null

    fun setClearEnabled(enabled: Boolean?): ClearSetPopup {
        clearEnabled = enabled; return this
    }

    fun setClearCallBack(clearCallBack: (Int) -> Unit): ClearSetPopup {
        mClearCallBack = clearCallBack; return this
    }

    override fun initAttributes() {
        setContentView<ClearSetPopup>(R.layout.view_clear_set)
    }

    override fun initViews(view: View?) {
        view?.findViewById<FrameLayout>(R.id.flUtilWaste)?.apply {
            if ( AppState.liveInfo?.userType == "2" && clearEnabled == true){
                setOnClickListener(this@ClearSetPopup);visibility = View.VISIBLE
            }else {
                setOnClickListener(null);visibility = View.GONE
            }
        }
        view?.findViewById<FrameLayout>(R.id.flClearAll)?.apply {
            clearAllView = this;setOnClickListener(this@ClearSetPopup)
        }
        view?.findViewById<FrameLayout>(R.id.flClearOne)?.apply {
            setOnClickListener(this@ClearSetPopup)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flUtilWaste -> {
                BoardManager.getInstance().deleteCurrentFile()
                mClearCallBack(0)
            }
            R.id.flClearAll -> {
                BoardManager.getInstance().clearBoard()
                mClearCallBack(2)
            }
            R.id.flClearOne -> {
                BoardManager.getInstance().selectEraser()
                mClearCallBack(1)
            }
        }
        // Runs for any click, including ids not matched above.
        dismiss()
    }

}
