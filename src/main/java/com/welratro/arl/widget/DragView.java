package com.welratro.arl.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating button the finger can drag about inside its parent. Once a press has moved past the
 * touch slop it is a drag: isMoving is set until the next press, and the press no longer counts
 * as a click or long click.
 */
public class DragView extends View {
    public boolean isMoving;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDragging() {
        return isMoving;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoving && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    isMoving = true;
                    // The press ends here for the view's own click and long-click handling.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isMoving) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoving) {
                    return true;
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Moves the view by dx, dy, kept inside its parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth()));
        float y = Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }
}
