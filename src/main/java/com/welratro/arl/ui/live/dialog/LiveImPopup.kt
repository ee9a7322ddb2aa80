/*
 * A chat popup for a live session that loads, filters, shows and sends IM messages under two tabs,
 * discussion (1) and quiz (2). Showing it or switching tabs reloads messages through ImManager
 * into listCallback, which filters them for the checked tab, refills the adapter and recounts quiz
 * messages for the quiz button label. Text, photos and board snapshots are sent through ImManager
 * with sendCallback, and incoming messages arrive through appendMessage. The mute flag sits in the
 * companion object, so all instances share it, and it gates text sending and the camera and
 * screenshot buttons.
 */
package com.welratro.arl.ui.live.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.im.ImMsgAdapter
import com.rain.photopicker.bean.MediaData
import com.rain.photopicker.PhotoSelector
import com.rain.photopicker.impl.PhotoSelectCallback
import com.elrerel.app.util.ToastUtils2
import com.elrerel.app.network.thread.ktxRunOnUi
import com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup

class LiveImPopup(context: Context) : BaseCustomPopup(context), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: ImMsgAdapter? = null
    private var inputEditText: EditText? = null
    private var quizButton: RadioButton? = null
    private var discussButton: RadioButton? = null
    private var typeGroup: RadioGroup? = null

    // 1、讨论；2提问
    private var chatType = 1
    /**
     * Used both as the chatType of the quiz tab and as the status or itemType value that marks a
     * message as a quiz.
     */
    private val quizType = 2
    /**
     * Shown in the quiz button label. It is recomputed by listCallback, incremented by
     * appendMessage and overwritten by setQuizCount.
     */
    private var quizCount = 0

    /**
     * Because muteStatus lives in the companion object, its value outlives any one popup and is
     * re-applied on each show.
     */
    companion object {
        // 禁言状态,0可以发言；1禁言
        var muteStatus = "0"
    }

    override fun initAttributes() {
        setContentView<LiveImPopup>(R.layout.view_live_im)
    }

    override fun initViews(contentView: View?) {
        recyclerView = contentView?.findViewById(R.id.rvImList)
        inputEditText = contentView?.findViewById(R.id.etImTxtMsg)
        quizButton = contentView?.findViewById(R.id.rbImQuiz)
        discussButton = contentView?.findViewById(R.id.rbImDiscuss)
        typeGroup = contentView?.findViewById(R.id.rgImType)
        contentView?.findViewById<ImageView>(R.id.ivImCamera)?.setOnClickListener(this)
        contentView?.findViewById<ImageView>(R.id.ivImScreenshot)?.setOnClickListener(this)

        setupRecyclerView(contentView?.context)

        // Any checked id other than rbImDiscuss selects the quiz tab. The full list is then
        // reloaded so that listCallback filters it again with the new chatType.
        typeGroup?.setOnCheckedChangeListener { _, checkedId ->
            chatType = if (checkedId == R.id.rbImDiscuss) {
                1
            } else {
                2
            }
            ImManager.getInstance().loadMessages(AppState.liveInfo?.id, listCallback)
        }

        inputEditText?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    // Only the exact string "0" allows sending, and empty text is ignored without
                    // a message. The send action is consumed in both cases.
                    if (muteStatus == "0") {
                        if (inputEditText?.text?.isNotEmpty() == true) {
                            ImManager.getInstance()
                                .sendTextMessage(inputEditText?.text?.toString(), chatType, sendCallback, true, 0)
                        }
                    } else {
                        ToastUtils2.showToast("当前禁言状态,不能发送信息")
                    }
                    true
                }
                else -> false
            }
        }
    }

    override fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int, y: Int) {
        super.showAtAnchorView(anchor, vertGravity, horizGravity, x, y)
        // Messages are reloaded on every show. The stored mute state is then re-applied so that
        // the input's focusability matches it.
        ImManager.getInstance().loadMessages(AppState.liveInfo?.id, listCallback)
        applyMuteState(muteStatus)
    }

    override fun onClick(v: View?) {
        // While muted, taps on the camera and screenshot buttons do nothing.
        if (muteStatus == "1") return
        when (v?.id) {
            R.id.ivImCamera -> {
                PhotoSelector.select(
                    ActivityUtils.getTopActivity(),
                    1,
                    object : PhotoSelectCallback {
                        override fun selectResult(mediaDataList: ArrayList<MediaData>) {
                            // Uses the first item only, since one item is requested. It takes the
                            // first non-empty path in the order original, clipped, compressed. For
                            // example, with empty original and clipped paths, the compression path
                            // is uploaded.
                            val uploadPath = if (mediaDataList[0].getOriginalPath()
                                    ?.isNotEmpty() == true
                            ) {
                                mediaDataList[0].getOriginalPath()
                            } else if (mediaDataList[0].getClipImagePath()?.isNotEmpty() == true) {
                                mediaDataList[0].getClipImagePath()
                            } else {
                                mediaDataList[0].getCompressionPath()
                            }
                            ImManager.getInstance().sendPicMessage(uploadPath, chatType, sendCallback, true)
                        }
                    }
                )
            }
            R.id.ivImScreenshot -> {
                val fileName = AppState.liveInfo?.liveName
                // The snapshot file is named after the live session's name, and the callback's
                // value is sent on as a picture message.
                BoardManager.getInstance().takeSnapshot(fileName) {
                    ImManager.getInstance().sendPicMessage(it, chatType, sendCallback, true)
                }
            }
        }
    }

    /**
     * For an empty list, the adapter and quizCount keep their values, but the label is still
     * refreshed and quiz messages are still marked read if the quiz tab is checked.
     */
    private val listCallback: (ArrayList<ImMsgInfo>) -> Unit = {
        if (it.isNotEmpty()) {
            val tempList = it.filter { list ->
                // 提问页只展示提问消息
                if (chatType == quizType && list.status == quizType) {
                    true

                    // 讨论页只展示非提问消息
                } else chatType != quizType && list.status != quizType
            }
            adapter?.setList(tempList.toList())
            scrollToBottom()

            // On either tab this yields the number of quiz messages. With 10 messages of which 3
            // are quizzes: the quiz tab keeps 3, giving 3; the discussion tab keeps 7, giving 10 -
            // 7 = 3.
            quizCount = if (chatType == quizType) {
                tempList.size
            } else it.size - tempList.size
        }
        updateQuizButtonText()
        if (quizButton?.isChecked == true) {
            // 设置提问消息为已读
            ImManager.getInstance().markQuizRead()
        }
    }

    /**
     * A null result means failure. On success, only the keyboard is hidden, through ktxRunOnUi.
     * The input is cleared elsewhere, when the message arrives through appendMessage.
     */
    private val sendCallback: (ImMsgInfo?) -> Unit = {
        if (it != null) {
            ktxRunOnUi {
                KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
            }
        } else {
            ToastUtils2.showToast("消息发送失败")
        }
    }

    fun appendMessage(msg: ImMsgInfo) {
        // The message is shown only if its itemType matches the checked tab, and only then is the
        // input cleared. A quiz message raises the count whichever tab is checked.
        if (msg.itemType == quizType && quizButton?.isChecked == true ||
            msg.itemType == 1 && discussButton?.isChecked == true
        ) {
            inputEditText?.setText("")
            adapter?.addData(msg)
            scrollToBottom()
        }
        if (msg.itemType == quizType) {
            quizCount++
            updateQuizButtonText()
        }
    }

    fun applyMuteState(status: String?) {
        // Null is stored as "0", and any value other than "0" counts as muted. Muting sets only
        // isFocusable to false.
        muteStatus = status ?: "0"
        // 非 "0" 即禁言
        if (muteStatus == "0") {
            inputEditText?.isFocusable = true
            inputEditText?.isFocusableInTouchMode = true
            inputEditText?.requestFocus()
        } else {
            inputEditText?.isFocusable = false
        }
    }

    private fun setupRecyclerView(context: Context?) {
        recyclerView?.layoutManager =
            LinearLayoutManager(context)
        adapter = ImMsgAdapter()
        recyclerView?.adapter = adapter
        // These child ids must be registered for the listener below to receive their clicks.
        adapter?.addChildClickViewIds(R.id.tvLiveAlsoAsk, R.id.ivImMsgPic, R.id.ivImMsgQuizPic)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val messageInfo = adapter?.data?.get(position)
            when (view.id) {
                R.id.tvLiveAlsoAsk -> {
                    // A null count is treated as 1, so the first "also ask" stores 2. The updated
                    // message then replaces the item at the same position.
                    messageInfo?.quizCount = (messageInfo?.quizCount ?: 1) + 1
                    ImManager.getInstance().updateMessage(messageInfo, {
                        if (it != null) {
                            ktxRunOnUi {
                                inputEditText?.setText("")
                                adapter?.setData(position, it)
                                scrollToBottom()
                            }
                        } else {
                            ToastUtils2.showToast("消息发送失败")
                        }
                    }, true)
                }
                R.id.ivImMsgPic -> {
                    // Only userType "2" can put a message picture on the board, after which the
                    // popup closes. Both picture ids behave the same way.
                    if (AppState.liveInfo?.userType == "2") {
                        BoardManager.getInstance().addImageFile(messageInfo?.picUrl)
                        dismiss()
                    }
                }
                R.id.ivImMsgQuizPic -> {
                    if (AppState.liveInfo?.userType == "2") {
                        BoardManager.getInstance().addImageFile(messageInfo?.picUrl)
                        dismiss()
                    }
                }
                else -> {}
            }
        }
    }

    private fun scrollToBottom() {
        // An empty adapter gives -1, which is clamped to 0.
        val position = (adapter?.data?.size ?: 0) - 1
        recyclerView?.smoothScrollToPosition(if (position < 0) 0 else position)
    }

    fun canSendQuiz(): Boolean {
        // True only while the popup is showing and the quiz tab is checked.
        return isShowing() && quizButton?.isChecked == true
    }

    private fun updateQuizButtonText() {
        // The label comes from a string resource formatted with quizCount.
        quizButton?.text = getContext().getString(R.string.live_im_quiz, quizCount)
    }

    fun setQuizCount(num: Int) {
        // Does not refresh the label. The new count appears at the next updateQuizButtonText call.
        quizCount = num
    }
}
