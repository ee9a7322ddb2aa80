/*
 * Shows live-session screenshot notes in a four-column grid, each cell with its image and creation
 * time. Callers fill the grid with setNotes, which also stores the callback that receives a note's
 * id when its delete icon is tapped. The dialog does not drop that item itself; removeNote takes
 * it out of the grid. Tapping a cell opens ShowBigPicActivity with the screenshot URL in the
 * "picUrl" extra. setNotes and removeNote reach the grid only through the adapter built in
 * initViews, so before that they do nothing.
 */
package com.welratro.arl.ui.live.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.ui.view.activity2.common.ShowBigPicActivity
import com.welratro.arl.widget.rv.GridItemDecoration
import com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

//笔记

class LiveNoteDialog(context: Activity) : CustomMaterialDialog(context) {
    private var recyclerView: RecyclerView? = null
    private var noteAdapter: BaseQuickAdapter<AddScreenshotReqData?, BaseViewHolder>? = null
    /**
     * Starts as a no-op, so a delete tap before setNotes has no effect.
     */
    private var deleteCallBack: ((String) -> Unit) = {}

    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(context!!)
        builder.customView(R.layout.view_live_note, false)
        return builder
    }

    override fun initViews(context: Context) {
        recyclerView = findViewById(R.id.rvLiveNotes)
        setNoteAdapter(context)
    }

    private fun setNoteAdapter(context: Context) {
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        // Spacing is 8dp converted to pixels, so the gap looks the same across screen densities.
        recyclerView?.addItemDecoration(
            GridItemDecoration(
                GridItemDecoration.Builder(context)
                    .apply { setSpacing(SizeUtils.dp2px(8f)) }
            )
        )
        noteAdapter = object :
            BaseQuickAdapter<AddScreenshotReqData?, BaseViewHolder>(R.layout.item_live_note, null) {
            override fun convert(holder: BaseViewHolder, item: AddScreenshotReqData?) {
                holder.getView<SimpleDraweeView>(R.id.ivLiveScreenshot)
                    .setImageURI(item?.screenshotUrl);
                holder.setText(R.id.tvLiveScreenshotName, item?.createTime);
            }
        }
        recyclerView?.adapter = noteAdapter;

        // Child-click events fire only for view ids registered here. Without this line, taps on
        // the delete icon never reach the listener below.
        noteAdapter?.addChildClickViewIds(R.id.ivNoteDelete)
        noteAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as? AddScreenshotReqData ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.ivNoteDelete -> {
                    deleteCallBack.invoke(item.id ?: return@setOnItemChildClickListener)
                }
            }
        }
        noteAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, ShowBigPicActivity::class.java)
            // If the item is null, picUrl is null, but the extra is still put and the activity
            // still starts.
            val picUrl = noteAdapter?.data?.get(position)?.screenshotUrl
            intent.putExtra("picUrl", picUrl)
            context?.startActivity(intent)
        }
    }


    /**
     * Removes only the first item whose id equals the given one. A null id matches an item whose
     * id is null. If nothing matches, the list is left unchanged.
     */
    fun removeNote(id: String?) {
        noteAdapter?.let {
            val removeList = it.data.filter { item ->
                item?.id == id
            }
            if (removeList.isNotEmpty())
                it.remove(removeList[0])
        }
    }

    fun setNotes(noteList: ArrayList<AddScreenshotReqData>?, deleteCallBack: (String) -> Unit) {
        this.deleteCallBack = deleteCallBack
        // Replaces the whole list rather than appending to it.
        noteAdapter?.setList(noteList)
    }

    fun getNoteDeleteCallback(): ((String) -> Unit) {
        return deleteCallBack
    }
}
