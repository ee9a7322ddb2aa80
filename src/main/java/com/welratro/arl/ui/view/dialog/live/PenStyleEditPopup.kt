/*
 * Shows a popup for editing the live board pen's line type, width and color, and for finding and
 * connecting Bluetooth pens. The chosen type, width and color are kept in the companion object, so
 * they carry over from one popup instance to the next. Swatch clicks, the seek bar and applyStyle
 * write those values and push them to BoardManager. The listener gets every width change from the
 * seek bar and gets the full style again in onDismiss. Scanning and connecting only work when the
 * popup's context is a RenraDorActivity, and a dot animation runs on the connect button while a
 * scan is pending.
 */
package com.welratro.arl.ui.view.dialog.live

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.board.PenDeviceBean
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.robot.RenraDorActivity
import com.elrerel.app.util.ToastUtils2
import com.xuexiang.xui.widget.picker.XSeekBar
import com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup

/**
 * <p>功能类别：直播画笔样式编辑对话框</p>
 * <p>功能描述：画笔样式编辑以及机械笔连接</p>
 */
class PenStyleEditPopup :
    BaseCustomPopup, View.OnClickListener {
    /**
     * Suffixes appended to the connect button text while scanning; the animator picks one by
     * index, clamped to 0..3.
     */
    private val loadingDots = arrayOf(
        "  ",
        " . ", " . . ", " . . ."
    )
    private var penLine1: FrameLayout? = null
    private var penLine2: FrameLayout? = null
    private var penLine3: FrameLayout? = null
    private var penLine4: FrameLayout? = null
    private var penColor1: FrameLayout? = null
    private var penColor2: FrameLayout? = null
    private var penColor3: FrameLayout? = null
    private var penColor4: FrameLayout? = null
    private var penColor5: FrameLayout? = null
    private var penColor6: FrameLayout? = null
    private var penColor7: FrameLayout? = null
    private var penColor8: FrameLayout? = null
    private var bleConnectView: TextView? = null
    private var bleList: RecyclerView? = null
    private var widthSeekBar: XSeekBar? = null
    /**
     * Holds every listed pen, whether found by a scan or pushed in through updateDevice; the
     * connected one is drawn in a highlight color.
     */
    private var bleAdapter: BaseQuickAdapter<PenDeviceBean?, BaseViewHolder>? = null
    /**
     * Non-null only while a loading animation exists; stopLoading sets it back to null so the next
     * startLoading builds a fresh one.
     */
    private var loadingAnimator: ValueAnimator? = null
    /**
     * Receives the style on each seek bar change and once more on dismiss.
     */
    private var styleListener: StyleChangeListener? = null

    constructor(context: Context) : super(context)

    override fun initAttributes() {
        // Inflates the popup's layout, whose views initViews then looks up by id.
        setContentView<PenStyleEditPopup>(R.layout.view_pen_style_edit)
    }

    override fun initViews(view: View?) { // 线条
        // All line, color and connect views share the same onClick handler, which tells them apart
        // by view id.
        penLine1 = view?.findViewById(R.id.flPenLine1)
        penLine1?.setOnClickListener(this)
        penLine2 = view?.findViewById(R.id.flPenLine2)
        penLine2?.setOnClickListener(this)
        penLine3 = view?.findViewById(R.id.flPenLine3)
        penLine3?.setOnClickListener(this)
        penLine4 = view?.findViewById(R.id.flPenLine4)
        penLine4?.setOnClickListener(this)
        // 颜色
        penColor1 = view?.findViewById(R.id.flPenColor1)
        penColor1?.setOnClickListener(this)
        penColor2 = view?.findViewById(R.id.flPenColor2)
        penColor2?.setOnClickListener(this)
        penColor3 = view?.findViewById(R.id.flPenColor3)
        penColor3?.setOnClickListener(this)
        penColor4 = view?.findViewById(R.id.flPenColor4)
        penColor4?.setOnClickListener(this)
        penColor5 = view?.findViewById(R.id.flPenColor5)
        penColor5?.setOnClickListener(this)
        penColor6 = view?.findViewById(R.id.flPenColor6)
        penColor6?.setOnClickListener(this)
        penColor7 = view?.findViewById(R.id.flPenColor7)
        penColor7?.setOnClickListener(this)
        penColor8 = view?.findViewById(R.id.flPenColor8)
        penColor8?.setOnClickListener(this)
        // 蓝牙相关
        bleConnectView = view?.findViewById(R.id.tvBleConnect)
        bleConnectView?.setOnClickListener(this)
        bleList = view?.findViewById(R.id.rvBlePen)
        // 粗细
        widthSeekBar = view?.findViewById(R.id.rsPenSize)

        // The popup's own context is passed in, and the adapter later casts it to RenraDorActivity
        // to reach the Bluetooth service.
        setBlePenAdapter(getContext())
        setupSeekBar()
    }

    // 使用静态变量存储当前的线条和颜色
    companion object PenStyleDefaults {
        private var selectedType = 1 // 默认线条
        private var selectedWidth = 80 // 默认值
        private var selectedColor: String = "#FFFF0000" //默认颜色

        /**
         * Read-only view of the stored width, which the seek bar and applyStyle may have changed.
         */
        val defaultWidth: Int
            get() = selectedWidth

        val defaultColor: String
            get() = selectedColor
    }

    private fun setBlePenAdapter(activityContext: Context) {
        bleList?.layoutManager = LinearLayoutManager(activityContext)
        bleAdapter = object : BaseQuickAdapter<PenDeviceBean?, BaseViewHolder>(R.layout.item_live_robot_ble) {
            override fun convert(holder: BaseViewHolder, item: PenDeviceBean?) {
                val nameView = holder.getView<TextView>(R.id.tvRobotBleName)
                nameView.text = item?.name
                // Without a RenraDorActivity context, no item is matched to a connected device and
                // tapping an item does nothing.
                val activity = activityContext as? RenraDorActivity<*, *>
                val connectedDevice = activity?.remoteService?.connectedDevice
                // 已连接的设备高亮显示
                val colorRes = if (item?.address == connectedDevice?.address) {
                    R.color.color_27B319
                } else {
                    R.color.color_c3c3c3
                }
                nameView.setTextColor(ContextCompat.getColor(nameView.context, colorRes))
            }
        }
        bleList?.adapter = bleAdapter

        bleAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = bleAdapter?.data?.get(position)
            val activity = activityContext as? RenraDorActivity<*, *>
            activity?.let {
                // 不是选中的就连接，其他的断开
                val connectedDevice = activity.remoteService?.connectedDevice
                if (connectedDevice != null &&
                    connectedDevice.address != bean?.address
                ) {
                    activity.disconnectPen()
                }
                // Only status codes 6, 3 and 0 are handled; each stops the loading animation and
                // shows a toast, and only 6 also closes the popup. Any other status is ignored.
                activity.connectPen(bean?.address) { status, error ->
                    when (status) {
                        6 -> {
                            stopLoading()
                            ToastUtils2.show(R.string.live_connect_success)
                            dismiss()
                        }

                        3 -> {
                            stopLoading()
                            ToastUtils2.show(R.string.live_connect_error)
                        }

                        0 -> {
                            stopLoading()
                            ToastUtils2.show(R.string.live_connect_break)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("Recycle")
    private fun startLoading(view: TextView?) {
        if (view == null) return
        // The text is captured once, when the animator is created, so the dots are always appended
        // to the original label and do not pile up.
        val loadingTxt = view.text?.toString() ?: ""
        if (loadingAnimator == null) {
            // Counts 0..4 once per second and repeats forever (repeatCount -1) until stopLoading
            // cancels it.
            loadingAnimator = ValueAnimator.ofInt(0, 4)
                .setDuration(1000)
            loadingAnimator?.repeatCount = -1
            loadingAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // The index is value modulo the label length, clamped to the dot array. With the
                // label "Connect" (7 chars), value 3 gives index 3 and " . . ."; value 4 gives 4,
                // which is clamped to 3.
                var index = value % loadingTxt.length
                if (index < 0) {
                    index = 0
                } else if (index >= loadingDots.size) {
                    index = loadingDots.size - 1
                }
                val newText = loadingTxt + loadingDots[index]
                view.text = newText
            }
        }
        loadingAnimator?.start()
    }

    private fun stopLoading() {
        // Puts the label back first, so text captured by a later startLoading does not include
        // dots.
        bleConnectView?.text = getContext()?.getString(R.string.live_robot_ble_connect)
        loadingAnimator?.cancel()
        loadingAnimator?.end()
        loadingAnimator?.removeAllListeners()
        // Dropping the reference makes the next startLoading create a new animator with a new
        // update listener.
        loadingAnimator = null
    }

    private fun setupSeekBar() {
        // Width ranges from 5 to 200, and the slider starts at the stored width.
        widthSeekBar?.setMax(200)
        widthSeekBar?.setMin(5)
        widthSeekBar?.setDefaultValue(selectedWidth)
        widthSeekBar?.setOnSeekBarListener { seekBar, progress ->
            selectedWidth = progress
            BoardManager.instance.setPenThickness(selectedWidth)
            styleListener?.onStyleChanged(
                selectedType,
                selectedWidth,
                selectedColor
            )
        }
    }

    interface StyleChangeListener {
        fun onStyleChanged(type: Int, width: Int, color: String)
    }

    /**
     * Returns this so it can be chained with applyStyle.
     */
    fun setStyleChangeListener(listener: StyleChangeListener?): PenStyleEditPopup {
        styleListener = listener
        return this
    }

    /**
     * 设置选中的线条和颜色
     */
    fun applyStyle(type: Int?, width: Int?, color: String?): PenStyleEditPopup {
        val transparent = ContextCompat.getDrawable(getContext(), R.color.transparent)
        val selected = ContextCompat.getDrawable(getContext(), R.drawable.bg_brush_style)

        // A null argument keeps the stored value, so applyStyle(null, null, null) just re-applies
        // and re-highlights the current style.
        type?.let { selectedType = type }
        width?.let { selectedWidth = width }
        color?.let { selectedColor = color }

        // 颜色
        BoardManager.instance.setPenColor(selectedColor)
        // Every swatch is cleared before one is highlighted. A color not in the list below leaves
        // no swatch highlighted, but that color is still sent to BoardManager.
        penColor1?.background = transparent
        penColor2?.background = transparent
        penColor3?.background = transparent
        penColor4?.background = transparent
        penColor5?.background = transparent
        penColor6?.background = transparent
        penColor7?.background = transparent
        penColor8?.background = transparent
        // 根据 selectedColor 设置选中颜色的背景
        when (selectedColor) {
            "#FF5AFF00" -> penColor7?.background = selected  // 绿色
            "#FFFF0000" -> penColor4?.background = selected  // 红色
            "#FFFF8A00" -> penColor8?.background = selected  // 橙色
            "#FFFFB3D1" -> penColor6?.background = selected  // 粉色
            "#FFFFD400" -> penColor5?.background = selected  // 黄色
            "#FFFFFFFF" -> penColor1?.background = selected  // 白色
            "#FF000000" -> penColor2?.background = selected  // 黑色
            "#FF0061E4" -> penColor3?.background = selected  // 蓝色
        }

        // 粗细
        BoardManager.instance.setPenThickness(selectedWidth)
        widthSeekBar?.setDefaultValue(selectedWidth)

        // 线条
        BoardManager.instance.selectShape(selectedType)
        penLine1?.background = transparent
        penLine2?.background = transparent
        penLine3?.background = transparent
        penLine4?.background = transparent
        // 根据 selectedType 设置选中线的背景
        when (selectedType) {
            1 -> penLine1?.background = selected
            2 -> penLine2?.background = selected
            3 -> penLine3?.background = selected
            4 -> penLine4?.background = selected
        }
        return this
    }

    /**
     * 更新机械笔信息
     */
    fun updateDevice(device: PenDeviceBean?) {
        bleAdapter?.let { adapter ->
            if (device != null) {
                // Matching relies on PenDeviceBean equality: an equal entry is replaced in place,
                // otherwise the device is appended. A null device clears the whole list.
                if (adapter.data.contains(device)) {
                    adapter.setData(adapter.data.indexOf(device), device)
                } else {
                    adapter.addData(device)
                }
            } else {
                adapter.setList(null)
            }
        }
    }

    override fun onClick(v: View?) {
        // A tap on a line or color swatch only stores the choice here. Swatch highlighting is
        // refreshed only by applyStyle, and the popup closes right after.
        when (v?.id) {
            // 线条
            R.id.flPenLine1 -> selectedType = 1
            R.id.flPenLine2 -> selectedType = 2
            R.id.flPenLine3 -> selectedType = 3
            R.id.flPenLine4 -> selectedType = 4
            // 颜色
            R.id.flPenColor1 -> selectedColor = "#FFFFFFFF"
            R.id.flPenColor2 -> selectedColor = "#FF000000"
            R.id.flPenColor3 -> selectedColor = "#FF0061E4"
            R.id.flPenColor4 -> selectedColor = "#FFFF0000"
            R.id.flPenColor5 -> selectedColor = "#FFFFD400"
            R.id.flPenColor6 -> selectedColor = "#FFFFB3D1"
            R.id.flPenColor7 -> selectedColor = "#FF5AFF00"
            R.id.flPenColor8 -> selectedColor = "#FFFF8A00"
        }
        // Starts the dot animation and asks the activity to scan. The first callback stops the
        // animation, a non-null device is added unless an equal entry is already listed, and null
        // empties the list.
        if (v?.id == R.id.tvBleConnect) {
            startLoading(bleConnectView)
            val activity = getContext() as? RenraDorActivity<*, *>
            activity?.scanDevices { device ->
                stopLoading()
                if (device != null) {
                    val newDevice = PenDeviceBean(device.address, device.name)
                    bleAdapter?.let { adapter ->
                        if (!adapter.data.contains(newDevice)) {
                            adapter.addData(newDevice)
                        }
                    }
                } else {
                    bleAdapter?.setList(null)
                }
            }
        } else {
            // Any click other than connect pushes the stored style to the board and closes the
            // popup; onDismiss then reports that style to the listener.
            BoardManager.instance.setPenColor(selectedColor)
            BoardManager.instance.setPenThickness(selectedWidth)
            BoardManager.instance.selectShape(selectedType)
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops any scan animation that is still running, so it does not outlive the popup, and
        // then sends the final style to the listener.
        stopLoading()
        styleListener?.onStyleChanged(
            selectedType,
            selectedWidth,
            selectedColor
        )
    }
}
