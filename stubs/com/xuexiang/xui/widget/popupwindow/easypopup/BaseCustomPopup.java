/*
 * Stand-in for com.xuexiang.xui.widget.popupwindow.easypopup.BaseCustomPopup of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.popupwindow.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window built by a subclass: initAttributes sets the content layout, initViews sets up
 * its views, then it is shown next to an anchor view.
 */
public abstract class BaseCustomPopup implements PopupWindow.OnDismissListener {

    /** Vertical places: 0 centred on the anchor, 1 above, 2 below, 3 top-aligned, 4 bottom-aligned. */
    private static final int ABOVE = 1;
    private static final int BELOW = 2;
    private static final int ALIGN_TOP = 3;
    private static final int ALIGN_BOTTOM = 4;
    /** Horizontal places: 0 centred on the anchor, 1 left of it, 2 right of it, 3 left-aligned, 4 right-aligned. */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int ALIGN_LEFT = 3;
    private static final int ALIGN_RIGHT = 4;

    private final Context context;
    private PopupWindow popupWindow;
    private int layoutId;
    private boolean focusAndOutsideEnable;
    private PopupWindow.OnDismissListener onDismissListener;

    protected BaseCustomPopup(Context context) {
        this.context = context;
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    /** Called after the popup is dismissed. */
    protected void onPopupWindowDismiss() {
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCustomPopup> T createPopup() {
        initAttributes();
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(focusAndOutsideEnable ? new ColorDrawable(Color.TRANSPARENT) : null);
        popupWindow.setOnDismissListener(this);
        initViews(contentView);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCustomPopup> T setContentView(int layoutId) {
        this.layoutId = layoutId;
        return (T) this;
    }

    /** Whether a touch outside the popup (or back) closes it. */
    @SuppressWarnings("unchecked")
    public <T extends BaseCustomPopup> T setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCustomPopup> T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return (T) this;
    }

    /** Shows the popup placed against the anchor by the two gravities, then moved by x and y. */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        if (popupWindow == null) {
            return;
        }
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        switch (vertGravity) {
            case ABOVE:
                y -= height + anchor.getHeight();
                break;
            case BELOW:
                break;
            case ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case ALIGN_BOTTOM:
                y -= height;
                break;
            default:
                y -= anchor.getHeight() / 2 + height / 2;
        }
        switch (horizGravity) {
            case LEFT:
                x -= width;
                break;
            case RIGHT:
                x += anchor.getWidth();
                break;
            case ALIGN_LEFT:
                break;
            case ALIGN_RIGHT:
                x += anchor.getWidth() - width;
                break;
            default:
                x += anchor.getWidth() / 2 - width / 2;
        }
        popupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        onPopupWindowDismiss();
    }

    public Context getContext() {
        return context;
    }
}
