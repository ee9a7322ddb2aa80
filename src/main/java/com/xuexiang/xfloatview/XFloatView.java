/*
 * Base class for an overlay window that floats over other apps and can be dragged, tapped and
 * snapped to a screen edge. The constructor fixes the setup order. First come the window manager,
 * layout params and status bar height. Then the subclass layout is inflated and measured, and the
 * start position is set, which also creates the TouchPoint that onTouch writes into. Finally the
 * subclass initView and initListeners hooks run. show and removeFromWindow add and remove the root
 * view and track this in mShowing, and dragging moves the window by updating the layout params' x
 * and y.
 */
package com.xuexiang.xfloatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 拓展一般的悬浮窗
 *
 */
public abstract class XFloatView implements View.OnTouchListener {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private View mRootView;
    private Bitmap mIconBmp;
    private ImageView mIconIV;
    private Context mContext;
    /**
     * Created anew by each setPosition call. onTouch writes into it, so touches rely on
     * setPosition having run, which resetPosition does in the constructor.
     */
    private TouchPoint mTouchPoint;
    /**
     * When set, ACTION_MOVE hands it the touch point instead of moving the window itself.
     */
    private MoveListener mMoveListener;
    private View.OnClickListener mClickListener;
    private boolean mShowing;
    /**
     * Status bar height in pixels, subtracted from raw screen y values.
     */
    private int mStatusBarHeight;

    /**
     * 悬浮窗贴边的位置
     */
    public enum PositionType {
        /**
         * 左边
         */
        LEFT,
        /**
         * 右边
         */
        RIGHT,
        /**
         * 上边
         */
        TOP,
        /**
         * 下边
         */
        BOTTOM
    }

    /**
     * 移动监听
     */
    public interface MoveListener {
        /**
         * 移动
         *
         * @param touchPoint 触摸点信息，按下时的坐标即getDownRawX(), getDownRawY()
         */
        void onMove(TouchPoint touchPoint);
    }

    /**
     * 触摸点信息
     */
    public final class TouchPoint {
        /**
         * Raw screen coordinates of the latest move, with the status bar height already subtracted
         * from y.
         */
        private float rawX;
        private float rawY;
        private float downRawX;
        private float downRawY;
        /**
         * Finger position inside the view at ACTION_DOWN. Dragging uses it to keep the grabbed
         * point under the finger.
         */
        private float downX;
        private float downY;

        public float getDownRawX() {
            return downRawX;
        }

        public float getDownRawY() {
            return downRawY;
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public XFloatView(Context context) {
        // These abstract hooks run while the superclass constructor is still executing. Subclass
        // field initializers have therefore not run yet when getLayoutId, isDraggable, initView
        // and initListeners are called.
        initContext(context);
        inflateView(getLayoutId());
        resetPosition();
        initView();
        initListeners();
    }

    /**
     * The upper fifth of the screen is TOP, anything below four fifths is BOTTOM, and the middle
     * band splits at half the width. Example on 1080 x 1920: top is 384, so rawY 300 gives TOP,
     * rawY 1600 (over 1536) gives BOTTOM, and rawY 1000 with rawX 700 (over 540) gives RIGHT.
     */
    private PositionType calcPosition(MotionEvent event) {
        int top = DisplayUtils.getScreenHeight(getContext()) / 5;
        int left = DisplayUtils.getScreenWidth(getContext()) / 2;
        PositionType positionType = PositionType.LEFT;
        if (event.getRawY() < top) {
            positionType = PositionType.TOP;
        } else if (event.getRawY() > top * 4) {
            positionType = PositionType.BOTTOM;
        } else {
            if (event.getRawX() > left) {
                positionType = PositionType.RIGHT;
            } else {
                positionType = PositionType.LEFT;
            }
        }
        return positionType;
    }

    /**
     * 初始化上下文
     *
     * @param context 上下文
     */
    private void initContext(Context context) {
        mContext = context;
        initWindow();
        setLayout(0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 通过布局资源Id填充布局视图
     *
     * @param layoutId 布局资源Id
     * @return 填充的布局视图
     */
    private View inflateView(int layoutId) {
        // The layout is inflated with no parent, so the root's own layout_ attributes are not
        // applied. The UNSPECIFIED measure pass lets resetPosition read the measured height before
        // the view is attached.
        mRootView = LayoutInflater.from(mContext).inflate(layoutId, null);
        mRootView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // isDraggable is read only once, here, so a later change in its answer has no effect.
        if (isDraggable()) {
            mRootView.setOnTouchListener(this);
        }
        return mRootView;
    }

    /**
     * 吸边实现
     */
    private void snapToEdge(MotionEvent event) {
        // rawX minus getX is the view's left edge on screen. TOP and BOTTOM keep that horizontal
        // position, while LEFT and RIGHT keep the vertical one less the status bar height. The
        // icon is rotated 0 degrees on the right, 180 on the left, -90 at the top and 90 at the
        // bottom.
        PositionType positionType = calcPosition(event);
        switch (positionType) {
            case TOP:
                setIconRotation(-90);
                updatePosition((int) (event.getRawX() - event.getX()), 0);
                break;
            case BOTTOM:
                setIconRotation(90);
                updatePosition((int) (event.getRawX() - event.getX()), DisplayUtils.getScreenHeight(getContext()));
                break;
            case RIGHT:
                setIconRotation(0);
                updatePosition(DisplayUtils.getScreenWidth(getContext()), (int) (event.getRawY() - event.getY()) - mStatusBarHeight);
                break;
            case LEFT:
                setIconRotation(180);
                updatePosition(0, (int) (event.getRawY() - event.getY()) - mStatusBarHeight);
                break;
            default:
                break;
        }
    }

    /**
     * 设置图标的旋转角度
     *
     * @param rotationAngle 角度
     */
    private void setIconRotation(int rotationAngle) {
        // Does nothing until mIconIV is set. Angle 0 shows the original bitmap; any other angle
        // shows a newly rotated copy.
        if (mIconIV != null) {
            mIconIV.setImageBitmap(rotationAngle == 0 ? mIconBmp : DisplayUtils.rotateBitmap(mIconBmp, rotationAngle));
        }
    }

    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = createLayoutParams();
        mStatusBarHeight = DisplayUtils.getStatusBarHeight();
    }

    /**
     * 获取布局资源id
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * Returns null once the root view is gone, as after destroy.
     */
    public <T extends View> T findView(int viewId) {
        return mRootView != null ? mRootView.findViewById(viewId) : null;
    }

    /**
     * Changes only the layout params, so the window picks up the new spot on the next show or
     * updatePosition.
     */
    public void setPosition(int pointX, int pointY) {
        mWindowParams.x = pointX;
        mWindowParams.y = pointY;
        mTouchPoint = new TouchPoint();
    }

    public void setLayout(int pointX, int pointY, int width, int height) {
        mWindowParams.x = pointX;
        mWindowParams.y = pointY;
        mWindowParams.width = width;
        mWindowParams.height = height;
    }

    /**
     * 是否可拖拽
     *
     * @return true表示支持拖拽，否则不支持
     */
    protected abstract boolean isDraggable();

    /**
     * Removes the window first, then recycles the icon bitmap and clears references. After this,
     * show does nothing because mRootView is null.
     */
    public void destroy() {
        removeFromWindow();
        if (mIconIV != null) {
            mIconIV = null;
            if (mIconBmp != null) {
                mIconBmp.recycle();
                mIconBmp = null;
            }
        }

        if (mRootView != null) {
            mRootView = null;
            mWindowParams = null;
            mWindowManager = null;
            mTouchPoint = null;
        }
    }

    /**
     * Only valid while the view is shown, because WindowManager.updateViewLayout works on a view
     * that was added with addView.
     */
    public void updatePosition(int pointX, int pointY) {
        mWindowParams.x = pointX;
        mWindowParams.y = pointY;
        mWindowManager.updateViewLayout(mRootView, mWindowParams);
    }

    /**
     * 从视图从移除
     */
    public void removeFromWindow() {
        // The mShowing check keeps removeView from being called on a view that was never added or
        // was already removed.
        if (mRootView != null && mShowing) {
            mWindowManager.removeView(mRootView);
            mShowing = false;
        }
    }

    public Context getContext() {
        return mContext;
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O on.
        // FLAG_NOT_FOCUSABLE lets key input go to the window behind the overlay.
        windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //必须放在左上角，这样才能保证悬浮窗的x,y坐标是针对整个屏幕
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        return windowParams;
    }

    public void resetPosition() {
        // Starts at the right screen edge, vertically centred and shifted up by the status bar
        // height. Example: screen height 1920, measured height 200 and status bar 72 give y = 1720
        // / 2 - 72 = 788.
        setPosition(DisplayUtils.getScreenWidth(getContext()),
                (DisplayUtils.getScreenHeight(getContext()) - mRootView.getMeasuredHeight()) / 2 - mStatusBarHeight);
    }

    /**
     * 是否支持吸边显示
     * @return true表示支持，否则不支持
     */
    protected abstract boolean isSnapEnabled();

    public void show() {
        // Requires a live root view and params, and skips adding a window that is already shown.
        if (mRootView != null && mWindowParams != null && !mShowing) {
            mWindowManager.addView(mRootView, mWindowParams);
            mShowing = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY are offsets inside the view. The raw values are screen
                // coordinates with the status bar height removed from y.
                mTouchPoint.downX = event.getX();
                mTouchPoint.downY = event.getY();
                mTouchPoint.downRawX = event.getRawX();
                mTouchPoint.downRawY = event.getRawY() - mStatusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchPoint.rawX = event.getRawX();
                mTouchPoint.rawY = event.getRawY() - mStatusBarHeight;
                if (mMoveListener != null) {
                    mMoveListener.onMove(mTouchPoint);
                } else {
                    // The new origin is the finger position minus the grab offset. For example,
                    // rawX 500 with downX 20 puts the window's x at 480.
                    int newX = (int) (mTouchPoint.rawX - mTouchPoint.downX);
                    int newY = (int) (mTouchPoint.rawY - mTouchPoint.downY);
                    updatePosition(newX, newY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Movement under 10 pixels on both axes since ACTION_DOWN counts as a tap and
                // fires the click listener. Anything larger is treated as a drag and may snap to
                // an edge.
                float xDelayX = (float) Math.abs(mTouchPoint.getDownRawX() - event.getRawX());
                float yDelayX = (float) Math.abs(mTouchPoint.getDownRawY() - (event.getRawY() - mStatusBarHeight));
                if (xDelayX < 10 && yDelayX < 10) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                } else {
                    if (isSnapEnabled()) {
                        snapToEdge(event);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event so that the move and up events keep arriving. The
        // view's own click handling then never runs, so taps reach code only through
        // mClickListener.
        return true;
    }
}
