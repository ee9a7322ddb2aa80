/*
 * Hosts a drawing board and a pen-trajectory view for trying out pen input settings, supplying the
 * base activity with the touch target, trajectory view, pen colour, pen weight and orientation
 * flags. Rotation, the orientation checkboxes and the event coordinates are read from shared
 * preferences when the activity is constructed, then pushed into the widgets in onContentReady.
 * Rotation and the three checkbox states are written back in onPause. The orientation getters read
 * the checkboxes on every call, so each call returns the current tick state. rotationAngle changes
 * only through the radio group listener.
 */
package com.welratro.arl.test

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.renrador.views.widget.PenTrajectoryView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.welratro.arl.R
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.presenter.LiveScreenshotPresenter
import com.welratro.arl.ui.live.review.ScreenshotReviewView
import com.welratro.arl.ui.live.robot.RenraDorActivity
import com.welratro.arl.ui.view.dialog.live.PenStyleEditPopup
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.CustomRadioGroup
import com.welratro.arl.widget.broad.Drawing

open class RobotTestActivity : RenraDorActivity<ScreenshotReviewView, LiveScreenshotPresenter>() {
    private  val layoutId = R.layout.activity_robot
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Read once at construction; any stored value other than 90, 180 or 270 is shown as 0 in
     * onContentReady.
     */
    private var rotationAngle: Int = SPUtils.getInstance().getInt("RotationAngle",0)
    private var isHorizontal: Boolean = SPUtils.getInstance().getBoolean("IsHorizontal",false)
    private var unlimitHorizontal: Boolean = SPUtils.getInstance().getBoolean("UnlimitHorizontal",false)
    private var isOriginTopLeft: Boolean = SPUtils.getInstance().getBoolean("IsOriginTopLeft",false)
    /**
     * Both default to 10 when nothing has been stored, and they are only copied into the two text
     * fields.
     */
    private var eventX: Int = SPUtils.getInstance().getInt("EventX",10)
    private var eventY: Int = SPUtils.getInstance().getInt("EventY",10)

    /**
     * Negative 40 dp converted to pixels, passed as the horizontal offset when the pen style popup
     * is shown.
     */
    protected val offsetX: Int by lazy { -SizeUtils.dp2px(40f) }

    /**
     * Built and created on first use, which is the first tap on btn_ble_connect, then reused on
     * later taps.
     */
    protected val penStylePopup: PenStyleEditPopup by lazy {
        PenStyleEditPopup(this).apply {
            setFocusAndOutsideEnable<PenStyleEditPopup>(true)
            createPopup<PenStyleEditPopup>()
        }
    }

    override fun createPresenter(): LiveScreenshotPresenter {
        return LiveScreenshotPresenter()
    }

    override fun getTouchTarget(): View {
        return findViewById<Drawing>(R.id.drawingView)
    }

    override fun getTrajectoryView(): PenTrajectoryView {
        return findViewById<PenTrajectoryView>(R.id.penTrajectoryView)
    }

    override fun onContentReady() {
        super.onContentReady()

        findViewById<Button>(R.id.btn_ble_connect)?.setOnClickListener {
            penStylePopup.showAtAnchorView(
                findViewById<Button>(R.id.btn_ble_connect),
                2,
                1,
                offsetX,
                0
            )
        }

        findViewById<Drawing>(R.id.drawingView).setPenColor(Color.BLUE)
        findViewById<Drawing>(R.id.drawingView).setPenSize(5)

        // Besides clearing the drawing view, this also calls clearBoard from the base class.
        findViewById<Button>(R.id.btn_empty)?.setOnClickListener {
            findViewById<Drawing>(R.id.drawingView).clear(false)
            clearBoard()
        }

        // The stored angle is applied before the group listener is attached, so restoring it does
        // not go through setRotationAngle.
        when (rotationAngle) {
            90 -> {
                findViewById<CustomRadioButton>(R.id.rbRotationAngle90)?.isChecked = true
            }
            180 -> {
                findViewById<CustomRadioButton>(R.id.rbRotationAngle180)?.isChecked = true
            }
            270 -> {
                findViewById<CustomRadioButton>(R.id.rbRotationAngle270)?.isChecked = true
            }
            else -> {
                findViewById<CustomRadioButton>(R.id.rbRotationAngle0)?.isChecked = true
            }
        }

        findViewById<CustomCheckbox>(R.id.rbIsHorizontal)?.isChecked = isHorizontal
        findViewById<CustomCheckbox>(R.id.rbUnlimitHorizontal)?.isChecked = unlimitHorizontal
        findViewById<CustomCheckbox>(R.id.rbIsOriginTopLeft)?.isChecked = isOriginTopLeft

        findViewById<EditText>(R.id.etEventX)?.setText(eventX.toString())
        findViewById<EditText>(R.id.etEventY)?.setText(eventY.toString())
        // Maps the checked radio back to degrees, for example rbRotationAngle180 gives 180, and an
        // unknown id falls back to 0.
        findViewById<CustomRadioGroup>(R.id.rgRotationAngleGroup)?.setOnCheckedChangeListener { group, checkedId ->
            val angle = when (checkedId) {
                R.id.rbRotationAngle90 -> {
                    90
                }
                R.id.rbRotationAngle180 -> {
                    180
                }
                R.id.rbRotationAngle270 -> {
                    270
                }
                else -> {
                    0
                }
            }
            setRotationAngle(angle)
        }
    }

    fun setRotationAngle(angle: Int) {
        rotationAngle = angle
    }

    /**
     * Reads the checkbox on each call rather than the isHorizontal field, and returns false if the
     * view is not in the layout.
     */
    override fun getIsHorizontal(): Boolean {
        return findViewById<CustomCheckbox>(R.id.rbIsHorizontal)?.isChecked
            ?: false
    }

    override fun getIsOriginTopLeft(): Boolean {
        return findViewById<CustomCheckbox>(R.id.rbIsOriginTopLeft)?.isChecked
            ?: false
    }

    override fun getPenColor(): Int {
        return Color.RED
    }

    override fun getPenWeight(): Float {
        return adjustWidth(BoardManager.getInstance().getPenThickness())
    }

    override fun getUnlimitHorizontal(): Boolean {
        return findViewById<CustomCheckbox>(R.id.rbUnlimitHorizontal)?.isChecked
            ?: false
    }

    /**
     * Saves rotation and the three checkbox states so the next launch restores them.
     */
    override fun onPause() {
        super.onPause()
        // The three flags are taken from the checkboxes rather than the fields, because the fields
        // keep the values read at construction.
        SPUtils.getInstance().put("RotationAngle",rotationAngle)
        SPUtils.getInstance().put("IsHorizontal",getIsHorizontal())
        SPUtils.getInstance().put("UnlimitHorizontal",getUnlimitHorizontal())
        SPUtils.getInstance().put("IsOriginTopLeft",getIsOriginTopLeft())

    }

    companion object



}
