/*
 * Shows a popup of four font-size tiles and eight pen-colour tiles for the board, pushes the
 * tapped choice to BoardManager, and closes. The chosen size and colour are held in the companion
 * object, so every instance shares them and they outlive a dismissal. Each time the popup is shown
 * at an anchor, updateStyleBackgrounds sends both stored values to BoardManager again and
 * highlights the tile that matches each one.
 */
package com.welratro.arl.ui.view.dialog.live

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.welratro.arl.R
import com.welratro.arl.ui.live.board.BoardManager

/**
 * 字体编辑效果
 */
class TextStyleEditPopup(context: Context) : com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup(context),
    View.OnClickListener {

    /**
     * Kept so updateStyleBackgrounds can repaint the highlight; each stays null until initViews
     * runs, or if the layout lacks the id, and the ?. calls then skip that tile.
     */
    private var fontSizeLayout1: FrameLayout? = null
    private var fontSizeLayout2: FrameLayout? = null
    private var fontSizeLayout3: FrameLayout? = null
    private var fontSizeLayout4: FrameLayout? = null

    /**
     * Ordered to match the colour strings in updateStyleBackgrounds and onClick: penColorLayout1
     * is "#FFFFFFFF" and so on in order, through penColorLayout8 for "#FFFF8A00".
     */
    private var penColorLayout1: FrameLayout? = null
    private var penColorLayout2: FrameLayout? = null
    private var penColorLayout3: FrameLayout? = null
    private var penColorLayout4: FrameLayout? = null
    private var penColorLayout5: FrameLayout? = null
    private var penColorLayout6: FrameLayout? = null
    private var penColorLayout7: FrameLayout? = null
    private var penColorLayout8: FrameLayout? = null

    /**
     * Reapplies the stored size and colour to BoardManager, clears every tile to transparent, then
     * puts bg_brush_style on the tile whose value matches; the let block returns that tile, so the
     * highlight background is set on it alone.
     */
    private fun updateStyleBackgrounds() {
        val transparentColor = ContextCompat.getDrawable(getContext(), R.color.transparent)
        val penStyleSetBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_brush_style)

        fontSize
            .let {
                BoardManager.getInstance().setTextSize(it)
                fontSizeLayout1?.background = transparentColor
                fontSizeLayout2?.background = transparentColor
                fontSizeLayout3?.background = transparentColor
                fontSizeLayout4?.background = transparentColor

                // A size other than 500, 1000, 1500 or 2000 gives null, so all four tiles stay
                // cleared and none is highlighted; for example, fontSize 1500 highlights
                // fontSizeLayout3.
                when (it) {
                    500 -> fontSizeLayout1
                    1000 -> fontSizeLayout2
                    1500 -> fontSizeLayout3
                    2000 -> fontSizeLayout4
                    else -> null
                }
            }?.background = penStyleSetBackground

        penColor
            .let {
                BoardManager.getInstance().setPenColor(it, 11)
                penColorLayout1?.background = transparentColor
                penColorLayout2?.background = transparentColor
                penColorLayout3?.background = transparentColor
                penColorLayout4?.background = transparentColor
                penColorLayout5?.background = transparentColor
                penColorLayout6?.background = transparentColor
                penColorLayout7?.background = transparentColor
                penColorLayout8?.background = transparentColor

                // Matching is by exact string equality, so a colour is highlighted only if it uses
                // the same upper-case #AARRGGBB spelling as these literals; any other value leaves
                // all eight tiles cleared.
                when (it) {
                    "#FFFFFFFF" -> penColorLayout1
                    "#FF000000" -> penColorLayout2
                    "#FF0061E4" -> penColorLayout3
                    "#FFFF0000" -> penColorLayout4
                    "#FFFFD400" -> penColorLayout5
                    "#FFFFB3D1" -> penColorLayout6
                    "#FF5AFF00" -> penColorLayout7
                    "#FFFF8A00" -> penColorLayout8
                    else -> null
                }
            }?.background = penStyleSetBackground
    }

    /**
     * Runs the base show first and then refreshes, so the highlight reflects the latest stored
     * choice every time the popup appears, including a choice made through another instance.
     */
    override fun showAtAnchorView(anchor: View, xOff: Int, yOff: Int, width: Int, height: Int) {
        super.showAtAnchorView(anchor, xOff, yOff, width, height)

        updateStyleBackgrounds()
    }

    /**
     * Binds every tile to onClick and keeps references for the highlight; view is the inflated
     * content, and if it is null nothing is bound and the fields stay null.
     */
    override fun initViews(view: View?) {
        view?.findViewById<FrameLayout>(R.id.flFontSize1)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flFontSize2)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flFontSize3)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flFontSize4)?.setOnClickListener(this)

        view?.findViewById<FrameLayout>(R.id.flPenColor1)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor2)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor3)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor4)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor5)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor6)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor7)?.setOnClickListener(this)
        view?.findViewById<FrameLayout>(R.id.flPenColor8)?.setOnClickListener(this)

        fontSizeLayout1 = view?.findViewById(R.id.flFontSize1)
        fontSizeLayout1?.setOnClickListener(this)
        fontSizeLayout2 = view?.findViewById(R.id.flFontSize2)
        fontSizeLayout2?.setOnClickListener(this)
        fontSizeLayout3 = view?.findViewById(R.id.flFontSize3)
        fontSizeLayout3?.setOnClickListener(this)
        fontSizeLayout4 = view?.findViewById(R.id.flFontSize4)
        fontSizeLayout4?.setOnClickListener(this)

        penColorLayout1 = view?.findViewById(R.id.flPenColor1)
        penColorLayout1?.setOnClickListener(this)
        penColorLayout2 = view?.findViewById(R.id.flPenColor2)
        penColorLayout2?.setOnClickListener(this)
        penColorLayout3 = view?.findViewById(R.id.flPenColor3)
        penColorLayout3?.setOnClickListener(this)
        penColorLayout4 = view?.findViewById(R.id.flPenColor4)
        penColorLayout4?.setOnClickListener(this)
        penColorLayout5 = view?.findViewById(R.id.flPenColor5)
        penColorLayout5?.setOnClickListener(this)
        penColorLayout6 = view?.findViewById(R.id.flPenColor6)
        penColorLayout6?.setOnClickListener(this)
        penColorLayout7 = view?.findViewById(R.id.flPenColor7)
        penColorLayout7?.setOnClickListener(this)
        penColorLayout8 = view?.findViewById(R.id.flPenColor8)
        penColorLayout8?.setOnClickListener(this)
    }

    override fun initAttributes() {
        // Inflates view_text_style_edit as the popup content; its tiles must carry the ids
        // flFontSize1 to flFontSize4 and flPenColor1 to flPenColor8 for initViews and onClick to
        // find them.
        setContentView<TextStyleEditPopup>(R.layout.view_text_style_edit)
    }

    /**
     * Applies the tapped tile's value to BoardManager at once and records it in the companion
     * fields so that the next showing highlights it; tile backgrounds are not repainted here.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.flFontSize1 -> {
                BoardManager.getInstance().setTextSize(500)
                fontSize = 500
            }
            R.id.flFontSize2 -> {
                BoardManager.getInstance().setTextSize(1000)
                fontSize = 1000
            }
            R.id.flFontSize3 -> {
                BoardManager.getInstance().setTextSize(1500)
                fontSize = 1500
            }
            R.id.flFontSize4 -> {
                BoardManager.getInstance().setTextSize(2000)
                fontSize = 2000
            }

            R.id.flPenColor1 -> {
                BoardManager.getInstance().setPenColor("#FFFFFFFF", 11)
                penColor = "#FFFFFFFF"
            }
            R.id.flPenColor2 -> {
                BoardManager.getInstance().setPenColor("#FF000000", 11)
                penColor = "#FF000000"
            }
            R.id.flPenColor3 -> {
                BoardManager.getInstance().setPenColor("#FF0061E4", 11)
                penColor = "#FF0061E4"
            }
            R.id.flPenColor4 -> {
                BoardManager.getInstance().setPenColor("#FFFF0000", 11)
                penColor = "#FFFF0000"
            }
            R.id.flPenColor5 -> {
                BoardManager.getInstance().setPenColor("#FFFFD400", 11)
                penColor = "#FFFFD400"
            }
            R.id.flPenColor6 -> {
                BoardManager.getInstance().setPenColor("#FFFFB3D1", 11)
                penColor = "#FFFFB3D1"
            }
            R.id.flPenColor7 -> {
                BoardManager.getInstance().setPenColor("#FF5AFF00", 11)
                penColor = "#FF5AFF00"
            }
            R.id.flPenColor8 -> {
                BoardManager.getInstance().setPenColor("#FFFF8A00", 11)
                penColor = "#FFFF8A00"
            }
        }
        // Dismisses on any click, including one whose view id matches no branch, so the popup
        // closes after every choice.
        dismiss()
    }

    companion object {
        /**
         * These are the starting values for the first showing: size 500 highlights
         * fontSizeLayout1, and "#FFFF0000" highlights penColorLayout4.
         */
        private var fontSize: Int = 500
        private var penColor: String = "#FFFF0000"
    }

}
