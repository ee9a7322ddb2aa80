/*
 * Builds a title bar view. The constructor reads the HeadLayout attributes into fields, then
 * initView inflates layout_head, adds it as the only child, wires click handling and applies those
 * fields. Setters later show or replace the back image, title, right text and right image, and
 * each makes its view visible. Clicks go to listeners set through the three listener setters.
 * Without a back listener, the back button finishes the host Activity.
 */
package com.elrerel.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrerel.app.R
import com.elrerel.app.util.LogUtils2

/**
 * 标题布局
 */
class HeadLayout @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout(mContext, attrs, defStyle) {
    private var ivBack: ImageView? = null
    private var tvHeadTitle: TextView? = null
    private var tvRightTitle: TextView? = null
    private var ivRightImg: ImageView? = null
    private var mOnBackListener: OnBackListener? = null
    private var mOnRightTitleClickListener: OnRightTitleClickListener? = null
    private var mOnRightImgClickListener: OnRightImgClickListener? = null
    private var leftImg: Drawable? = null
    private var rightImg: Drawable? = null
    private var title: String? = null
    private var rightText: String? = null
    /**
     * Colors are read with getInt, and 0 means unset, so initView keeps the layout's own color. A
     * color value of exactly 0 cannot be applied from XML.
     */
    private var bgColor = 0
    private var titleColor = 0
    private var rightTextColor = 0
    private var isHideBottom = false

    init {
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.HeadLayout)
        try {
            leftImg = typedArray.getDrawable(R.styleable.HeadLayout_head_left_img)
            rightImg = typedArray.getDrawable(R.styleable.HeadLayout_head_right_img)
            title = typedArray.getString(R.styleable.HeadLayout_head_title)
            rightText = typedArray.getString(R.styleable.HeadLayout_head_right_text)
            bgColor = typedArray.getInt(R.styleable.HeadLayout_head_bg_color, 0)
            titleColor = typedArray.getInt(R.styleable.HeadLayout_head_title_color, 0)
            rightTextColor = typedArray.getInt(R.styleable.HeadLayout_head_right_text_color, 0)
            isHideBottom = typedArray.getBoolean(R.styleable.HeadLayout_head_hide_bottom, false)
        } finally {
            // Values are copied into fields before recycling, because a TypedArray must not be
            // read after recycle().
            typedArray.recycle()
        }
        initView()
    }

    private fun initView() {
        // The header is inflated with no parent and added below, so layout params on its root
        // element are not applied.
        val head = View.inflate(mContext, R.layout.layout_head, null)
        ivBack = head.findViewById(R.id.ivBack)
        tvHeadTitle = head.findViewById(R.id.tvHeadTitle)
        tvRightTitle = head.findViewById(R.id.tvRightTitle)
        ivRightImg = head.findViewById(R.id.ivRightImg)
        val ivBottom = head.findViewById<ImageView>(R.id.ivBottom)
        ivBottom.visibility = if (isHideBottom) GONE else VISIBLE
        addView(head)
        // onBack returns Unit, so the elvis branch runs only when no back listener is set. In that
        // case the view's context is finished if it is an Activity.
        ivBack?.setOnClickListener { v ->
            mOnBackListener?.onBack()
                    ?: let { (context as? Activity)?.finish() }
        }
        tvRightTitle?.setOnClickListener { v -> mOnRightTitleClickListener?.onClick() }
        ivRightImg?.setOnClickListener { v -> mOnRightImgClickListener?.onClick() }
        if (bgColor != 0) {
            // This lookup works only because the inflated header was already added to this view
            // above.
            val headframe = findViewById<FrameLayout>(R.id.headframe)
            headframe.setBackgroundColor(bgColor)
        }
        if (titleColor != 0) {
            tvHeadTitle?.setTextColor(titleColor)
        }
        if (rightTextColor != 0) {
            tvRightTitle?.setTextColor(rightTextColor)
        }

        title?.let { this.setTitle(it) }
        leftImg?.let { this.setLeftImg(it) }
        // The called setters ignore null or empty values, so unset attributes leave these views as
        // the layout defines them.
        tvRightTitle?.let { this.setRightTitle(rightText) }
        ivRightImg?.let { this.setRightImg(rightImg) }
    }

    /**
     * Sets the background rather than the image drawable, unlike the Drawable overload. A failing
     * resource lookup is only logged.
     */
    fun setLeftImg(resId: Int) {
        try {
            ivBack?.setBackgroundResource(resId)
            ivBack?.visibility = View.VISIBLE
        } catch (e: Exception) {
            LogUtils2.logError(e.message ?: "")
        }
    }

    fun setRightImg(resId: Int) {
        try {
            ivRightImg?.setBackgroundResource(resId)
            ivRightImg?.visibility = View.VISIBLE
        } catch (e: Exception) {
            LogUtils2.logError(e.message ?: "")
        }
    }

    /**
     * If resId is not a string resource, the lookup throws and the number itself is shown; for
     * example, 7 shows "7". The view is made visible either way.
     */
    fun setRightTitle(resId: Int) {
        try {
            tvRightTitle?.setText(resId)
        } catch (e: Exception) {
            LogUtils2.logError(e.message ?: "")
            tvRightTitle?.text = "" + resId
        }
        tvRightTitle?.visibility = View.VISIBLE
    }

    /**
     * Null or empty input is ignored, so this cannot clear or hide a title already shown.
     */
    fun setTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            tvHeadTitle?.text = title
            tvHeadTitle?.visibility = View.VISIBLE
        }
    }

    fun setOnBackListener(onBackListener: OnBackListener) {
        mOnBackListener = onBackListener
    }

    fun setOnRightTitleClickListener(onRightTitleClickListener: OnRightTitleClickListener) {
        mOnRightTitleClickListener = onRightTitleClickListener
    }

    fun setLeftImg(leftImgUrl: Drawable?) {
        if (leftImgUrl != null) {
            ivBack?.setImageDrawable(leftImgUrl)
            ivBack?.visibility = View.VISIBLE
        }
    }

    /**
     * Empty URLs are ignored; otherwise Glide loads the image into the back view asynchronously.
     */
    fun setLeftImg(leftImgUrl: String) {
        if (!TextUtils.isEmpty(leftImgUrl)) {
            Glide.with(context).load(leftImgUrl).into(ivBack!!)
            ivBack?.visibility = View.VISIBLE
        }
    }

    fun setRightImg(rightImgUrl: Drawable?) {
        if (rightImgUrl != null) {
            ivRightImg?.setImageDrawable(rightImgUrl)
            ivRightImg?.visibility = View.VISIBLE
        }
    }

    fun setRightImg(rightImgUrl: String) {
        if (!TextUtils.isEmpty(rightImgUrl)) {
            Glide.with(context).load(rightImgUrl).into(ivRightImg!!)
            ivRightImg?.visibility = View.VISIBLE
        }
    }

    /**
     * Like setTitle, this shows only non-empty text and never hides the view.
     */
    fun setRightTitle(rightTitle: String?) {
        if (!TextUtils.isEmpty(rightTitle)) {
            tvRightTitle?.text = rightTitle
            tvRightTitle?.visibility = View.VISIBLE
        }
    }

    /**
     * Each listener setter replaces the previous listener, and null cannot be passed.
     */
    fun setOnRightImgClickListener(onRightImgClickListener: OnRightImgClickListener) {
        mOnRightImgClickListener = onRightImgClickListener
    }

    interface OnRightImgClickListener {
        fun onClick()
    }

    interface OnRightTitleClickListener {
        fun onClick()
    }

    interface OnBackListener {
        fun onBack()
    }
}
