/*
 * Full-screen activity that joins the live room stored in AppState and loads a fixed page into a
 * web view. When overlay permission is missing, it sends the user to system settings. The result
 * comes back to onActivityResult, which shows a toast while the permission is still missing.
 * Leaving the activity releases the video manager and the shared TRTCCloud instance.
 */
package com.welratro.arl.test;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveVideoManager;
import com.welratro.arl.ui.web.X5WebView;
import com.tencent.trtc.TRTCCloud;

/**
 * Screen sharing activity. It enters the live room on create and asks there for overlay
 * permission.
 */
public class ScreenAnchorActivity extends AppCompatActivity implements View.OnClickListener {
    private Button button;

    private void initView() {
        button = findViewById(R.id.cbVideoShowHint);
        button.setOnClickListener(this);
        X5WebView wvScreenShare = findViewById(R.id.wvScreenShare);
        wvScreenShare.loadUrl("https://www.baidu.com");
    }

    /**
     * Request code 1234 comes from checkOverlayPermission and returns quietly if the API level is
     * 24 or lower or the permission is granted. Any other request returns unless its result code
     * is 1235. It then starts screen sharing if overlays are allowed. Every other case falls
     * through to the toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1234:
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N || Settings.canDrawOverlays(this)) return;
                break;
            default:
                if (resultCode != 1235) return;
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N || Settings.canDrawOverlays(this)) {
                    LiveVideoManager.Companion.getInstance().startScreenShare(null, "https://www.baidu.com");
                    return;
                }
                break;
        }

        Toast.makeText(getApplicationContext(), "screenshare_permission_toast", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //窗口像素格式为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The window flags and requestWindowFeature come before setContentView, because features
        // cannot be requested once content is set.
        setContentView(R.layout.activity_test);
        initView();

        // AppState.sysConfig and AppState.liveInfo must be set before launch. A null throws
        // NullPointerException, and a non-numeric live id throws NumberFormatException.
        LiveVideoManager.Companion.getInstance().enterRoom(this, AppState.sysConfig.getTrtcAppid(), Integer.parseInt(AppState.liveInfo.getId()), AppState.liveInfo.getUserID(), AppState.liveInfo.getUserSign());
        checkOverlayPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveVideoManager.Companion.getInstance().release();
        TRTCCloud.destroySharedInstance();
    }

    // 没有悬浮窗权限时跳转到设置页申请
    public void checkOverlayPermission() {
        // Overlay permission is checked only above API 24; on older versions nothing is requested.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // The outcome arrives in onActivityResult under request code 1234.
                startActivityForResult(intent, 1234);
            }
        }

    }

}
