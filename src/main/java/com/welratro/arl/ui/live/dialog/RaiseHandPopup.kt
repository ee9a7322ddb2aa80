/*
 * Popup listing students with raised hands, each with a checkbox showing whether that student
 * holds the answering authorization. Showing the popup asks RaiseHandPresenter for the list, which
 * arrives in showUserList. Tapping a checkbox or the close label forwards the action to the
 * presenter, and results return through showNotice and showWarning. showNotice updates the local
 * rows, sends an IM message and leaves a newly authorized student as the only one marked.
 * Dismissing the popup calls the callback set by setDismissCallBack.
 */
package com.welratro.arl.ui.live.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.widget.CustomCheckbox
import com.elrerel.app.base.BaseMvpPopup
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration

class RaiseHandPopup(context: Context) : BaseMvpPopup<LiveUserListView, RaiseHandPresenter>(context), LiveUserListView {

    private var raiseHandListView: RecyclerView? = null
    private var closeTextView: TextView? = null
    private var raiseHandAdapter: BaseQuickAdapter<LiveUserInfo?, BaseViewHolder>? = null

    private fun initRecyclerView(context: Context?) {
        raiseHandListView?.layoutManager = LinearLayoutManager(context)
        raiseHandListView?.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        raiseHandAdapter = object : BaseQuickAdapter<LiveUserInfo?, BaseViewHolder>(R.layout.item_live_raise_hand) {
            override fun convert(holder: BaseViewHolder, item: LiveUserInfo?) {
                holder.setText(R.id.tvRaiseHandUserName, item?.name)
                val cb: CustomCheckbox = holder.getView(R.id.cbBoardAuthorization)
                // A row is checked only when handStatus is exactly "1"; null or any other value
                // shows unchecked.
                cb.setChecked(item?.handStatus == "1")
            }
        }
        raiseHandListView?.adapter = raiseHandAdapter
        raiseHandAdapter?.addChildClickViewIds(R.id.cbBoardAuthorization)
        raiseHandAdapter?.setOnItemChildClickListener(::onItemChildClick)
    }

    private fun onCloseClick(view: View) {
        presenter?.closeHandList(AppState.liveInfo?.id)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val count = raiseHandAdapter?.data?.size ?: 0
        // Clicks at positions outside the current data are ignored. The row's current handStatus
        // is sent as it is, not a new value.
        if (count > position) {
            val item = raiseHandAdapter?.data?.get(position)
            if (R.id.cbBoardAuthorization == view.id) {
                presenter?.updateHandStatus(item?.handStatus, item?.studentId, item?.id, item?.name)
            }
        }
    }

    private fun findUserById(id: String?): LiveUserInfo? {
        // Returns null for a null or empty id or an empty list, otherwise the first row with a
        // matching id.
        if (!id.isNullOrEmpty() && !raiseHandAdapter?.data.isNullOrEmpty()) {
            return raiseHandAdapter?.data?.find { info -> info?.id == id }
        }
        return null
    }


    override fun initAttributes() {
        setContentView<RaiseHandPopup>(R.layout.view_live_raise_hands)
    }

    override fun showAtAnchorView(anchor: View, offsetX: Int, offsetY: Int, offsetW: Int, offsetH: Int) {
        super.showAtAnchorView(anchor, offsetX, offsetY, offsetW, offsetH)
        // The list is requested again every time the popup is shown.
        presenter?.queryHandList(AppState.liveInfo?.id)
    }

    override fun createPresenter(): RaiseHandPresenter {
        return RaiseHandPresenter()
    }

    override fun showNotice(id: String?, resultType: String?, result: String?) {
        val item = findUserById(id)
        val status: String?
        val msg: ImMsgInfo = ImMsgInfo()
        msg.userId = item?.userId
        msg.userName = item?.name

        // 注意: 只要是状态从 0->1 则需要把其他同生 i->0
        if (item != null) {
            // Result "0" means deauthorized, giving IM type 17 and status "0". Any other result,
            // null included, means authorized, giving type 16 and status "1". An id with no
            // matching row changes nothing and sends no message.
            if ("0" == result) {
                msg.type = 17
                status = "0"
            } else {
                msg.type = 16
                status = "1"
            }
            item.handStatus = status
        }
        // 发送IM 消息
        if (item != null) ImManager.instance.sendMessage(msg, null, true)

        if (item?.handStatus == "1") {
            // 用户已经成为本课堂的唯一授权回答问题的学生，那么状态应该从 1->0
            val list = raiseHandAdapter?.data
            // Every other row is forced to "0". For example, with A at "1" and B at "0", an
            // authorization result for B leaves B at "1" and A at "0".
            list?.forEach { student -> student?.let { student.handStatus = if (student.id == item?.id) "1" else "0" } }
        }
        // The whole list is redrawn even when no row matched the id.
        raiseHandAdapter?.notifyDataSetChanged()
    }

    override fun showUserList(list: ArrayList<LiveUserInfo>?) {
        // 清空旧的数据
        raiseHandAdapter?.setList(list)
    }

    private var dismissCallBack: ((stua: Any?) -> Unit) = {}

    fun setDismissCallBack(callback: ((stua: Any?) -> Unit)) {
        dismissCallBack = callback
    }

    override fun initViews(parent: View?) {
        raiseHandListView = parent?.findViewById<RecyclerView>(R.id.rvRaiseHandList)
        closeTextView = parent?.findViewById<TextView>(R.id.tvCloseBoardAuthorization)
        initRecyclerView(parent?.context)
        closeTextView?.setOnClickListener(::onCloseClick)
    }

    override fun showWarning(msg: String?) {
        // Any warning closes the popup, and the message itself is not shown.
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        // The callback always receives null. It is a no-op until setDismissCallBack is called.
        dismissCallBack(null)
    }

}
