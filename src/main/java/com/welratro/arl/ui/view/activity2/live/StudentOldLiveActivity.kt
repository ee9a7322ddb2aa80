/*
 * Runs the student side of a live class screen. On setup it attaches a LivePresenterImpl as
 * liveController, asks it to start the live, hides the board and file tools, and fills two chat
 * lists from ImChatManager. Room events arrive through onTxUpdate, which routes them by type:
 * commands change this user's board rights or the shared isVip flag or open end-of-session
 * dialogs, and text and system messages are appended to ImChatManager and pushed into both
 * adapters. Presenter results come back through the ILiveView callbacks, which often reply by
 * broadcasting a status-3 ImMsg through ImChatManager. A one-second handler loop shares countdown
 * and isWaiting with showStudentConfirm and the click handlers to time out the confirmation wait,
 * and onDestroy stops that loop and detaches the presenter.
 */
package com.welratro.arl.ui.view.activity2.live

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.req.FindResourceListReqData
import com.welratro.arl.bean.req.QueryLiveSummaryReqData
import com.welratro.arl.bean.req.UpdateHandReqData
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.QueryHandListRespData
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.ImMsg
import com.welratro.arl.contract.LiveContract
import com.welratro.arl.contract.live.view.ILiveView
import com.welratro.arl.presenter.impl.LivePresenterImpl
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.view.activity2.live.adapter.IMAdapter
import com.welratro.arl.ui.view.adapter.ImMsgAdapter
import com.welratro.arl.ui.view.dialog.DidiLogOutLiveAlertDialog
import com.welratro.arl.ui.view.dialog.LogOutLiveAlertDialog
import com.welratro.arl.ui.view.dialog.QuestionStarCountAlertDialog
import com.welratro.arl.ui.view.txlive.ImChatManager
import com.welratro.arl.ui.view.txlive.LiveUserCache
import com.welratro.arl.ui.view.txlive.TXUpDataListener
import com.welratro.arl.ui.view.txlive.WhiteBoardManager
import com.welratro.arl.widget.CustomRadioButton
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

/**
 * Acts as the ILiveView for its own LivePresenterImpl and as the single click listener for every
 * control wired in setOnClick. Because initLiveView is an override, OldLiveActivity decides when
 * setup runs.
 */
class StudentOldLiveActivity : OldLiveActivity(), ILiveView, View.OnClickListener {


    /**
     * Most view lookups in this class use ?. so a view that this layout lacks is skipped without
     * effect.
     */
    override fun getLayoutId(): Int = R.layout.activity_liveing

    /**
     * Seconds left in the confirmation wait. showStudentConfirm case 2 resets it to 60, and
     * runnable writes it into tvChangeTime, for example "59S".
     */
    private var countdown = 60
    /**
     * Handler() with no looper argument binds to the thread that builds the activity, so runnable
     * runs on that thread and may touch views.
     */
    private val handler = Handler()
    /**
     * Gates the countdown. While it is false the runnable still reposts each second but changes
     * nothing. Only showStudentConfirm sets it true, for an unconfirmed student. The timeout,
     * onCheckResult and the two confirmation buttons clear it.
     */
    private var isWaiting = false

    // Counts down the wait for the student's confirmation once per second
    private val runnable by lazy {
        // The postDelayed at the end runs whether or not isWaiting is set, so the loop keeps
        // ticking every second until onDestroy removes it.
        object : Runnable {
            override fun run() {
                if (isWaiting) {
                    // Starting from 60, ticks show 59S down to 0S over 60 runs. On the 61st run
                    // countdown is already 0, so the else branch times out.
                    if (countdown > 0) {
                        countdown--
                        findViewById<TextView>(R.id.tvChangeTime)?.text =
                            countdown.toString() + "S"
                    } else {
                        countdown = 0
                        findViewById<TextView>(R.id.tvChangeTime)?.text =
                            countdown.toString() + "S"
                        // Clearing isWaiting before the request makes the timeout fire once; later
                        // ticks skip the whole block.
                        isWaiting = false
                        // Sends the same "1" that tvStartDidi sends, so running out the clock acts
                        // as pressing that button.
                        liveController?.updateComfirmLive("1")
                    }
                }
                handler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Stays null until initLiveView. Every use goes through ?. so calls made before setup are
     * dropped silently.
     */
    private var liveController: LiveContract? = null

    /**
     * The presenter is attached before startLive so the start request has a view to report to. The
     * views are then configured, and click wiring comes last.
     */
    override fun initLiveView() {
        val presenter = LivePresenterImpl()
        liveController = presenter
        presenter.attachView(this)

        liveController?.startLive(AppState.liveInfo?.id)

        initView()
        setOnClick()
    }

    /**
     * Sets the start state. Every tool frame except llHandSet is hidden, and the chat overlay
     * shows only when the full chat panel llIm is hidden.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.llAllSet)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llGetResource)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llSetPen)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.ivDelFile)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvCloseLive)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llLaser)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llEdit)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llClear)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llPage)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llHandSet)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvQuestionHint)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvLiveTitle)?.text = AppState.liveInfo.liveName
        findViewById<RecyclerView>(R.id.rlFileList)?.visibility = View.GONE

        // Keeps the small overlay (llShowIm, rvMessage) and the full panel llIm exclusive.
        // llCloseIm and rbShowIm in onClick restore the same pairing later.
        if (findViewById<LinearLayout>(R.id.llIm) != null && findViewById<LinearLayout>(R.id.llIm).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.VISIBLE
        }


        // llSetVisibility is the button that reopens llSet, so it shows only while llSet is
        // hidden. The llSetGone and llSetVisibility clicks flip the pair afterwards.
        if (findViewById<ImageView>(R.id.llSetVisibility) != null) {
            if (findViewById<ScrollView>(R.id.llSet) != null && findViewById<ScrollView>(R.id.llSet).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.llSetVisibility).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.llSetVisibility).visibility = View.VISIBLE
            }
        }

        // Both adapters must exist before requestLiveSummay calls refreshImTabs, otherwise its ?.
        // calls would skip both lists.
        initImAdapters()

        // Starts the one-second loop; it idles until showStudentConfirm sets isWaiting.
        handler.postDelayed(runnable, 1000)
        //在直播间内有问题或直播问答中,需要获取问题信息

        var liveType = AppState.liveInfo.liveType

        // For liveType "2" or "3" the question panel shows liveInfo.img, and
        // checkStudentConfirm(2) asks whether the student has confirmed. Its answer comes back
        // through showStudentConfirm with i == 2, which may start the countdown. Any other value,
        // null included, hides the panel.
        if (liveType != null && (liveType == "2" || liveType == "3")) {
            findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.VISIBLE
            findViewById<SimpleDraweeView>(R.id.sdvQuestion)?.setImageURI(
                AppState.liveInfo.img
            )
            findViewById<TextView>(R.id.tvQuestionHint)?.visibility =
                View.GONE
            liveController?.checkStudentConfirm(2)
        } else {
            findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.GONE
        }
        //第一次调用查询直播详情
        hideKeyboard()
        // onTxUpdate also calls this again each time ENTER_ROOM reports success.
        requestLiveSummay()
    }

    /**
     * Both adapters are filled from the same ImChatManager list. The ListView adapter is notified
     * explicitly, and IMAdapter's setMessages is relied on to refresh itself.
     */
    private fun initImAdapters() {
        imAdapterForMsgs = ImMsgAdapter(this)
        val lvIm = findViewById<ListView>(R.id.lvIm)

        lvIm?.adapter = imAdapterForMsgs

        imAdapterForMsgs?.setMessages(
            ImChatManager
                .getInstance().getMessages()
        )
        imAdapterForMsgs?.notifyDataSetChanged()
        val rvMessage = findViewById<RecyclerView>(R.id.rvMessage)
        rvMessage?.layoutManager = LinearLayoutManager(this)
        imAdapter =
            IMAdapter(R.layout.item_live_message)
        findViewById<RecyclerView>(R.id.rvMessage)?.adapter = imAdapter

        imAdapter?.setMessages(
            ImChatManager
                .getInstance().getMessages()
        )
    }

    /**
     * Sends queryTeacherAndSelf with the live id, whose answer lands in showTeacherAndSelf, and
     * then redraws the chat tabs. No summary query is issued here.
     */
    private fun requestLiveSummay() {
        val in1 = QueryLiveSummaryReqData()

        in1.setLiveId(AppState.liveInfo.id)
        liveController?.queryTeacherAndSelf(in1)

        refreshImTabs()
    }

    /**
     * Backs the ListView lvIm. Unlike imAdapter, it is told to redraw through notifyDataSetChanged
     * after each setMessages.
     */
    private var imAdapterForMsgs: ImMsgAdapter? = null
    /**
     * Backs the RecyclerView rvMessage that forms the small chat overlay.
     */
    private var imAdapter: IMAdapter? = null
    /**
     * Only grows. Each SHOW_READ_NO event in chat mode adds one and writes it into the tvQuestion
     * label. Opening the question tab resets the label text but not this number. For example,
     * after three events the label shows 3, the tab is opened, and the next event shows 4.
     */
    private var unreadCount = 0
    /**
     * True lists ImChatManager messages and false lists the pending questions. It also chooses
     * send type 1 or 2 in onClick and whether SHOW_READ_NO counts.
     */
    private var isImMode = true

    /**
     * Every control routes into onClick below; any id missing from the layout is skipped through
     * ?.
     */
    private fun setOnClick() {
        findViewById<TextView>(R.id.tvSendMsg)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvIm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuestion)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCloseIm)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.llSetGone)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.llSetVisibility)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivNextBoard)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPrevBoard)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvStartDidi)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvChangeTeacher)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivHaveHand)?.setOnClickListener(this)

        findViewById<CustomRadioButton>(R.id.rbSetPen)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbClear)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbDelFile)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLaser)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbEdit)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbSnapshot)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbScreenshot)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbHandSet)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbShowIm)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbGetResource)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbAllSet)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbSelfSetLive)?.setOnClickListener(this)
    }

    override fun showLiveSummary(data: QueryLiveSummaryRespData?) {

    }

    /**
     * Redraws the chat and question tabs and rebinds both adapters to the matching ImChatManager list,
     * messages or questions.
     */
    private fun refreshImTabs() {
        if (isImMode) {
            findViewById<TextView>(R.id.tvIm)
                ?.setBackgroundColor(ContextCompat.getColor(this, R.color.login_blue))
            findViewById<TextView>(R.id.tvIm)
                ?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            findViewById<TextView>(R.id.tvQuestion)
                ?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.tvQuestion)
                ?.setTextColor(ContextCompat.getColor(this, R.color.text_1_color))

            imAdapterForMsgs?.setMessages(
                ImChatManager
                    .getInstance().getMessages()
            )
            imAdapter?.setMessages(
                ImChatManager
                    .getInstance().getMessages()
            )
        } else {
            findViewById<TextView>(R.id.tvQuestion)
                ?.setBackgroundColor(ContextCompat.getColor(this, R.color.login_blue))
            findViewById<TextView>(R.id.tvQuestion)
                ?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            findViewById<TextView>(R.id.tvIm)
                ?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.tvIm)
                ?.setTextColor(ContextCompat.getColor(this, R.color.text_1_color))

            imAdapterForMsgs?.setMessages(
                ImChatManager
                    .getInstance().getPendingMessages()
            )
            imAdapter?.setMessages(
                ImChatManager
                    .getInstance().getPendingMessages()
            )
            findViewById<TextView>(R.id.tvQuestion)?.text = "提问"
        }
        // Only the ListView adapter is notified here; IMAdapter is expected to refresh inside
        // setMessages.
        imAdapterForMsgs?.notifyDataSetChanged()
    }


    override fun showHandList(data: ArrayList<QueryHandListRespData>?) {

    }

    override fun showSchoolList(data: ArrayList<SchoolListRespData.Rows>?) {
    }

    override fun showResourceList(
        data: ArrayList<FindResourceListRespData>?,
        folderName: String?,
        resourceType: String?
    ) {
        val rows = ArrayList<FindResourceListRespData>()
        if (data != null) {
            rows.addAll(data)
        }
    }

    override fun onFolderSelected(parentId: String?, resourceType: String?, folderName: String?) {
        // The selected folder is passed on as a resource query for its contents.
        val findResourceListReqData = FindResourceListReqData()
        findResourceListReqData.parentId = parentId
        findResourceListReqData.resourceType = resourceType
        findResourceListReqData.name = folderName
        liveController?.findResources(findResourceListReqData)
    }

    /**
     * The shown text is the code followed directly by the message, so 500 and "fail" give
     * "500fail", and a null message gives "500null". The other error callbacks below build their
     * text the same way.
     */
    override fun onConfirmError(msgResult: Int, errMsg: String?) {
        showMessage((msgResult.toString() + errMsg).toString())
    }

    /**
     * A successful rating ends the session on this side by leaving the room.
     */
    override fun onQuestionRated() {
        exitLiveRoom()
    }

    override fun onRateQuestionError(msgResult: Int, errMsg: String?) {
        showMessage((msgResult.toString() + errMsg).toString())
    }

    /**
     * Dispatch compares type by identity (===) against the TX_Msg constants, so type must be that
     * exact constant object. The meaning of p1 to p3 depends on type: a Long result for
     * ENTER_ROOM, an ImMsg for UP_DATA_MSG, a String for SHOW_MSG, a page value for
     * CHANGE_BOARD_NO, and type and user id in p1 and p3 for SYS_TO_MSG.
     */
    override fun onTxUpdate(
        type: Any?,
        p1: Any?,
        p2: Any?,
        p3: Any?
    ) {
        if (type === TXUpDataListener.TX_Msg.ENTER_ROOM) {
            // A p1 that is not a Long counts as 0 and takes the failure path. For example, 12L
            // reloads the teacher info, while -1L or an error String shows p1's text and calls
            // exit().
            if (((p1 as? Long) ?: 0L) > 0L) {
                requestLiveSummay()
            } else {
                hideLoading()
                showMessage(p1.toString())
                exit()
            }
        } else if (type === TXUpDataListener.TX_Msg.UP_DATA_MSG) {
            if (p1 is ImMsg) {
                val msg: ImMsg = p1
                // Status 3 carries room commands and status 4 the mute-all switch. Any other
                // status, or a p1 that is not an ImMsg, only refreshes the lists below.
                if (msg.getStatus() == 3) {
                    // Type-3 command messages addressed to this user change this user's own board
                    // rights. Cmd 16 grants editing and shows the drawing tools, and cmd 17
                    // revokes them. Any other command goes to the presenter.
                    if (msg.getPId() == AppState.liveInfo.userID) {
                        if (msg.getType() == 16) {
                            showMessage("您可以操作白板了")
                            WhiteBoardManager.getInstance()
                                .setDrawEnable(true)
                            findViewById<FrameLayout>(R.id.llClear)?.visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.llEdit)?.visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.llSetPen)?.visibility = View.VISIBLE
                        } else if (msg.getType() == 17) {
                            showMessage("老师关闭了白板授权")
                            WhiteBoardManager.getInstance()
                                .setDrawEnable(false)
                            findViewById<FrameLayout>(R.id.llClear)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.llEdit)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.llSetPen)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
                        } else {
                            presenter?.handleAction(msg.getType())
                        }

                        // Cmds 5 and 4 set the shared isVip flag. This runs after the
                        // dispatch above, so the presenter has already seen the command by the time
                        // the flag changes.
                        if (msg.getType() == 5) {
                            OldLiveActivity.isVip = true
                        } else if (msg.getType() == 4) {
                            OldLiveActivity.isVip = false
                        }
                    } else {
                        // A grant (cmd 16) addressed to another user takes drawing rights away
                        // from this user, so on this screen at most one user keeps the tools after
                        // a grant.
                        if (msg.getType() == 16) {
                            //判断自己如果有权限就取消自己权限
                            if (findViewById<FrameLayout>(R.id.llClear).visibility == View.VISIBLE) {
                                showMessage("老师关闭了白板授权")
                            }
                            WhiteBoardManager.getInstance()
                                .setDrawEnable(false)
                            findViewById<FrameLayout>(R.id.llClear)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.llEdit)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.llSetPen)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
                        }
                    }

                    //如果是滴滴答疑消息，进行答疑处理
                    if (msg.getType() == 19) {
                        val builderTwo = DidiLogOutLiveAlertDialog.Builder(this)
                        builderTwo.setContent("该学生已经取消滴滴答疑！")
                        builderTwo.show()

                        builderTwo.setCancelListener { v -> onDidiLogOutConfirm(builderTwo, v) }
                    }


                    //判断如果自己在此页面并且问答结束
                    if (msg.getType() == 20 && hasWindowFocus()) {
                        if (
                            AppState.liveInfo.liveType == "2"
                        ) {
                            val builder = QuestionStarCountAlertDialog.Builder(this)

                            builder.show()
                            builder.setOkClickListener { v -> onQuestionStarConfirm(builder, v) }
                        } else {
                            val builder = MaterialDialog.Builder(this)

                            builder.content("老师已经结束直播, 退出当前直播间？")
                            builder.positiveText("确定")
                            builder.onPositive { dialog, which -> onTeacherEndedConfirm(dialog, which) }
                            builder.cancelable(false)
                            builder.show()
                        }
                    }
                } else if (msg.getStatus() == 4) {
                    // Copies the room's mute-all state into this student's microphone_flag:
                    // isAllCloseAudio true sends "1" and false sends "0". The reply reaches
                    // onUpdateStudentLiveInfo.
                    val studentLiveData = UpdateStudentLiveInfoReqData()
                    studentLiveData.setLiveId(AppState.liveInfo.id)
                    studentLiveData.setKey("microphone_flag")
                    studentLiveData.setValue(if (msg.isAllCloseAudio()) "1" else "0")
                    liveController?.updateStudentLiveInfo(studentLiveData, null, 0)
                }

            }


            // Runs after every UP_DATA_MSG and rebinds both adapters to the list for the current
            // tab.
            if (isImMode) {
                if (ImChatManager
                        .getInstance().getMessages() == null) {
                    ImChatManager.getInstance()
                        .clearMessages()
                }


                imAdapterForMsgs?.setMessages(
                    ImChatManager
                        .getInstance().getMessages()
                )
                imAdapter?.setMessages(
                    ImChatManager
                        .getInstance().getMessages()
                )
            } else {
                imAdapterForMsgs?.setMessages(
                    ImChatManager
                        .getInstance().getPendingMessages()
                )
                imAdapter?.setMessages(
                    ImChatManager
                        .getInstance().getPendingMessages()
                )
            }
            imAdapterForMsgs?.notifyDataSetChanged()
        } else if (type === TXUpDataListener.TX_Msg.SHOW_MSG) {
            var json = p1 as? String
            if (json == null || json.isEmpty())
                return
            // Removing every space makes "a b" and "ab" count as the same text, so both the
            // duplicate check and the stored message see the stripped form. Text made only of
            // spaces ends up empty and is dropped.
            json = json.replace(" ", "")
            if (json == "") return
            // Drop the last message if it is the same type-5 text being shown again
            if (ImChatManager
                    .getInstance().getMessages() != null &&
                ImChatManager
                    .getInstance().getMessages().size > 0 &&
                ImChatManager
                    .getInstance().getMessages()
                    .get(ImChatManager
                        .getInstance().getMessages().size - 1)
                    .getStatus() == 5 &&
                ImChatManager
                    .getInstance().getMessages()
                    .get(ImChatManager
                        .getInstance().getMessages().size - 1)
                    .getMsg() == json
            ) {
                ImChatManager
                    .getInstance().getMessages()
                    .removeAt(
                        ImChatManager
                            .getInstance().getMessages().size - 1
                    )
            }

            // The status-5 entry is stored whatever tab is active, but the adapters are rebound
            // only in chat mode.
            val msg = ImMsg()
            msg.setStatus(5)
            msg.setMsg(json)
            ImChatManager
                .getInstance().addMessage(msg)

            if (isImMode) {
                if (ImChatManager
                        .getInstance().getMessages() == null) {
                    ImChatManager.getInstance()
                        .clearMessages()
                }


                imAdapterForMsgs?.setMessages(
                    ImChatManager
                        .getInstance().getMessages()
                )
                imAdapter?.setMessages(
                    ImChatManager
                        .getInstance().getMessages()
                )
            }
            imAdapterForMsgs?.notifyDataSetChanged()

        } else if (type === TXUpDataListener.TX_Msg.CHANGE_BOARD_NO) {
            // p1 is shown as text with a page suffix appended, so a value of 3 shows 3 followed by
            // that suffix.
            findViewById<TextView>(R.id.tvBoardNo).text = p1.toString() + "页"
        } else if (type === TXUpDataListener.TX_Msg.UP_LOAD_PIC) {
            //延迟1秒中才能够次序截屏
            val currentLoacl = System.currentTimeMillis()
            // Throttled through the shared OldLiveActivity.lastUploadTime, and the gap must be
            // strictly over 1000 ms. Requests at 10 000, 10 800, 11 000 and 11 001 ms give upload,
            // drop, drop, upload.
            if ((OldLiveActivity.lastUploadTime <= 0 || currentLoacl - OldLiveActivity.lastUploadTime > 1000)) {
                OldLiveActivity.lastUploadTime = currentLoacl
                // The uploaded URL comes back in onScreenshotUploaded, which registers it with
                // addScreenshot. onScreenshotAdded then reports success.
                liveController?.uploadScreenshot(p1?.toString())
            } else {
                return
            }
        } else if (type === TXUpDataListener.TX_Msg.SHOW_READ_NO) {
            // Unread counting happens only in chat mode; in question mode the event is ignored.
            if (isImMode) {
                unreadCount++
                findViewById<TextView>(R.id.tvQuestion)?.text = "提问($unreadCount)"
            }
        } else if (type === TXUpDataListener.TX_Msg.SYS_TO_MSG) {
            // p1 becomes the message type and p3 the user id, and p2 is not used. A value of the
            // wrong class becomes null.
            appendSystemMessage(p1 as? Int, p3 as? String)
        }
    }


    override fun onCommentError(code: Int, msg: String?) {

    }

    override fun onStartLiveError(code: Int, msg: String?) {
        showMessage(msg)
    }

    /**
     * Ends the wait in every case by hiding the timer and clearing isWaiting. "1" announces cmd 18
     * to the room. "2" announces cmd 19 and leaves the room. Any other answer only ends the wait.
     */
    override fun onCheckResult(resp: String?) {
        findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.GONE
        isWaiting = false
        if (resp == "1") {
            val msg = ImMsg()
            msg.setStatus(3)
            msg.setPId(AppState.liveInfo.userID)
            msg.setPName(AppState.liveInfo.userName)
            msg.setShow(true)

            msg.setType(18)
            ImChatManager
                .getInstance()
                .sendMessage(3, msg, true)
        } else if (resp == "2") {
            val msg = ImMsg()
            msg.setStatus(3)
            msg.setPId(AppState.liveInfo.userID)
            msg.setPName(AppState.liveInfo.userName)
            msg.setShow(true)

            // Cmd 19 is also the type that makes receivers open the cancellation dialog in
            // onTxUpdate.
            msg.setType(19)
            ImChatManager
                .getInstance()
                .sendMessage(3, msg, true)
            //退出直播间
            exitLiveRoom()
        }
    }

    override fun onClearHandsError(code: Int, msg: String?) {
    }

    override fun onUploadScreenshotError(errCode: Int, errMsg: String?) {
        showMessage((errCode.toString() + errMsg).toString())
    }

    override fun onEndLiveError(code: Int, msg: String?) {
        showMessage((code.toString() + msg).toString())
    }

    override fun onUpdateStudentLiveInfoError(code: Int, msg: String?) {

    }

    /**
     * Runs after the updateHand request from rbHandSet succeeds. It broadcasts cmd 15 with this
     * user's id and name as a visible status-3 message.
     */
    override fun onUpdateHand(data: UpdateHandReqData?) {
        //显示学生正在举手
        val msg = ImMsg()
        msg.setStatus(3)
        msg.setPId(AppState.liveInfo.userID)
        msg.setPName(AppState.liveInfo.userName)
        msg.setShow(true)
        msg.setType(15)

        ImChatManager
            .getInstance()
            .sendMessage(3, msg, true)
    }

    override fun onHandUpdateError(code: Int, msg: String?) {
        showMessage(msg)
    }

    override fun onTeacherAndSelfError(i: Int, s: String?) {
    }

    override fun onStudentListError(i: Int, s: String?) {
    }

    override fun onResourceListError(code: Int, msg: String?) {
        showMessage((code.toString() + msg).toString())
    }

    override fun onLiveStarted() {
    }

    override fun onSummaryError(code: Int, msg: String?) {
        exitLiveRoom()
    }

    override fun onResourceOpened() {
    }

    override fun showLoadingIndicator(): Void? {
        return null
    }

    override fun showMessage(msg: String?): Void? {
        return null
    }


    override fun onScreenshotUploaded(url: String?) {
        val reqData = AddScreenshotReqData()
        reqData.liveId = AppState.liveInfo.id
        reqData.screenshotUrl = url
        liveController?.addScreenshot(reqData)
    }


    /**
     * Removing the callbacks first stops the self-reposting runnable from touching views after
     * teardown. The view is then detached from the presenter before the base teardown runs.
     */
    override fun onDestroy() {
        handler.removeCallbacks(runnable)
        liveController?.detachView()
        super.onDestroy()
    }

    /**
     * i selects the purpose: 1 asks before leaving, and 2 drives the countdown after
     * checkStudentConfirm(2) from initView. Other values do nothing.
     */
    override fun showStudentConfirm(data: QueryStudentComfirmRespData?, i: Int) {
        when (i) {
            1 ->
            {
                val builderTwo = LogOutLiveAlertDialog.Builder(this)
                // Null data or a confirmed student gets the plain exit question, and an
                // unconfirmed student is asked whether to cancel the session. Ok calls endLive,
                // and cancel only closes the dialog.
                builderTwo.setContent(if (data == null   ||data .isComfirmFlag()) "是否确定退出直播间？" else "学生还未进入直播，是否取消本次答疑？")
                builderTwo.show()

                builderTwo.setCancelClickListener { v -> onLogOutCancel(builderTwo, v) }
                builderTwo.setOkClickListener { v -> onLogOutConfirm(builderTwo, v) }
            }
            2->
            {
                // Only a present, unconfirmed record starts the 60-second wait. Null data or a
                // confirmed record hides the timer and stops the wait.
                if (data != null && !data.isComfirmFlag()) {
                    findViewById<LinearLayout>(R.id.llTimeAccess)?.setVisibility(View.VISIBLE)
                    isWaiting = true
                    countdown = 60
                }
                else {
                    findViewById<LinearLayout>(R.id.llTimeAccess)?.setVisibility(View.GONE)
                    isWaiting = false

                }
            }
        }
    }

    /**
     * speakFlag "1" makes etMsg focusable and colours the send button blue. Any other value, or
     * null data or student info, makes etMsg unfocusable and greys the button.
     */
    override fun showTeacherAndSelf(data: QueryTeacherAndSelfRespData?) {
        if (data?.getStudentLiveInfo()?.speakFlag  == "1") {
            findViewById<EditText>(R.id.etMsg)?.setFocusable(true)
            findViewById<EditText>(R.id.etMsg)?.setFocusableInTouchMode(true)
            findViewById<EditText>(R.id.etMsg)?.requestFocus()
            findViewById<TextView>(R.id.tvSendMsg)
                ?.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.login_blue
                    )
                )
        } else {
            findViewById<EditText>(R.id.etMsg)?.setFocusable(false)
            findViewById<TextView>(R.id.tvSendMsg)
                ?.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.line_color
                    )
                )
        }
    }

    /**
     * errCode selects the handling. 0 applies a microphone_flag change locally. Codes 1 to 4
     * broadcast a hidden status-5 message whose type is errCode and whose target is req's user.
     * Other codes do nothing.
     */
    override fun onUpdateStudentLiveInfo(
        data: UpdateStudentLiveInfoRespData?,
        req: UpdateStudentLiveInfoReqData?,
        it: LiveUserInfo?,
        errCode: Int
    ) {
        val msg = ImMsg()
        msg.setType(errCode)
        when (errCode) {
            0 ->{
                if (req != null && req.getKey() == "microphone_flag") {
                    // Any value other than "0" counts as on, so "1" enables local audio and "0"
                    // disables it. microphoneOn is kept on OldLiveActivity.
                    OldLiveActivity.microphoneOn = req.getValue() != "0"
                    LiveVideoManager.getInstance().setAudioEnabled(OldLiveActivity.microphoneOn)
                }
            }
            1,2,3,4 ->{
                // Code 2 also toggles input on this device: value "0" enables typing and any other
                // value disables it. showTeacherAndSelf uses the opposite test, enabling typing
                // only when speakFlag is "1".
                if (errCode == 2) {
                    if (req?.getValue() == "0") {

                        findViewById<EditText>(R.id.etMsg)?.setFocusable(true)
                        findViewById<EditText>(R.id.etMsg)?.setFocusableInTouchMode(true)
                        findViewById<EditText>(R.id.etMsg)?.requestFocus()
                        findViewById<TextView>(R.id.tvSendMsg)
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    getContext(),
                                    R.color.login_blue
                                )
                            )

                    } else {

                        findViewById<EditText>(R.id.etMsg)?.setFocusable(false)
                        findViewById<TextView>(R.id.tvSendMsg)
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    getContext(),
                                    R.color.line_color
                                )
                            )
                    }
                }

                msg.setStatus(5)
                msg.setShow(false)
                msg.setPId(req?.getUserId())
                msg.setPName(req?.getUserName())

                ImChatManager
                    .getInstance().sendMessage(5, msg, false)
            }


        }
    }

    /**
     * Null or false turns the camera off. Command 9 is sent when the camera is on and 8 when it is
     * off, tagged with this user's name. Nothing is sent when getLiveVideoFragment returns null.
     */
    override fun onCameraToggled(enabled: Boolean?) {
        OldLiveActivity.cameraOn = enabled == true
        this.getLiveVideoFragment()?.sendCommand(if (OldLiveActivity.cameraOn) 9 else 8, AppState.liveInfo.userName)
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            // Empty text returns early, but text made only of spaces is sent. Chat mode sends type
            // 1 and question mode type 2, and then the field is cleared.
            R.id.tvSendMsg -> {
                if (findViewById<EditText>(R.id.etMsg)?.getText() == null ||
                    findViewById<EditText>(R.id.etMsg)?.getText().toString() == ""
                )
                    return

                //输入文字显示在im里面
                val strmsg = findViewById<EditText>(R.id.etMsg)?.getText().toString()
                //消息类型
                if (isImMode) {
                    ImChatManager
                        .getInstance()
                        .sendMessage(1, strmsg, true)
                } else {
                    ImChatManager
                        .getInstance()
                        .sendMessage(2, strmsg, true)
                }

                findViewById<EditText>(R.id.etMsg)?.setText("")
            }
            // Tab clicks only flip isImMode; refreshImTabs does the redraw and the rebinding.
            R.id.tvIm -> {
                isImMode = true
                refreshImTabs()
            }
            R.id.tvQuestion -> {
                isImMode = false
                refreshImTabs()
            }
            R.id.llCloseIm -> {
                hideKeyboard()
                findViewById<LinearLayout>(R.id.llIm)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.VISIBLE
            }
            R.id.llSetGone -> {
                hideKeyboard()
                findViewById<ScrollView>(R.id.llSet)?.visibility = View.GONE
                findViewById<ImageView>(R.id.llSetVisibility)?.visibility = View.VISIBLE
            }
            R.id.llSetVisibility -> {
                hideKeyboard()
                findViewById<ScrollView>(R.id.llSet)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.llSetVisibility)?.visibility = View.GONE

            }
            // Confirming only requests endLive. Leaving then follows from onLiveEnded, or
            // onEndLiveError shows a message.
            R.id.llBack -> {
                val builderThree =
                    MaterialDialog.Builder(this)


                builderThree.content("是否确定退出直播间？")
                builderThree.positiveText("确定")
                builderThree.negativeText("取消")
                builderThree.onPositive { dialog, which -> onExitDialogConfirm(dialog, which) }
                builderThree.show()
            }
            R.id.ivNextBoard -> {
                WhiteBoardManager.getInstance().nextStepOrAddBoard()
            }
            R.id.ivPrevBoard -> {
                WhiteBoardManager.getInstance().prevStep()
            }
            R.id.rbAllSet -> {
                getClearSetPopup().showAtAnchorView(v, 2, 1, -10, 0)
            }
            // The tool index picks the board tool: 5 here, 6 for rbEdit and 1 for rbSetPen. The
            // last two also open their style popups anchored at the clicked button.
            R.id.rbLaser -> {
                WhiteBoardManager.getInstance()
                    .setToolByIndex(5)
            }
            R.id.rbEdit -> {
                //显示编辑工具栏
                WhiteBoardManager.getInstance().setToolByIndex(6)
                getTextStylePopup().showAtAnchorView(v, 2, 1, -10, 0)
            }
            R.id.rbClear -> {
                WhiteBoardManager.getInstance()
                    .clear()
            }
            R.id.rbSetPen -> {
                WhiteBoardManager.getInstance().setToolByIndex(1)

                //如果选中的按钮是画笔按钮
                getPenStylePopup().showAtAnchorView(v, 2, 1, -10, 0)
            }

            R.id.rbScreenshot -> {
                startActivity(
                    Intent(this, LiveScreenshotActivity::class.java)
                )

            }
            R.id.rbSnapshot -> {
                WhiteBoardManager.getInstance().takeSnapshot()
            }
            R.id.rbShowIm -> {
                hideKeyboard()
                findViewById<LinearLayout>(R.id.llIm)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.GONE
            }
            R.id.rbHandSet -> {
                val hand = UpdateHandReqData()
                hand.setLiveId(AppState.liveInfo.id)
                // The hand status is sent to the server first. The room broadcast (cmd 15) happens
                // only in the onUpdateHand callback.
                hand.setHandStatus("2")
                liveController?.updateHand(hand)
            }
            R.id.rbSelfSetLive -> {
                showSettingDialog()
            }
            // Both buttons stop the countdown at once and send the choice: "2" here, and "1" from
            // tvStartDidi and from the timeout.
            R.id.tvChangeTeacher -> {
                isWaiting = false
                liveController?.updateComfirmLive("2")
            }
            R.id.tvStartDidi -> {
                isWaiting = false
                liveController?.updateComfirmLive("1")
            }
        }
    }

    /**
     * endLive is requested before the dialog closes. onDidiLogOutConfirm does the same two steps
     * in the reverse order.
     */
    private fun onLogOutConfirm(builderTwo: LogOutLiveAlertDialog.Builder, v: View?) {
        liveController?.endLive(AppState.liveInfo.id)
        builderTwo.dismiss()
    }

    private fun onDidiLogOutConfirm(builderTwo: DidiLogOutLiveAlertDialog.Builder, v: View?) {

        builderTwo.dismiss()
        liveController?.endLive(AppState.liveInfo.id)
    }

    private fun onLogOutCancel(builderTwo: LogOutLiveAlertDialog.Builder, v: View?) {
        builderTwo.dismiss()
    }

    /**
     * The star count is sent as text, so 4 becomes "4", along with answerTrue and
     * liveInfo.answerId. The dialog is not dismissed here; onQuestionRated leaves the room
     * instead.
     */
    private fun onQuestionStarConfirm(builderQ: QuestionStarCountAlertDialog.Builder, v: View?) {
        val starCount = builderQ.getStarCount()
        val answerTrue = builderQ.isAnswerTrue()
        liveController?.updateQuestionStar(
            AppState.liveInfo.answerId,starCount.toString() +"",
            answerTrue,
        )
    }
    private  fun onExitDialogConfirm(materialDialog: MaterialDialog, d: DialogAction) {
        liveController?.endLive(
            AppState.liveInfo.id )
    }
    /**
     * Leaves directly without calling endLive, since the teacher has already ended the live.
     */
    private fun onTeacherEndedConfirm(materialDialog: MaterialDialog, d: DialogAction) {
        exitLiveRoom()
    }

    /**
     * Throttled through the shared OldLiveActivity.lastSysMsgTime, so two system messages 500 ms
     * apart keep only the first. The time is recorded before the name lookup, so a message whose
     * user id has no cached name still blocks others for the next second. A null o2 becomes type
     * 0.
     */
    private fun appendSystemMessage(o2: Int?, o3: String?) {
        val currentLoacl = System.currentTimeMillis()
        if ((OldLiveActivity.lastSysMsgTime <= 0 || currentLoacl - OldLiveActivity.lastSysMsgTime > 1000)) {
            OldLiveActivity.lastSysMsgTime = currentLoacl
            val content = LiveUserCache.getInstance().getNameByUserId(o3) ?: return
            val msg = ImMsg()
            msg.setStatus(3)
            msg.setType(o2 ?:0)
            msg.setUseName(content)
            ImChatManager.getInstance().addMessage(msg)
            // The message is stored whatever the tab, but the adapters are only rebound in chat
            // mode.
            if (isImMode) {
                imAdapterForMsgs?.setMessages(
                    ImChatManager.getInstance().getMessages(),
                )
                imAdapter?.setMessages(
                    ImChatManager.getInstance().getMessages(),
                )
                imAdapterForMsgs?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Hides the raised-hand indicator once the presenter reports that all hands were cleared.
     */
    override fun onHandsCleared() {
        findViewById<ImageView>(R.id.ivHaveHand)?.visibility = View.GONE
    }

    override fun onLiveEnded() {
        exitLiveRoom()
    }

    override fun onScreenshotAdded() {
        showMessage("上传成功")
    }

    /**
     * Returns the activity itself, which the ContextCompat colour lookups above use.
     */
    override fun getContext(): Context =
        this


}
