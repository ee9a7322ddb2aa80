/*
 * Hosts a web page in a fragment with two drawing layers on top of it: one drawn straight over the
 * page and one on a draggable board panel that can be shown or hidden. Toolbar clicks go through
 * onClick, which switches between scrolling the page and drawing, opens the pen-style, eraser and
 * settings popups, and toggles the board. The target layer is always chosen from the board's
 * visibility, through isDrawPanelVisible and getTouchTarget. Pen shape, size and colour live in
 * fields so the style popup opens with the last choice. A bus event with type 19 can end the page
 * with result code 19.
 */
package com.welratro.arl.ui.web

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.renrador.pen.model.RobotDevice
import cn.renrador.views.widget.PenTrajectoryView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.welratro.arl.R
import com.welratro.arl.bean.board.PenDeviceBean
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.dialog.LiveSettingPopup
import com.welratro.arl.ui.live.presenter.LiveScreenshotPresenter
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.ui.live.robot.RenraDorActivity
import com.welratro.arl.ui.view.dialog.live.ClearSetPopup
import com.welratro.arl.ui.view.dialog.live.PenStyleEditPopup
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.CustomRadioGroup
import com.welratro.arl.widget.broad.Drawing
import com.welratro.arl.widget.floatview.BoardDragView
import com.elrerel.app.util.StringUtils
import com.elrerel.app.util.ViewUtils
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrawingWebActivity : RenraDorActivity<ScreenshotReviewView, LiveScreenshotPresenter>(), View.OnClickListener {

    /**
     * Returned by isTouchWriteEnabled; nothing here sets it, so it stays false.
     */
    private var drawEnabled = false
    private var fragmentManager: FragmentManager? = null
    private var titleView: TextView? = null
    private var drawContainer: FrameLayout? = null
    private var title: String? = ""//页面标题
    /*涂鸦画笔相关配置*/
    private var shapeType: Int = 1
    /**
     * ARGB hex string passed to Color.parseColor; this value only seeds the style popup, because
     * the layers start with the popup's default colour.
     */
    private var penColor: String = "#FFFF0000"
    /**
     * Stored in popup units; the Drawing layers get a tenth of it, so 80 becomes pen size 8.
     */
    private var penSize: Int = 80
    /**
     * Whether the page layer could draw just before the board opened; hideDrawBoard restores it,
     * and null counts as false.
     */
    private var savedCanDraw: Boolean? = false
    /**
     * Width handed to the pen trajectory view, from adjustWidth of the pen size.
     */
    private var penWeight: Float = 0f
    /**
     * Eraser width chosen in the eraser popup; 0 until option 1 sets it.
     */
    private var eraserSize: Int = 0
    /**
     * Negative horizontal offset of 20 dp used when anchoring every popup to the toolbar.
     */
    private val offsetX by lazy { -SizeUtils.dp2px(20F) }
    /**
     * Built once and reused, so each pen click replaces its style listener rather than adding
     * another.
     */
    private val penStylePopup: PenStyleEditPopup by lazy {
        PenStyleEditPopup(this).apply { setFocusAndOutsideEnable<PenStyleEditPopup>(true) }.createPopup<PenStyleEditPopup>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drawing_fragment
    }

    override fun onContentReady() {
        EventBus.getDefault().register(this)


        drawContainer = findViewById(R.id.flDrawContainer)

        super.onContentReady()

        window.setFormat(PixelFormat.TRANSLUCENT)

        fragmentManager = supportFragmentManager

        // Without a launch intent there is no url to load, so the page closes at once.
        val intent = intent
        if (intent == null) {
            finish()
            return
        }


        showWebFragment(StringUtils.normalize(intent.getStringExtra("url")))


        title = intent.getStringExtra("title")

        // The back button and title show unless the caller passes showTitleToolbar = false; when
        // hidden, titleView stays null and setToolbarTitle does nothing.
        val hideBackBtn = !intent.getBooleanExtra("showTitleToolbar", true)
        if (title == null) {
            title = ""
        }
        val backBtn = findViewById<View>(R.id.ivWebBack)
        if (!hideBackBtn) {
            if (backBtn != null) {
                backBtn.visibility = View.VISIBLE
            }
            backBtn.setOnClickListener { onBackPressed() }
            titleView = findViewById(R.id.tvWebTitle)
            setToolbarTitle(title ?: "")
        } else {
            if (backBtn != null) {
                backBtn.visibility = View.GONE
            }
        }

        // penWeight comes from penSize before the toolbar is set up, so the pen weight and the
        // eraser size derived from it have a value from the start.
        penWeight = adjustWidth(penSize)

        initDrawUtils()
    }

    override fun createPresenter(): LiveScreenshotPresenter? {
        return LiveScreenshotPresenter()
    }

    /**
     * While the board is visible, touches go to the board layer; otherwise they go to the layer
     * over the web page.
     */
    override fun getTouchTarget(): View? {
        return findViewById<Drawing>(if (isDrawPanelVisible()) R.id.dwDrawingView else R.id.dwWebView)
    }

    override fun isTouchWriteEnabled(): Boolean {
        return drawEnabled
    }

    override fun getTrajectoryView(): PenTrajectoryView? {
        return findViewById(R.id.ptDrawingView)
    }

    override fun getPenWeight(): Float {
        return penWeight
    }

    /**
     * Web history is walked back first; the page exits only when the WebView is missing or has no
     * history.
     */
    override fun onBackPressed() {
        val fm = fragmentManager
        val fragment: Fragment? = fm?.findFragmentById(R.id.flDrawContainer)
        val commonFragment = fragment as? CommonWebFragment
        val webView = commonFragment?.webView
        if (webView == null) {
            super.onBackPressed()
            exit()
        } else {
            if (webView.canGoBack()) webView.goBack()
            else {
                super.onBackPressed()
                exit()
            }
        }
    }

    /**
     * 工具栏点击：切换触摸方式（画划/滑动）、画笔、橡皮擦、画板及设置
     */
    override fun onClick(view: View?) {
        val fm = fragmentManager
        val fragment: Fragment? = fm?.findFragmentById(R.id.flDrawContainer)
        val commonFragment = fragment as? CommonWebFragment
        // Every toolbar click resets eraserSize to 0; only eraser option 1 sets it again.
        eraserSize = 0
        when (view?.id ?: 0) {
            // Mouse mode lets the page scroll and disables drawing on both layers.
            R.id.rbDrawUtilMouse -> {
                commonFragment?.webView?.setCanScroll(true)
                findViewById<Drawing?>(R.id.dwWebView)?.setCanDraw(false)
                findViewById<Drawing?>(R.id.dwDrawingView)?.setCanDraw(false)
            }
            R.id.rbDrawUtilPen -> {
                commonFragment?.webView?.setCanScroll(false)

                // Only the layer under the current touch target may draw: the page layer when the
                // board is hidden, the board layer when it is shown.
                findViewById<Drawing?>(R.id.dwWebView)?.setCanDraw(!isDrawPanelVisible())
                findViewById<Drawing?>(R.id.dwDrawingView)?.setCanDraw(isDrawPanelVisible())
                findViewById<Drawing?>(R.id.dwWebView)?.setPenType(1)
                findViewById<Drawing?>(R.id.dwDrawingView)?.setPenType(1)

                penStylePopup.setFocusAndOutsideEnable<PenStyleEditPopup>(true)
                // Style changes go to both layers so switching the board does not change the pen;
                // the fields are then updated so the next popup opens with this style.
                penStylePopup.setStyleChangeListener(object : PenStyleEditPopup.StyleChangeListener {
                    override fun onStyleChanged(shapeType: Int, width: Int, color: String) {
                        applyStyle(findViewById(R.id.dwDrawingView), shapeType, width, color)
                        applyStyle(findViewById(R.id.dwWebView), shapeType, width, color)
                        setShapeTypeOf(shapeType)
                        setPenSizeOf(width)
                        setPenColorOf(color)
                    }
                })
                penStylePopup.setOnDismissListener<PenStyleEditPopup> { resetTouchWrite { getTrajectoryView() } }
                penStylePopup.applyStyle(shapeType, penSize, penColor)
                penStylePopup.showAtAnchorView(findViewById<CustomRadioGroup>(R.id.rgDrawUtilGroup), 3, 1, offsetX, 0)

                // Passes the address and name of the connected pen device to the popup, or null
                // when no device is connected.
                val device: RobotDevice? = getRemoteService()?.connectedDevice
                penStylePopup.updateDevice(device?.let { PenDeviceBean(it.address, device.name) });
            }
            R.id.rbDrawUtilEraser -> {
                commonFragment?.webView?.setCanScroll(false)

                val clearSetPopup = ClearSetPopup(this)
                clearSetPopup.setClearEnabled(false)
                clearSetPopup.setClearCallBack { type ->
                    when (type) {
                        // Option 1 sets the eraser size to five times the pen weight, truncated
                        // (weight 3.5 gives 17), and sets pen type 2 on the current target.
                        1 -> {
                            setEraserSizeOf((penWeight * 5).toInt())
                            val drawing: Drawing? = getTouchTarget() as? Drawing
                            drawing?.setCanDraw(true)
                            drawing?.setPenType(2)
                        }
                        // Option 2 wipes the pen trajectory view and clears the current target
                        // layer only; the other layer keeps its strokes.
                        2 -> { //全部删除
                            getTrajectoryView()?.cleanScreen()
                            val drawing: Drawing? = getTouchTarget() as? Drawing
                            drawing?.clear(false)
                        }
                    }
                }
                clearSetPopup.setFocusAndOutsideEnable<ClearSetPopup>(true)
                clearSetPopup.createPopup<ClearSetPopup>()
                clearSetPopup.showAtAnchorView(findViewById<CustomRadioButton>(R.id.rbDrawUtilEraser), 2, 1, offsetX, 0)
            }
            R.id.rbDrawUtilBoard -> {
                findViewById<BoardDragView?>(R.id.llDrawContentView)?.let {
                    // Showing the board saves the page layer's draw flag and moves drawing to the
                    // board layer; hiding it goes through hideDrawBoard, which restores that flag.
                    val showBoard = !isDrawPanelVisible()
                    if (showBoard) {
                        val drawing = findViewById<Drawing?>(R.id.dwWebView)
                        savedCanDraw = drawing?.getCanDraw()

                        findViewById<Drawing?>(R.id.dwWebView)?.setCanDraw(false)
                        findViewById<Drawing?>(R.id.dwDrawingView)?.setCanDraw(true)
                    } else {
                        hideDrawBoard()
                    }
                    it.visibility = if (showBoard) View.VISIBLE else View.GONE
                }
            }
            R.id.ivDrawClose -> {
                hideDrawBoard()
            }
            R.id.rbDrawUtilSetting -> {
                val liveSettingPopup = LiveSettingPopup(this)
                liveSettingPopup.setFocusAndOutsideEnable<LiveSettingPopup>(true)
                liveSettingPopup.enableSimpleMode()
                liveSettingPopup.createPopup<LiveSettingPopup>()
                liveSettingPopup.showAtAnchorView(findViewById<CustomRadioButton>(R.id.rbDrawUtilSetting), 2, 1, offsetX, 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; an event whose data is not an ImMsgInfo gets type -1 and is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun liveNotify(entity: EventEntity<*>?) {
        val type = (entity?.data as? ImMsgInfo)?.type ?: -1
        when (type) {
            19 -> {
                // Only for userType "2": shows a dialog with the event's message, or a fixed
                // fallback text, whose callback sets result 19 and exits.
                if (AppState.liveInfo?.userType == "2") {
                    val materialBuilder = MaterialDialog.Builder(this).content(
                        (entity?.data as? ImMsgInfo)?.msg ?: "该学生已经取消滴滴答疑！"
                    ).positiveText(R.string.confirm)
                        .onPositive { _, _ ->
                            setResult(19)
                            exit()
                        }
                        .cancelable(false)
                    materialBuilder.show()
                }
            }
            else -> {}
        }
    }

    private fun onBoardZoomChecked(checked: Boolean) {
        findViewById<BoardDragView?>(R.id.llDrawContentView)?.setBoardScaling(checked)
    }

    private fun onDrawUtilsChecked(checked: Boolean) {
        // Collapses the tool group to size 0 when unchecked and restores its natural size when
        // checked.
        ViewUtils.setSize(findViewById<CustomRadioGroup>(R.id.rgDrawUtilGroup), if (checked) ViewGroup.LayoutParams.WRAP_CONTENT else 0)
    }

    /**
     * 隐藏面板
     */
    private fun hideDrawBoard() {
        // Closing the board gives drawing back to the page layer only if it could draw when the
        // board opened, and always locks the board layer.
        findViewById<BoardDragView?>(R.id.llDrawContentView)?.visibility = View.GONE
        findViewById<Drawing?>(R.id.dwWebView)
            ?.setCanDraw(savedCanDraw ?: false)
        findViewById<Drawing?>(R.id.dwDrawingView)
            ?.setCanDraw(false)
    }

    private fun initDrawUtils() {
        findViewById<CustomCheckbox?>(R.id.cbDrawUtils)?.setOnCheckedChangeListener { _, checked -> onDrawUtilsChecked(checked) }

        // Mouse mode is checked at start, matching initDrawView, which leaves both layers unable
        // to draw.
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilMouse)?.setChecked(true)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilMouse)?.setOnClickListener(this)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilPen)?.setOnClickListener(this)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilEraser)?.setOnClickListener(this)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilBoard)?.setOnClickListener(this)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilSetting)?.setOnClickListener(this)
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilFont)?.visibility = View.GONE
        findViewById<CustomRadioButton?>(R.id.rbDrawUtilLaserPen)?.visibility =
            View.GONE

        initDrawView()
    }

    private fun initDrawView() {
        findViewById<ImageView?>(R.id.ivDrawClose)?.setOnClickListener(this)
        findViewById<Drawing?>(R.id.dwWebView)?.setCanDraw(false)
        findViewById<Drawing?>(R.id.dwDrawingView)?.setCanDraw(false)
        // Start colour and size come from the popup's defaults, while the shape comes from the
        // shapeType field.
        findViewById<Drawing?>(R.id.dwWebView)?.setPenColor(
            Color.parseColor(
                PenStyleEditPopup.defaultColor
            )
        )
        findViewById<Drawing?>(R.id.dwDrawingView)?.setPenColor(
            Color.parseColor(
                PenStyleEditPopup.defaultColor
            )
        )
        findViewById<Drawing?>(R.id.dwWebView)
            ?.setPenSize(PenStyleEditPopup.defaultWidth / 10)
        findViewById<Drawing?>(R.id.dwDrawingView)
            ?.setPenSize(PenStyleEditPopup.defaultWidth / 10)
        findViewById<Drawing?>(R.id.dwWebView)?.setShapeType(shapeType)
        findViewById<Drawing?>(R.id.dwDrawingView)?.setShapeType(shapeType)

        val layoutParams: ViewGroup.LayoutParams? =
            findViewById<BoardDragView?>(R.id.llDrawContentView)?.layoutParams
        // The board takes two thirds of the screen width, and its height follows with integer
        // steps: width 1080 gives 720, then 720 / 210 = 3, then 3 * 148 = 444.
        layoutParams?.width = ScreenUtils.getAppScreenWidth() / 3 * 2
        layoutParams?.height = (layoutParams?.width ?: 0) / 210 * 148
        findViewById<BoardDragView?>(R.id.llDrawContentView)?.layoutParams = layoutParams

        findViewById<CustomCheckbox?>(R.id.cbBoardZoom)?.setOnCheckedChangeListener { _, checked -> onBoardZoomChecked(checked) }
    }

    private fun isDrawPanelVisible(): Boolean {
        // A missing board view counts as not visible.
        return (findViewById<BoardDragView?>(R.id.llDrawContentView)?.visibility == View.VISIBLE) ==
                true
    }

    private fun applyStyle(drawing: Drawing?, shapeType: Int?, width: Int?, color: String?) {
        drawing?.let {
            // Only the values that are not null are applied; a null drawing changes nothing, not
            // even the fields.
            shapeType?.let { _shapeType ->
                // 弹窗的形状类型编号转换为画板的编号
                it.setShapeType(
                    when (_shapeType) {
                        // Maps popup shape numbers to board numbers: 3 becomes 5, 4 becomes 3, and
                        // any other number passes through unchanged.
                        3 -> 5
                        4 -> 3
                        else -> _shapeType
                    }
                )
            }
            color?.let { _color ->
                penColor = _color
                it.setPenColor(Color.parseColor(_color))
            }
            width?.let { _width ->
                penWeight = adjustWidth(_width)
                penSize = _width
                it.setPenSize(_width / 10)
            }
        }
    }

    /**
     * Calls the supplier and turns touch writing off on the view it returns; a null view is
     * skipped.
     */
    private fun resetTouchWrite(viewSupplier: () -> PenTrajectoryView?) {
        viewSupplier()?.setIsTouchWrite(false)
    }

    private fun setPenSizeOf(width: Int?) {
        width?.let { penSize = it }
    }

    private fun setShapeTypeOf(shapeType: Int?) {
        shapeType?.let { this.shapeType = shapeType }
    }
    private fun setEraserSizeOf(width: Int?) {
        width?.let { eraserSize = it }
    }
    private fun setPenColorOf(color: String?) {
        color?.let { penColor = it }
    }


    /**
     * The fragment is added to flDrawContainer, the same container that onBackPressed and onClick
     * search to find the WebView.
     */
    private fun showWebFragment(url: String?) {
        val fragment: Fragment = CommonWebFragment.newInstance(url ?: "")
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flDrawContainer, fragment)
        transaction.commit()
    }

    fun setToolbarTitle(title: String) {
        titleView?.text = StringUtils.ellipsize(title, "...", 20)
    }
}
