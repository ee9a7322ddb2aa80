/*
 * Runs the teacher's side of a live session: initLiveView attaches a LivePresenterImpl, asks it to
 * start the live, then sets up the panels, adapters and click handlers. Taps arrive in onClick and
 * become whiteboard tool calls, presenter requests or ImChatManager messages. Presenter replies
 * come back through the ILiveView callbacks, and room events come in through onTxUpdate, which is
 * keyed by TX_Msg constants. Both paths mostly send ImMsg objects with status 3 or redraw the chat
 * lists. Shared state ties them together: imTabSelected picks which message list both adapters
 * show, fragmentStack follows the breadcrumb tabs, countdown and timeAccessRunning drive the
 * once-a-second TickRunnable, and exitPending defers an exit to the next room event.
 */
package com.welratro.arl.ui.view.activity2.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.req.AddScreenshotReqData
import com.welratro.arl.bean.req.FindResourceListReqData
import com.welratro.arl.bean.req.QueryHandListReqData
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
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.view.activity2.live.adapter.IMAdapter
import com.welratro.arl.ui.view.activity2.set.ShowPicArrayActivity
import com.welratro.arl.ui.view.adapter.HorizontalFileAdapter
import com.welratro.arl.ui.view.adapter.ImMsgAdapter
import com.welratro.arl.ui.view.adapter.QueryHandListAdapter
import com.welratro.arl.ui.view.adapter.SchoolSpinnerAdapter
import com.welratro.arl.ui.view.dialog.DidiLogOutLiveAlertDialog
import com.welratro.arl.ui.view.dialog.LogOutLiveAlertDialog
import com.welratro.arl.ui.view.dialog.QuestionStarCountAlertDialog
import com.welratro.arl.ui.view.dialog.live.LiveManagerDialog
import com.welratro.arl.ui.view.fragment.BlankFragment
import com.welratro.arl.ui.view.service.LiveingWindowsService
import com.welratro.arl.ui.view.txlive.ImChatManager
import com.welratro.arl.ui.view.txlive.LiveUserCache
import com.welratro.arl.ui.view.txlive.TXUpDataListener.TX_Msg
import com.welratro.arl.ui.view.txlive.WhiteBoardManager
import com.welratro.arl.ui.view.widght.BreadCrumbsView
import com.welratro.arl.widget.CustomRadioButton
import com.elrerel.app.util.ViewUtils
import com.elrerel.app.util.setTextColorRes

import java.util.LinkedList

class TeacherOldLiveActivity: OldLiveActivity(), ILiveView, View.OnClickListener {

    /**
     * Created and attached in initLiveView, and detached in onDestroy. Every server request in
     * this class goes through it with ?., so any request made before initLiveView is skipped.
     */
    private var presenter2: LiveContract? = null
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * activity. TickRunnable's view updates therefore run on that thread.
     */
    private val handler = Handler()
    /**
     * Seconds left in the confirmation countdown. showStudentConfirm sets it to 60, and
     * TickRunnable counts it down while timeAccessRunning is true.
     */
    private var countdown = 60
    /**
     * TickRunnable counts down only while this flag is true. It becomes true only in
     * showStudentConfirm mode 2 when the student has not confirmed. It goes back to false on the
     * start or change-teacher taps, in onCheckResult, and when the countdown reaches zero.
     */
    private var timeAccessRunning = false
    private var exitPending = false
    /**
     * Only ever incremented, by SHOW_READ_NO events that arrive while the IM tab is selected.
     * Selecting the question tab rewrites the label as plain text without this count.
     */
    private var questionCount = 0
    /**
     * Holds the intent of the floating-window service that startFloatingWindowService last bound,
     * so the next call can stop it first.
     */
    private var serviceIntent: Intent? = null
    /**
     * True shows ImChatManager's getMessages list and sends typed text on channel 1. False shows
     * pendingMessages and sends on channel 2. Every chat refresh in this class reads this flag.
     */
    private var imTabSelected = true
    /**
     * Replaced as a whole by showHandList. The hand ListView's click handler indexes this list, so
     * it has to hold the same rows that the adapter was last given.
     */
    private var handList = arrayListOf<QueryHandListRespData>()
    private var messageAdapter: ImMsgAdapter? = null
    private var imAdapter: IMAdapter? = null
    private var handListAdapter: QueryHandListAdapter? = null
    private var fileAdapter: HorizontalFileAdapter? = null
    /**
     * One fragment for each breadcrumb tab, pushed by addResourceFragment and popped by
     * popResourceFragment, in step with the fragment manager's back stack.
     */
    private var fragmentStack: LinkedList<Fragment> = LinkedList()
    /**
     * Lazy, so that the instance posted in initLiveViews is the same one removed in onDestroy.
     */
    private val runnable by lazy { TickRunnable() }

    init {
        QueryTeacherAndSelfRespData()
    }

    /**
     * The presenter is created and attached first, because initLiveViews ends in updateImTabState,
     * which already sends queryLiveSummary through presenter2. exitPending is cleared last, so a
     * new session starts without a pending exit.
     */
    override fun initLiveView() {
        presenter2 = LivePresenterImpl().apply { attachView(this@TeacherOldLiveActivity) }
        presenter2?.startLive(AppState.liveInfo?.id)
        initLiveViews()
        bindClickListeners()
        exitPending = false
    }

    /**
     * Shows the teacher tools and hides the hand-raise button, the question card and the countdown
     * bar. It then wires the chat, hand list, file strip, breadcrumbs and question card, and
     * finally starts the first tick and refreshes the chat tabs.
     */
    private fun initLiveViews() {
        findViewById<FrameLayout>(R.id.llAllSet)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.llSetPen)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.llGetResource)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ivDelFile)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.llLaser)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.llEdit)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.llClear)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCloseLive)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPage)?.visibility = View.VISIBLE

        findViewById<FrameLayout>(R.id.llHandSet)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvQuestionHint)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.GONE

        findViewById<TextView>(R.id.tvLiveTitle)?.text = AppState.liveInfo.liveName

        // The full chat panel llIm and the small overlay list rvMessage are kept exclusive. If
        // llIm is already open, the overlay and its toggle are hidden; otherwise they are shown.
        val imVisible = findViewById<LinearLayout>(R.id.llIm)?.visibility == View.VISIBLE
        if (imVisible) {
            findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.VISIBLE
        }

        // The icon that reopens settings is visible only while the settings ScrollView is hidden.
        val setVisible = findViewById<ScrollView>(R.id.llSet)?.visibility == View.VISIBLE
        findViewById<ImageView>(R.id.llSetVisibility)?.visibility = if (setVisible) View.GONE else View.VISIBLE

        startLiveTimer()

        handListAdapter = QueryHandListAdapter(this)
        findViewById<ListView>(R.id.lvStudentHand)?.adapter = handListAdapter
        // The index is checked against handList, so a tap on a row that no longer exists after a
        // refresh does nothing.
        findViewById<ListView>(R.id.lvStudentHand)?.setOnItemClickListener { _, _, i, _ ->
            if (handList.size > i) {
                val item = handList[i]
                // The row's current handStatus is passed along with its student id, record id and
                // name, so the presenter can flip that student's hand state.
                presenter2?.toggleHand(
                    item.handStatus, item.studentId, item.id, item.name
                )
            }
        }

        // A horizontal strip of the files open on the whiteboard. A tap passes the tapped position
        // to gotoBoard. The strip stays hidden until a SHOW_FILE_LIST event delivers a non-empty
        // list.
        val rowLayout = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rlFileList)?.layoutManager = rowLayout
        fileAdapter = HorizontalFileAdapter(this) { index -> gotoBoard(index) }
        findViewById<RecyclerView>(R.id.rlFileList)?.adapter = fileAdapter
        findViewById<RecyclerView>(R.id.rlFileList)?.visibility = View.GONE

        // The first tick comes one second after setup. TickRunnable then reposts itself every
        // second until onDestroy removes it.
        handler.postDelayed(runnable, 1000)
        // Each added breadcrumb tab pushes a BlankFragment and each removed tab pops one, so the
        // fragment stack follows the tab row.
        findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.setOnTabListener(object : BreadCrumbsView.OnTabListener {
            override fun onRemoved(p0: BreadCrumbsView.Tab) {
                Log.e("BreadCrumbsView", "BreadCrumbsView.OnTabListener#onRemoved tab:" + p0.index)
                popResourceFragment()
            }

            override fun onAdded(p0: BreadCrumbsView.Tab, p1: ArrayList<FindResourceListRespData>, p2: String) {
                Log.e("BreadCrumbsView", "BreadCrumbsView.OnTabListener#onAdded tab:" + p0.index)
                addResourceFragment(p0, p1, p2)
            }

            override fun onActivated(p0: BreadCrumbsView.Tab) {
                Log.e("BreadCrumbsView", "BreadCrumbsView.OnTabListener#onActivated tab:" + p0.index)
            }
        })

        // 直播类型为2或3时显示题目图片
        val type = AppState.liveInfo.liveType
        // liveType is compared as a string. Any other value, null included, hides the question
        // card.
        if (type == "2" || type == "3") {
            findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.VISIBLE
            findViewById<SimpleDraweeView>(R.id.sdvQuestion)?.setImageURI(AppState.liveInfo.img)
            findViewById<TextView>(R.id.tvQuestionHint)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlQuestion)?.visibility = View.GONE
        }
        setupGlobalLayoutListener()
        refreshImTabs()
    }

    /**
     * Both chat views are given ImChatManager's getMessages list: the ListView through
     * ImMsgAdapter and the overlay RecyclerView through IMAdapter.
     */
    private fun startLiveTimer() {
        messageAdapter = ImMsgAdapter(this)
        findViewById<ListView>(R.id.lvIm)?.adapter = messageAdapter
        messageAdapter?.setMessages(ImChatManager.getInstance().getMessages())
        messageAdapter?.notifyDataSetChanged()

        findViewById<RecyclerView>(R.id.rvMessage)?.layoutManager = LinearLayoutManager(this)
        imAdapter = IMAdapter(R.layout.item_live_message)
        findViewById<RecyclerView>(R.id.rvMessage)?.adapter = imAdapter
        imAdapter?.setMessages(ImChatManager.getInstance().getMessages())
    }

    private fun refreshImTabs() {
        updateImTabState()
    }

    /**
     * The index comes from the file strip's click callback and is handed to WhiteBoardManager to
     * switch boards within the file.
     */
    private fun gotoBoard(index: Int) {
        WhiteBoardManager.getInstance().gotoBoardInFile(index)
    }

    /**
     * Called when the hand panel opens, when a hand-related room message arrives, and after a hand
     * update, each time for the current live's id.
     */
    private fun requestHandList() {
        val data = QueryHandListReqData()
        data.liveId = AppState.liveInfo.id
        presenter2?.queryHandListAndSummary(data)
    }

    /**
     * The fragment's tag is the tab index. The transaction goes on the back stack, so the
     * popBackStackImmediate in popResourceFragment undoes exactly this add. The same fragment is
     * kept in fragmentStack so that the one below can be shown again later.
     */
    private fun addResourceFragment(
        c: BreadCrumbsView.Tab, list: ArrayList<FindResourceListRespData>, s: String
    ) {
        val f1 = BlankFragment.newInstance(list, s)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, f1, c.index.toString())
            .show(f1)
            .addToBackStack(null)
            .commit()
        fragmentStack.add(f1)
    }

    /**
     * Does nothing on an empty stack. Otherwise it pops the top transaction synchronously, drops
     * the matching fragment, and re-shows the new top. executePendingTransactions applies that
     * show immediately instead of on a later frame.
     */
    private fun popResourceFragment() {
        if (fragmentStack.isNotEmpty()) {
            supportFragmentManager.popBackStackImmediate()
            fragmentStack.removeLast()
            if (fragmentStack.size != 0) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.show(fragmentStack.last)
                transaction.commit()
                supportFragmentManager.executePendingTransactions()
            }
        }
    }

    /**
     * Every listener is this activity, so onClick dispatches by view id. An id that is not in the
     * inflated layout is skipped through ?. instead of throwing.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvCloseLive)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSendMsg)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvIm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuestion)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCloseIm)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.llSetGone)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.llSetVisibility)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvMyResource)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvCloudResource)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSchoolResource)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivNextBoard)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPrevBoard)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvStartDidi)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvChangeTeacher)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlQuestion)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivHaveHand)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvCloseAllHand)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llResource)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.llHandListContent)?.setOnClickListener(this)

        findViewById<CustomRadioButton>(R.id.rbSetPen)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbClear)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbDelFile)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbLaser)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbEdit)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbSnapshot)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbScreenshot)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbShowIm)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbGetResource)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbAllSet)?.setOnClickListener(this)
        findViewById<CustomRadioButton>(R.id.rbSelfSetLive)?.setOnClickListener(this)
    }


    /**
     * On API 23 and above, overlay drawing needs a user grant. Without it, the system settings
     * page for this package opens with request code 10 and no service is started. Below API 23,
     * the service starts straight away.
     */
    private fun checkOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val canOverlay = Settings.canDrawOverlays(this)
            if (!canOverlay) {
                showMessage("请开启悬浮窗权限")
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName)
                )
                startActivityForResult(intent, 10)
            } else {
                startFloatingWindowService()
            }
        } else {
            startFloatingWindowService()
        }
    }

    // 悬浮窗服务的 Intent 暂存在 serviceIntent 中
    private fun startFloatingWindowService() {
        // The permission is checked again here before binding. Any earlier intent is stopped and
        // replaced, so only one is kept. BIND_AUTO_CREATE creates LiveingWindowsService if it is
        // not already running.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (serviceIntent != null) {
                    stopService(serviceIntent)
                    serviceIntent = null
                }
                serviceIntent = Intent(
                    this@TeacherOldLiveActivity,
                    LiveingWindowsService::class.java
                )
                //传入Intent对象，对服务进行绑定
                bindService(
                    serviceIntent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
            } else {
                Toast.makeText(this, "请在设置中开启悬浮窗权限", Toast.LENGTH_LONG).show()
            }
        } else {
            if (serviceIntent != null) {
                stopService(serviceIntent)
                serviceIntent = null
            }
            serviceIntent = Intent(this@TeacherOldLiveActivity, LiveingWindowsService::class.java)
            //传入Intent对象，对服务进行绑定
            bindService(
                serviceIntent,
                serviceConnection,
                BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Highlights the selected tab and points both adapters at the matching list. Only the ListView
     * adapter gets notifyDataSetChanged here. Every call also sends a live-summary query for the
     * current live id.
     */
    private fun updateImTabState() {
        if (imTabSelected) {
            findViewById<TextView>(R.id.tvIm)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.login_blue)
            )
            findViewById<TextView>(R.id.tvIm)?.setTextColorRes(R.color.colorWhite)
            findViewById<TextView>(R.id.tvQuestion)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.white)
            )
            findViewById<TextView>(R.id.tvQuestion)?.setTextColorRes(R.color.text_1_color)
            messageAdapter?.setMessages(ImChatManager.getInstance().getMessages())
            imAdapter?.setMessages(ImChatManager.getInstance().getMessages())
        } else {
            findViewById<TextView>(R.id.tvQuestion)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.login_blue)
            )
            findViewById<TextView>(R.id.tvQuestion)?.setTextColorRes(R.color.colorWhite)
            findViewById<TextView>(R.id.tvIm)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.white)
            )
            findViewById<TextView>(R.id.tvIm)?.setTextColorRes(R.color.text_1_color)
            messageAdapter?.setMessages(ImChatManager.getInstance().pendingMessages)
            imAdapter?.setMessages(ImChatManager.getInstance().pendingMessages)
            // The label is reset to plain text, which drops any count added by SHOW_READ_NO
            // events.
            findViewById<TextView>(R.id.tvQuestion)?.text = "提问"
        }
        messageAdapter?.notifyDataSetChanged()
        val data = QueryLiveSummaryReqData()
        data.liveId = AppState.liveInfo.id
        presenter2?.queryLiveSummary(data)
    }

    override fun onClick(p0: View) {
        when (p0.id) {
                // 已举手图标
            R.id.ivHaveHand -> {
                val visible =
                    findViewById<FrameLayout>(R.id.llHandListContent)?.visibility == View.VISIBLE
                if (visible) {
                    findViewById<FrameLayout>(R.id.llHandListContent)?.visibility = View.GONE
                } else {
                    findViewById<FrameLayout>(R.id.llHandListContent)?.visibility = View.VISIBLE
                    requestHandList()
                }
            }
                // 下一页
            R.id.ivNextBoard -> {
                // isFastClickView filters out quick repeat taps on the same view id, so one tap
                // moves at most one step.
                if (!ViewUtils.isFastClickView(p0.id)) {
                    WhiteBoardManager.getInstance().nextStepOrAddBoard()
                }
            }
                // 上一页
            R.id.ivPrevBoard -> {
                if (!ViewUtils.isFastClickView(p0.id)) {
                    WhiteBoardManager.getInstance().prevStep()
                }
            }
                // 返回并开启悬浮窗
            R.id.llBack -> {
                // Remote video is stopped and the floating window started before exit, so
                // the overlay is set up while the activity still exists.
                LiveVideoManager.getInstance().stopAllRemoteViews()
                checkOverlayPermission()
                // exit runs only after the overlay check has either started the service or opened
                // the permission settings.
                exit()
            }
                // 隐藏IM
            R.id.llCloseIm -> {
                // Closing the full chat panel brings back the small overlay list, the reverse of
                // the rbShowIm branch.
                setupGlobalLayoutListener()
                findViewById<LinearLayout>(R.id.llIm)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.llShowIm)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.VISIBLE
            }
            R.id.llHandListContent -> {
                findViewById<FrameLayout>(R.id.llHandListContent)?.visibility = View.GONE
            }
            R.id.llResource -> {
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 隐藏设置布局
            R.id.llSetGone -> {
                setupGlobalLayoutListener()
                findViewById<ScrollView>(R.id.llSet)?.visibility = View.GONE
                findViewById<ImageView>(R.id.llSetVisibility)?.visibility = View.VISIBLE
            }
                // 展示设置布局
            R.id.llSetVisibility -> {
                setupGlobalLayoutListener()
                findViewById<ScrollView>(R.id.llSet)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.llSetVisibility)?.visibility = View.GONE
            }
                // 直播管理
            R.id.rbAllSet -> {
                // The summary query is sent right after the management dialog is shown.
                val msg = LiveManagerDialog(this)
                msg.show()
                val data = QueryLiveSummaryReqData()
                data.liveId = AppState.liveInfo.id
                presenter2?.queryLiveSummary(data)
            }
                // 清理
            R.id.rbClear -> {
                // The clear, edit, laser, pen and personal-settings buttons also hide the resource
                // panel. The popups are anchored to the tapped button.
                getClearSetPopup().showAtAnchorView(p0, 2, 1, -10, 0)
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 删除文件
            R.id.rbDelFile -> {
                WhiteBoardManager.getInstance().deleteCurrent()
            }
                // 编辑
            R.id.rbEdit -> {
                WhiteBoardManager.getInstance().setToolByIndex(6)
                getTextStylePopup().showAtAnchorView(p0, 2, 1, -10, 0)
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 获取教学资源
            R.id.rbGetResource -> {
                // Works as a toggle. Closing hides the school spinner and clears the breadcrumbs.
                // Opening requests the root folder (parentId "0") of resource type "1", the same
                // request the my-resources tab sends, and highlights that tab.
                val resourceVisible =
                    findViewById<LinearLayout>(R.id.llResource)?.visibility == View.VISIBLE
                if (resourceVisible) {
                    findViewById<Spinner>(R.id.spinnerSchool)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
                    findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
                } else {
                    findViewById<LinearLayout>(R.id.llResource)?.visibility = View.VISIBLE
                    val data = FindResourceListReqData()
                    data.parentId = "0"
                    data.resourceType = "1"
                    data.name = "我的资源"
                    presenter2?.findResources(data)
                    findViewById<TextView>(R.id.tvMyResource)?.setTextColorRes(R.color.white)
                    findViewById<TextView>(R.id.tvCloudResource)?.setTextColorRes(R.color.line)
                    findViewById<TextView>(R.id.tvSchoolResource)?.setTextColorRes(R.color.line)
                    findViewById<Spinner>(R.id.spinnerSchool)?.visibility = View.GONE
                }
            }
                // 激光笔
            R.id.rbLaser -> {
                WhiteBoardManager.getInstance().setToolByIndex(5)
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 截图
            R.id.rbScreenshot -> {
                startActivity(Intent(this, LiveScreenshotActivity::class.java))
            }
                // 私人设置
            R.id.rbSelfSetLive -> {
                showSettingDialog()
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 画笔
            R.id.rbSetPen -> {
                WhiteBoardManager.getInstance().setToolByIndex(1)
                getPenStylePopup().showAtAnchorView(p0, 2, 1, -10, 0)
                findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
            }
                // 显示IM
            R.id.rbShowIm -> {
                setupGlobalLayoutListener()
                findViewById<LinearLayout>(R.id.llIm)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvMessage)?.visibility = View.GONE
            }
                // 截屏
            R.id.rbSnapshot -> {
                WhiteBoardManager.getInstance().takeSnapshot()
            }
                // 查看题目图片
            R.id.rlQuestion -> {
                // Opens only when img is non-empty, and passes questionImgs to the viewer with
                // request code 100.
                if (AppState.liveInfo.img != null && AppState.liveInfo.img != "") {
                    val intent = Intent(this, ShowPicArrayActivity::class.java).apply {
                        putExtra("img", AppState.liveInfo.questionImgs)
                    }
                    startActivityForResult(intent, 100)
                }
            }
                // 切换老师
            R.id.tvChangeTeacher -> {
                // Stops the countdown and reports "2". The start button below reports "1", the
                // same value TickRunnable sends when the countdown runs out.
                timeAccessRunning = false
                presenter2?.updateComfirmLive("2")
            }
            R.id.tvCloseAllHand -> {
                val data = QueryHandListReqData()
                data.liveId = AppState.liveInfo.id
                presenter2?.clearHands(data)
            }
                // 退出直播
            R.id.tvCloseLive -> {
                // For liveType "2", the presenter is asked for the student's confirmation with
                // mode 1, which showStudentConfirm turns into the exit dialog. For any other type,
                // the exit dialog is shown straight away and its OK button ends the live.
                if (AppState.liveInfo.liveType == "2") {
                    presenter2?.checkStudentConfirm(1)
                } else {
                    val msg = LogOutLiveAlertDialog.Builder(this)
                    msg.show()
                    msg.setCancelClickListener { v -> onLogOutCancel(msg, v) }
                    msg.setOkClickListener { v -> onLogOutConfirm(msg, v) }
                }
            }
                // 云端资源
            R.id.tvCloudResource -> {
                // Switches to the root of resource type "2". The spinner is hidden and old
                // breadcrumbs are cleared first, so the new list starts a fresh trail.
                findViewById<Spinner>(R.id.spinnerSchool)?.visibility = View.GONE
                findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
                val data = FindResourceListReqData()
                data.parentId = "0"
                data.resourceType = "2"
                data.name = "云端资源"
                presenter2?.findResources(data)
                findViewById<TextView>(R.id.tvMyResource)?.setTextColorRes(R.color.line)
                findViewById<TextView>(R.id.tvCloudResource)?.setTextColorRes(R.color.white)
                findViewById<TextView>(R.id.tvSchoolResource)?.setTextColorRes(R.color.line)
            }
                // IM   
            R.id.tvIm -> {
                // Re-selecting the current tab still reloads the lists and sends another summary
                // query.
                imTabSelected = true
                updateImTabState()
            }
                // 我的资源
            R.id.tvMyResource -> {
                findViewById<Spinner>(R.id.spinnerSchool)?.visibility = View.GONE
                findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
                val data = FindResourceListReqData()
                data.parentId = "0"
                data.resourceType = "1"
                data.name = "我的资源"
                presenter2?.findResources(data)
                findViewById<TextView>(R.id.tvMyResource)?.setTextColorRes(R.color.white)
                findViewById<TextView>(R.id.tvCloudResource)?.setTextColorRes(R.color.line)
                findViewById<TextView>(R.id.tvSchoolResource)?.setTextColorRes(R.color.line)
            }
                // 问题
            R.id.tvQuestion -> {
                imTabSelected = false
                updateImTabState()
            }
                // 校本资源
            R.id.tvSchoolResource -> {
                // Only the breadcrumbs are cleared here. The school list reply, showSchoolList,
                // shows the spinner and loads the first school's resources.
                findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
                presenter2?.loadSchoolList()
            }
                // 发送消息(发送IM)
            R.id.tvSendMsg -> {
                // An empty box sends nothing. Otherwise the text goes on channel 1 from the IM tab
                // or channel 2 from the question tab, and the box is cleared after sending.
                if (findViewById<EditText>(R.id.etMsg)?.text == null ||
                    findViewById<EditText>(R.id.etMsg)?.text.toString() == ""
                ) {
                } else {
                    if (imTabSelected) {
                        ImChatManager.getInstance().sendMessage(
                            1, findViewById<EditText>(R.id.etMsg)?.text.toString(), true
                        )
                    } else {
                        ImChatManager.getInstance().sendMessage(
                            2, findViewById<EditText>(R.id.etMsg)?.text.toString(), true
                        )
                    }
                    findViewById<EditText>(R.id.etMsg)?.setText("")
                }
            }
                // 开始滴滴
            R.id.tvStartDidi -> {
                timeAccessRunning = false
                presenter2?.updateComfirmLive("1")
            }
        }
    }

    override fun onDestroy() {
        // The tick is removed before the presenter is detached, so no later tick can touch the
        // views or the presenter after destruction.
        handler.removeCallbacks(runnable)
        presenter2?.detachView()
        super.onDestroy()
    }

    /**
     * Tells the room with a status-3, type-20 message that carries this user's id and name. The
     * exit is not done here: exitPending makes the next onTxUpdate call exitLiveRoom.
     */
    override fun onLiveEnded() {
        exitPending = true
        val msg = ImMsg()
        msg.status = 3
        msg.pId = AppState.liveInfo.userID
        msg.pName = AppState.liveInfo.userName
        msg.isShow = true
        msg.type = 20
        ImChatManager.getInstance().sendMessage(3, msg, true)
    }

    override fun onResourceOpened() {
        findViewById<LinearLayout>(R.id.llResource)?.visibility = View.GONE
    }

    /**
     * Hides both the hand icon and the hand panel, so the icon stays hidden until a new
     * hand-related message shows it again.
     */
    override fun onHandsCleared() {
        findViewById<ImageView>(R.id.ivHaveHand)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.llHandListContent)?.visibility = View.GONE
    }

    override fun onLiveStarted() {
    }

    override fun showMessage(s: String?): Void? {
        return null
    }

    /**
     * Rating a question ends the session for the teacher by leaving the room.
     */
    override fun onQuestionRated() {
        exitLiveRoom()
    }

    override fun onConfirmError(i: Int, s: String) {
        showMessage(i.toString() + s)
    }

    /**
     * Mode 1 builds the exit dialog. A null reply or a confirmed student gets the plain exit
     * prompt, and an unconfirmed one gets the cancel-question prompt; OK ends the live either way.
     * Mode 2 starts the 60-second countdown only when a non-null reply shows the student has not
     * confirmed; otherwise the bar is hidden and the countdown stopped. Any other mode does
     * nothing.
     */
    override fun showStudentConfirm(l: QueryStudentComfirmRespData?, i: Int) {
        if (i == 1) {
            val msg = LogOutLiveAlertDialog.Builder(this)
            if (l == null || l.isComfirmFlag) {
                msg.setContent("是否确定退出直播间？")
            } else {
                msg.setContent("学生还未进入直播，是否取消本次答疑？")
            }
            msg.show()
            msg.setCancelClickListener { v -> onLogOutDismiss(msg, v) }
            msg.setOkClickListener { v -> onLogOutConfirmAndExit(msg, v) }
        } else if (i == 2) {
            if (l != null && !l.isComfirmFlag) {
                findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.VISIBLE
                timeAccessRunning = true
                countdown = 60
            } else {
                findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.GONE
                timeAccessRunning = false
            }
        }
    }

    override fun showTeacherAndSelf(data: QueryTeacherAndSelfRespData?) {
        // A speakFlag of "0" enables the message box and colours the send button blue. Any other
        // value, null data included, makes the box unfocusable and greys the button.
        val speakFlag = data?.studentLiveInfo?.speakFlag
        if (speakFlag == "0") {
            findViewById<EditText>(R.id.etMsg)?.isFocusable = true
            findViewById<EditText>(R.id.etMsg)?.isFocusableInTouchMode = true
            findViewById<EditText>(R.id.etMsg)?.requestFocus()
            findViewById<TextView>(R.id.tvSendMsg)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.login_blue)
            )
        } else {
            findViewById<EditText>(R.id.etMsg)?.isFocusable = false
            findViewById<TextView>(R.id.tvSendMsg)?.setBackgroundColor(
                ContextCompat.getColor(this, R.color.line_color)
            )
        }
    }

    override fun onTeacherAndSelfError(i: Int, s: String) {
    }

    override fun onSummaryError(i: Int, s: String) {

        showMessage(i.toString() + s)
    }

    /**
     * The spinner is shown and the breadcrumbs cleared even when the list is null or empty. In
     * that case nothing is requested and any earlier spinner adapter is left in place.
     */
    override fun showSchoolList(b: ArrayList<SchoolListRespData.Rows>?) {
        findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
        findViewById<Spinner>(R.id.spinnerSchool)?.visibility = View.VISIBLE
        if (b == null || b.isEmpty()) {
            return
        }
        val adapter = SchoolSpinnerAdapter(this, b)
        findViewById<Spinner>(R.id.spinnerSchool)?.adapter = adapter
        findViewById<Spinner>(R.id.spinnerSchool)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Picking a school reloads the type "3" root for that school's id and highlights
                // the school tab.
                override fun onItemSelected(p0: AdapterView<*>?, p1: View, i: Int, p3: Long) {
                    findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.clear()
                    val data1 = FindResourceListReqData()
                    data1.parentId = "0"
                    data1.resourceType = "3"
                    data1.schoolId = b[i]?.id
                    data1.name = "校本资源"
                    presenter2?.findResources(data1)
                    findViewById<TextView>(R.id.tvMyResource)?.setTextColor(
                        ContextCompat.getColor(this@TeacherOldLiveActivity, R.color.line)
                    )
                    findViewById<TextView>(R.id.tvCloudResource)?.setTextColor(
                        ContextCompat.getColor(this@TeacherOldLiveActivity, R.color.line)
                    )
                    findViewById<TextView>(R.id.tvSchoolResource)?.setTextColor(
                        ContextCompat.getColor(this@TeacherOldLiveActivity, R.color.white)
                    )
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
        // The first school's resources are requested straight away, without waiting for a spinner
        // selection.
        val data = FindResourceListReqData()
        data.parentId = "0"
        data.resourceType = "3"
        data.schoolId = b[0]?.id
        data.name = "校本资源"
        presenter2?.findResources(data)
        findViewById<TextView>(R.id.tvMyResource)?.setTextColorRes(R.color.line)
        findViewById<TextView>(R.id.tvCloudResource)?.setTextColorRes(R.color.line)
        findViewById<TextView>(R.id.tvSchoolResource)?.setTextColorRes(R.color.white)
    }

    override fun onUploadScreenshotError(i: Int, s: String) {
        showMessage(i.toString() + s)
    }

    override fun showHandList(list: ArrayList<QueryHandListRespData>?) {
        // A null reply becomes an empty list, so later hand-row taps fail the size check instead
        // of hitting a null.
        handList = list ?: arrayListOf()
        handListAdapter?.setMessages(handList)
        handListAdapter?.notifyDataSetChanged()
    }

    override fun onUpdateStudentLiveInfoError(i: Int, s: String) {

    }

    /**
     * The rows are copied into a new ArrayList, with null giving an empty list, and passed with an
     * empty map, the folder name and the resource type to the breadcrumb view. The view then
     * raises onAdded for the new tab.
     */
    override fun showResourceList(list: ArrayList<FindResourceListRespData>?, folderName: String, resourceType: String) {
        findViewById<BreadCrumbsView>(R.id.breadCrumbs)?.showResources(
            folderName, HashMap(), ArrayList<FindResourceListRespData>().also { if (list != null) it.addAll(list) }, resourceType
        )
    }

    override fun onResourceListError(i: Int, s: String) {
        showMessage(i.toString() + s)
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLiveSummary(l: QueryLiveSummaryRespData?) {
    }

    /**
     * Opening a folder re-queries findResources with that folder as parentId. The reply arrives in
     * showResourceList.
     */
    override fun onFolderSelected(parentId: String?, resourceType: String?, folderName: String?) {
        val data = FindResourceListReqData()
        data.parentId = parentId
        data.resourceType = resourceType
        data.name = folderName
        presenter2?.findResources(data)
    }

    override fun hideLoading() {
    }

    override fun showLoadingIndicator(): Void? {
        return null
    }

    private fun onLogOutCancel(msg: LogOutLiveAlertDialog.Builder, v: View) {
        msg.dismiss()
    }

    /**
     * The confirm handlers below end the live before dismissing their dialog. If ending fails,
     * onEndLiveError still leaves the room.
     */
    private fun onLogOutConfirm(msg: LogOutLiveAlertDialog.Builder, v: View) {
        presenter2?.endLive(AppState.liveInfo.id)
        msg.dismiss()
    }

    private fun onLogOutDismiss(msg: LogOutLiveAlertDialog.Builder, v: View) {
        msg.dismiss()
    }

    private fun onLogOutConfirmAndExit(msg: LogOutLiveAlertDialog.Builder, v: View) {
        presenter2?.endLive(AppState.liveInfo.id)
        msg.dismiss()
    }

    /**
     * Used as the cancel listener of the dialog that reports a type-19 message from another user,
     * so closing that dialog ends the live.
     */
    private fun onDidiCancel(dialog: DidiLogOutLiveAlertDialog.Builder, v: View) {
        dialog.dismiss()
        presenter2?.endLive(AppState.liveInfo.id)
    }

    /**
     * Used as the cancel listener of the end-of-live dialog for non-"2" live types, so closing it
     * leaves the room.
     */
    private fun onDidiOkClick(dialog: DidiLogOutLiveAlertDialog.Builder, v: View) {
        dialog.dismiss()
        exitLiveRoom()
    }

    /**
     * The star count is sent as a string together with the solved flag for the current answerId.
     * This dialog is not dismissed here; onQuestionRated leaves the room instead.
     */
    private fun onQuestionOkClick(dialog: QuestionStarCountAlertDialog.Builder, v: View) {
        val starCount = dialog.getStarCount()
        val solved = dialog.isAnswerTrue()
        presenter2?.updateQuestionStar(AppState.liveInfo.answerId, "" + starCount, solved)
    }

    private fun onMsgTypeReceived(type: Any?) {
    }

    /**
     * Forwards the camera result to the video fragment, if one is attached.
     */
    override fun onCameraToggled(enabled: Boolean?) {
        getLiveVideoFragment()?.onBooleanResult(enabled)
    }

    override fun onCheckResult(s: String?) {
        // The countdown bar and flag are cleared before the result is checked, so every result
        // stops the countdown.
        findViewById<LinearLayout>(R.id.llTimeAccess)?.visibility = View.GONE
        timeAccessRunning = false
        // A result of "1" tells the room with type 18. "2" sends type 19, the same type that makes
        // a student's client show the cancel dialog, and then calls exitLiveRoom. Any other
        // value only hides the countdown.
        if (s == "1") {
            val msg = ImMsg()
            msg.status = 3
            msg.pId = AppState.liveInfo.userID
            msg.pName = AppState.liveInfo.userName
            msg.isShow = true
            msg.type = 18
            ImChatManager.getInstance().sendMessage(3, msg, true)
        } else if (s == "2") {
            val msg = ImMsg()
            msg.status = 3
            msg.pId = AppState.liveInfo.userID
            msg.pName = AppState.liveInfo.userName
            msg.isShow = true
            msg.type = 19
            ImChatManager.getInstance().sendMessage(3, msg, true)
            exitLiveRoom()
        }
    }

    /**
     * Event types are compared with ===, by reference, against the TX_Msg constants. Whatever the
     * branch, the exitPending check at the end runs unless a branch returned early.
     */
    override fun onTxUpdate(type: Any?, obj: Any?, name: Any?, id: Any?) {
        if (type === TX_Msg.ENTER_ROOM) {
            // obj must be a Long here. A positive code counts as entering the room and refreshes
            // the chat tabs. Zero or a negative code, for example -1, leads to exit.
            val code = obj as Long
            if (code > 0L) {
                refreshImTabs()
            } else {
                hideLoading()
                showMessage(code.toString())
                exit()
            }
        } else if (type === TX_Msg.UP_DATA_MSG) {
            if (obj != null) {
                val msg = obj as? ImMsg
                // A status-5 message of type 4 or 5 that carries a sender name is rewritten to
                // status 3 and stored in the chat list. The rewrite happens before the checks
                // below, so those checks see it as a status-3 message.
                if (msg != null && msg.status == 5 && (msg.type == 4 || msg.type == 5)) {
                    if (msg.pName != null && !msg.pName.isEmpty()) {
                        msg.status = 3
                        ImChatManager.getInstance().addMessage(msg)
                    }
                }
                // Messages whose pId is this user are control actions for this client, passed to
                // the presenter by their type.
                if (msg?.pId == AppState.liveInfo?.userID && msg?.status != 3) {
                    val actionType = msg?.type ?: -1
                    presenter?.handleAction(actionType)
                }
                // Together with the check above, a non-null message whose pId is this user reaches
                // handleAction exactly once, whatever its status. Only status-3 messages from
                // other users reach the dialog and hand handling below.
                if (msg != null && msg.status == 3) {
                    if (msg.pId == AppState.liveInfo.userID) {
                        val currentType = msg.type
                        presenter?.handleAction(currentType)
                    } else {
                        // Type 19 from another user opens a dialog whose cancel ends the live.
                        // Type 20 opens the star rating dialog when liveType is "2", and otherwise
                        // an end-of-live dialog whose cancel leaves the room.
                        if (msg.type == 19) {
                            val dialog = DidiLogOutLiveAlertDialog.Builder(this)
                            dialog.setContent("该学生已经取消滴滴答疑！")
                            dialog.show()
                            dialog.setCancelListener { v -> onDidiCancel(dialog, v) }
                        } else if (msg.type == 20) {
                            if (AppState.liveInfo.liveType == "2") {
                                val dialog = QuestionStarCountAlertDialog.Builder(this)
                                dialog.show()
                                dialog.setOkClickListener { v -> onQuestionOkClick(dialog, v) }
                            } else {
                                val dialog = DidiLogOutLiveAlertDialog.Builder(this)
                                dialog.setContent("直播结束！")
                                dialog.show()
                                dialog.setCancelListener { v -> onDidiOkClick(dialog, v) }
                            }
                        } else if (msg.type == 15) {
                            findViewById<ImageView>(R.id.ivHaveHand)?.visibility = View.VISIBLE
                            requestHandList()
                        } else if (msg.type == 22 || msg.type == 23 || msg.type == 24) {
                            findViewById<ImageView>(R.id.ivHaveHand)?.visibility = View.VISIBLE
                            requestHandList()
                        }
                    }
                }
                onMsgTypeReceived(msg?.type)
            }
            // After any UP_DATA_MSG, even one with a null obj, both adapters are pointed at the
            // list for the current tab. A null main list is reset through clearMessages before
            // use.
            if (imTabSelected) {
                if (ImChatManager.getInstance().getMessages() == null) {
                    ImChatManager.getInstance().clearMessages()
                }
                messageAdapter?.setMessages(ImChatManager.getInstance().getMessages())
                imAdapter?.setMessages(ImChatManager.getInstance().getMessages())
            } else {
                messageAdapter?.setMessages(ImChatManager.getInstance().pendingMessages)
                imAdapter?.setMessages(ImChatManager.getInstance().pendingMessages)
            }
            messageAdapter?.notifyDataSetChanged()
        } else if (type === TX_Msg.SYS_TO_MSG) {
            val userId = id as? String
            val time = System.currentTimeMillis()
            // Throttled with a strict 1000 ms gap. With events at 0, 800 and 1200 ms, the 800 ms
            // one is dropped and the 1200 ms one is kept. The time is stored before the name
            // lookup, so an event for an unknown user still uses up the window.
            if (lastSysMsgTime <= 0L || time - lastSysMsgTime > 1000L) {
                lastSysMsgTime = time
                val userName =
                    LiveUserCache.getInstance().getNameByUserId(userId)
                        ?: return
                val msg = ImMsg()
                msg.status = 3
                // obj gives the message type when it is an Int, and 0 otherwise. The name found in
                // LiveUserCache goes into useName.
                msg.type = obj as? Int ?: 0
                msg.useName = userName
                ImChatManager.getInstance().addMessage(msg)
                if (imTabSelected) {
                    messageAdapter?.setMessages(ImChatManager.getInstance().getMessages())
                    imAdapter?.setMessages(ImChatManager.getInstance().getMessages())
                    messageAdapter?.notifyDataSetChanged()
                }
            }
        } else if (type === TX_Msg.SHOW_FILE_LIST) {
            // as? here checks only that obj is an ArrayList, because generic element types are
            // erased at runtime. An empty or missing list clears the strip and hides it.
            val list = obj as? ArrayList<FindResourceListRespData>
            if (list == null || list.isEmpty()) {
                fileAdapter?.setFiles(ArrayList<FindResourceListRespData>())
                findViewById<RecyclerView>(R.id.rlFileList)?.visibility = View.GONE
            } else {
                fileAdapter?.setFiles(list)
                findViewById<RecyclerView>(R.id.rlFileList)?.visibility = View.VISIBLE
            }
        } else if (type === TX_Msg.SHOW_MSG) {
            val text = obj as? String
            if (text == null || text.isEmpty()) return
            // Only the space character is removed, so tabs and newlines stay. Text that is all
            // spaces returns early.
            val content = text.replace(" ", "")
            if (content == "") return
            var lastMsg: ImMsg? = null
            val lastMsgArr = ImChatManager.getInstance().getMessages()
            if (!lastMsgArr.isNullOrEmpty()) {
                lastMsg = ImChatManager.getInstance().getMessages().get(ImChatManager.getInstance()
                    .getMessages().size - 1)
            }
            // When the newest stored message is a status-5 message with the same text, it is
            // removed before the new one is added. For example, "hel lo" after a stored "hello"
            // replaces it instead of stacking a second copy.
            val isRepeat =
                lastMsg != null && lastMsg.status == 5 && lastMsg.msg == content
            if (isRepeat) {
                ImChatManager.getInstance().getMessages().removeAt(ImChatManager.getInstance()
                    .getMessages().size - 1)
            }
            val msg = ImMsg()
            msg.status = 5
            msg.msg = content
            ImChatManager.getInstance().addMessage(msg)
            if (imTabSelected) {
                if (ImChatManager.getInstance().getMessages() == null) {
                    ImChatManager.getInstance().clearMessages()
                }
                messageAdapter?.setMessages(ImChatManager.getInstance().getMessages())
                imAdapter?.setMessages(ImChatManager.getInstance().getMessages())
            }
            messageAdapter?.notifyDataSetChanged()
        } else if (type === TX_Msg.UP_LOAD_PIC) {
            val path = obj as? String
            val time = System.currentTimeMillis()
            // Screenshot uploads are throttled to one per 1000 ms.
            if (lastUploadTime <= 0L || time - lastUploadTime > 1000L) {
                lastUploadTime = time
                // The path is passed even when obj was not a String. onScreenshotUploaded, below,
                // registers a returned URL through addScreenshot.
                presenter2?.uploadScreenshot(path)
            }
        } else if (type === TX_Msg.CHANGE_BOARD_NO) {
            // The page label is built from obj's string form with the 页 suffix.
            findViewById<TextView>(R.id.tvBoardNo).text = "${obj}页"
        } else if (type === TX_Msg.SHOW_READ_NO && imTabSelected) {
            // Counted only while the IM tab is selected, and shown on the question tab as a
            // running total.
            questionCount++
            findViewById<TextView>(R.id.tvQuestion)?.let {
                it.text = "提问(" + questionCount + ")"
            }
        }
        // exitPending is set by onLiveEnded and served by the next onTxUpdate of any type. The
        // SYS_TO_MSG and SHOW_MSG branches can return early and leave it set for a later event.
        if (exitPending) {
            exitPending = false
            exitLiveRoom()
        }
    }

    /**
     * Leaves the room even when ending the live failed, so the teacher is never stuck in the room.
     */
    override fun onEndLiveError(i: Int, s: String) {
        exitLiveRoom()
    }

    override fun onHandUpdateError(i: Int, s: String) {
        showMessage(s)
    }

    override fun onUpdateHand(data: UpdateHandReqData?) {
        // The student's name is used as both pId and pName. A handStatus of "0" sends type 17; any
        // other value, null data included, sends type 16. The hand list is then reloaded.
        val msg = ImMsg()
        msg.status = 3
        msg.pId = data?.studentName
        msg.pName = data?.studentName
        msg.isShow = true
        msg.type = if (data?.handStatus == "0") 17 else 16
        ImChatManager.getInstance().sendMessage(3, msg, true)
        requestHandList()
    }

    override fun onStudentListError(i: Int, s: String) {
    }

    override fun onRateQuestionError(i: Int, s: String) {
        showMessage(i.toString() + s)
    }

    override fun onCommentError(i: Int, s: String) {
    }

    override fun onStartLiveError(i: Int, s: String) {
    }

    override fun onScreenshotAdded() {
        showMessage("上传成功")
    }

    override fun onUpdateStudentLiveInfo(
        respData: UpdateStudentLiveInfoRespData?,
        reqData: UpdateStudentLiveInfoReqData?,
        liveUserInfo: LiveUserInfo?,
        index: Int,
    ) {
        // Index 0 sends a channel-4 message whose payload is whether the request key was
        // "openAllMicrophone". Indices 1 to 4 set the type from the user's camera, speak,
        // microphone or push flag and send on channel 3. For example, index 3 with microphoneFlag
        // "1" sends type 4, and with any other flag it sends type 5.
        val msg = ImMsg()
        msg.status = 3
        msg.pId = liveUserInfo?.userId
        msg.pName = liveUserInfo?.name
        msg.isShow = true
        when (index) {
            0 -> {
                ImChatManager.getInstance().sendMessage(4, reqData?.key == "openAllMicrophone", true)
            }
            1 -> {
                msg.type = if (liveUserInfo?.cameraFlag == "1") 8 else 9
            }
            2 -> {
                msg.type = if (liveUserInfo?.speakFlag == "1") 6 else 7
            }
            3 -> {
                msg.type = if (liveUserInfo?.microphoneFlag == "1") 4 else 5
            }
            4 -> {
                msg.type = if (liveUserInfo?.pushFlag == "1") 13 else 12
            }
        }
        if (index != 0) {
            ImChatManager.getInstance().sendMessage(3, msg, true)
        }
    }

    override fun onScreenshotUploaded(url: String?) {
        val data = AddScreenshotReqData()
        data.liveId = AppState.liveInfo.id
        // The uploaded URL is registered as a screenshot of the current live.
        data.screenshotUrl = url
        presenter2?.addScreenshot(data)
    }

    override fun onClearHandsError(i: Int, s: String) {
        showMessage(s)
    }





    /**
     * Ticks once a second for the whole life of the activity, but changes state only while
     * timeAccessRunning is true. Starting from 60, sixty ticks take the label from "59S" to "0S".
     * The next tick stops the countdown and reports "1" to the presenter, the same value the start
     * button sends.
     */
    private inner class TickRunnable : Runnable {
        override fun run() {
            if (timeAccessRunning) {
                if (countdown > 0) {
                    countdown--
                    findViewById<TextView>(R.id.tvChangeTime)?.text = "$countdown" + "S"
                } else {
                    // Clamped to zero so the label never shows a negative value.
                    countdown = 0
                    findViewById<TextView>(R.id.tvChangeTime)?.text = "$countdown" + "S"
                    timeAccessRunning = false
                    presenter2?.updateComfirmLive("1")
                }
            }
            // Reposted whether or not the countdown is active, so a later showStudentConfirm can
            // start it again without posting a new tick.
            handler.postDelayed(this, 1000)
        }
    }
}
