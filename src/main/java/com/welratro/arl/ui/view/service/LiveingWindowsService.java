/*
 * Shows a draggable overlay window with a small live video preview while a class runs. onCreate
 * builds and adds the window, and onBind stores the "userId" extra and starts the preview.
 * LocalBinder then gives the binding caller direct access to the service. The touch and click
 * listeners share the moved flag and the window fields, so a drag moves the window and a still
 * press opens the loading page. release() and openLoadingPage() both remove the view, clear the
 * window references and stop the service.
 */
package com.welratro.arl.ui.view.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveActivity;
import com.welratro.arl.ui.live.LiveVideoManager;
import com.welratro.arl.ui.view.utils.ActivityStack;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 上课过程中点击后断开渲染并且返回当前浮标传入的直播页面
 */
public class LiveingWindowsService extends Service {
    /**
     * Both are set in addFloatWindow and nulled on teardown; the touch listener checks
     * windowManager for null so it ignores events after the window is gone.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatView floatView;
    private int downX;
    private int downY;
    /**
     * Raw position where the current press began, compared with the release point to tell a drag
     * from a tap.
     */
    private int pressX;
    private int pressY;
    private boolean moved;
    /**
     * Read from the bind intent in onBind, so it is null until the first bind; it is used both to
     * start and to mute the remote preview.
     */
    private String userId;

    //断开渲染
    public void release() {
        // 停止预览画面绑定
        if ("2".equals(AppState.liveInfo.getUserType())) {// 学生
            // User type "2" shows its own camera, so its local video is stopped; any other type
            // watches the stream of userId, which is muted instead.
            LiveVideoManager.Companion.getInstance().stopLocalVideo();
        } else {// 老师
            LiveVideoManager.Companion.getInstance().muteRemoteVideo(userId);
        }

        // Without an attached window nothing is removed and stopSelf is not called, so a second
        // call only repeats the video stop.
        if (floatView != null && windowManager != null) {
            //关闭渲染窗口
            // 移除预览画面
            floatView.getSmallSizePreviewLayout().removeAllViews();
            //移除floatView
            if (floatView != null) {
                // A failure from removeView is ignored, so the references are still cleared and
                // the service still stops.
                try {
                    windowManager.removeView(floatView);
                } catch (Exception e) {
                }
                floatView = null;
                windowManager = null;
            }

            stopSelf();
        }
    }

    //返回页面
    public void openLoadingPage() {//如果已经打开了live页面
        // When the top activity already is LiveActivity, the overlay stays and nothing is
        // launched.
        if  (ActivityStack.getTopActivity().getComponentName().toString().contains(LiveActivity.class.getCanonicalName())) {
            return;
        }
        //移除流
        floatView.getSmallSizePreviewLayout().removeAllViews();
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.welratro.arl", "com.welratro.arl.ui.live.ready.LiveLoadingActivity"));
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because the launch goes through the application context rather than
        // an Activity; REORDER_TO_FRONT brings an existing instance forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // 页面展示等待的时间
        intent.putExtra("pageShowTime", 0);
        getApplication().startActivity(intent);

        // 停止当前service
        stopSelf();
    }

    //添加小窗口
    public void addFloatWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new FloatView(getApplicationContext());

        layoutParams = new WindowManager.LayoutParams();
        // From API 26 apps may only use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = 1;
        //移动必须要的方法Gravity.TOP|Gravity.START
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The overlay never takes key focus, and touches outside it pass to the windows below, so
        // the screen underneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        layoutParams.width = CommonUtils.dip2px(this, 256.0F);
        layoutParams.height = CommonUtils.dip2px(this, 142.0F);
        layoutParams.x = 70;
        layoutParams.y = 70;

        windowManager.addView(floatView, layoutParams);
        //设置点击
        floatView.setOnTouchListener(new FloatTouchListener());
        floatView.setOnClickListener(v -> {
            //返回LiveActivity
            openLoadingPage();
        });
    }

    /**
     * Moves the overlay with the finger: press at raw x 300 and move to 320, and layoutParams.x
     * grows by 20 (70 to 90) while downX becomes 320. Releasing at (300, 201) after pressing at
     * (300, 200) differs by 1, which sets moved, so onTouch returns true and no click fires. A
     * release exactly at the press point leaves moved false, and the view performs the click.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (windowManager == null) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    pressX = (int) event.getRawX();
                    pressY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    layoutParams.x += moveX - downX;
                    layoutParams.y += moveY - downY;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    downX = moveX;
                    downY = moveY;
                    break;
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getRawX();
                    int curY = (int) event.getRawY();
                    //在一定范围内作为点击事件
                    if (Math.abs(pressX - curX) >= 1 || Math.abs(pressY - curY) >= 1) {
                        moved = true;
                    }
                    break;
            }
            // moved is only set on release, so down and move events return false and reach the
            // view, which needs them for its own click detection.
            return moved;
        }
    }


    public class FloatView extends LinearLayout {
        private TXCloudVideoView previewView; //小窗口的播放view

        public FloatView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.layout_liveing_windows_service, this);
            previewView = findViewById(R.id.llLiveingWindows);
        }

        public TXCloudVideoView getSmallSizePreviewLayout() {
            return previewView;
        }

        public void setSmallSizePreviewLayout(TXCloudVideoView previewView) {
            this.previewView = previewView;
        }

        public void setView() {
            // 手机的小窗显示预览
            if ("2".equals(AppState.liveInfo.getUserType())) {
                // User type "2" previews with a null id and any other type previews userId, so
                // userId must already be set; onBind sets it just before calling this.
                LiveVideoManager.Companion.getInstance().startPreview(previewView, null);
            } else {
                LiveVideoManager.Companion.getInstance().startPreview(previewView, userId);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already created floatView, so setView can run right after userId is stored.
        userId = intent.getStringExtra("userId");
        floatView.setView();
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addFloatWindow();
    }

    public class LocalBinder extends Binder {
        public LiveingWindowsService getService() {
            return LiveingWindowsService.this;
        }

        public boolean isFloatViewShowing() {
            return floatView != null;
        }
    }
}
