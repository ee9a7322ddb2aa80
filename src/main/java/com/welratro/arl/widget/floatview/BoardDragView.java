/*
 * Frame layout the user moves by dragging. Each measure records its own size and the screen size
 * from AppState, then recomputes the clamp limits. Move events shift the view by the finger delta,
 * clamp it and lay it out directly. setBoardScaling shrinks it to half size, and measureChild
 * sizes children by their scaled layout-param sizes.
 */
package com.welratro.arl.widget.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welratro.arl.session.AppState;
import com.blankj.utilcode.util.SizeUtils;

public class BoardDragView extends FrameLayout {
    /**
     * This is the touch point at ACTION_DOWN in the view's own coordinates; because the view moves
     * with the finger, each move is measured against this fixed local point.
     */
    private float downX, downY;
    private int width, height;
    /**
     * These limits apply to the left/right and top/bottom edges and are recomputed on every
     * measure.
     */
    private int minX, minY, maxX, maxY;
    private int screenWidth, screenHeight;
    /**
     * This is 1 at full size and 0.5 when shrunk, and it also multiplies the new left and top
     * during a drag.
     */
    private float scale = 1.0f;

    public BoardDragView(Context context) {
        super(context);
    }

    public BoardDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Horizontally, the view may move off either edge until only SizeUtils.dp2px(300) of it is still on
     * screen. Vertically it may not go above 0.
     */
    private void computeBounds() {
        // With a screen width of 1080, a view width of 800 and 300dp equal to 600 px, minX is -200
        // and maxX is 1280, so left ranges from -200 to 480 and 600 px always stay visible.
        minX = -(width - SizeUtils.dp2px(300));
        maxX = (screenWidth + width) - SizeUtils.dp2px(300);

        minY = 0;
        // maxY limits the bottom edge, so top can go no lower than screenHeight minus 300dp.
        maxY = (screenHeight + height) - SizeUtils.dp2px(300);
    }

    /**
    * 为自定义控件添加缩放功能
    */
    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // The layout-param width and height are used as pixel sizes and multiplied by the child's
        // own scale: a width of 400 at scale 0.5 measures the child exactly at 200.
        int childWidthSpec = Math.round(lp.width * child.getScaleX());
        int childHeightSpec = Math.round(lp.height * child.getScaleY());
        child.measure(MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first so the measured width and height read next are this
        // pass's results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The screen size is read on every measure, so the limits follow any later change to
        // AppState.
        screenWidth = AppState.screenWidth;
        screenHeight = AppState.screenHeight;
        computeBounds();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                boolean distance = Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10;
                // Moves of 1 px or less on both axes are ignored.
                if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1 ) {
                    // The new left is the current left plus the delta, multiplied by scale:
                    // getLeft 100 and deltaX 20 at scale 0.5 give 60. Right and bottom add the
                    // unscaled measured size.
                    int left = (int) ((getLeft() + deltaX) * scale);
                    int right = left + width;
                    int top = (int) ((getTop() + deltaY) * scale);
                    int bottom = top + height;
                    // Each axis is clamped at one end only, and shifting both edges together keeps
                    // the view's size unchanged.
                    if (left < minX) {
                        left = minX;
                        right = left + width;
                    } else if (right > maxX) {
                        right = maxX;
                        left = right - width;
                    }

                    if (top < minY) {
                        top = minY;
                        bottom = top + height;
                    } else if (bottom > maxY) {
                        bottom = maxY;
                        top = bottom - height;
                    }
                    Log.e("dragView", left + "------" + top + "------" + right + "------" + bottom);
                    // Calling layout directly moves the view without a layout pass, so the
                    // position holds until the parent lays this view out again.
                    this.layout(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        // Returning true consumes the gesture, so the later move and up events are delivered to
        // this view.
        return true;
    }

    public void setBoardScaling(boolean full) {
        // Only 1.0 and 0.5 are possible; the same value scales the drawing and the drag offsets.
        scale = full ? 1.0f : 0.5f;
        setScaleX(scale);
        setScaleY(scale);
    }

}
