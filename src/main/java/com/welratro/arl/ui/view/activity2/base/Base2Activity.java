/*
 * A base activity for the app's screens. On create it applies the XUI theme, stores the real
 * display size in AppState, registers a network-state broadcast receiver and pushes itself onto
 * ActivityStack; on destroy it reverses the last two. Loading-dialog and toast work goes through a
 * Handler keyed by RequestCode values: sendMessage, sendWhat and sendArgsMessage post to it, and
 * subclasses react by overriding handleArgsMessage and onOpenUrl. Each dialog field holds at most
 * one instance, so showing a dialog again dismisses the previous one first. Every resume reapplies
 * immersive full screen and, when offline, asks the user to open wireless settings.
 */
package com.welratro.arl.ui.view.activity2.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.session.AppState;
import com.welratro.arl.session.RequestCode;
import com.welratro.arl.ui.live.dialog.AnswerQuestionDialog;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.dialog.HtmlJsAlertDialog;
import com.welratro.arl.ui.view.dialog.Loading2Dialog;
import com.welratro.arl.ui.view.receiver.WifiStateReceiver;
import com.welratro.arl.ui.view.utils.ActivityStack;
import com.elrerel.app.base.BaseActivity;
import com.elrerel.app.util.AppUtils2;
import com.elrerel.app.util.FullScreenUtils;
import com.elrerel.app.util.NetworkUtils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public class Base2Activity extends BaseActivity implements BaseView {

    /**
     * Created on the first registerWifiReceiver call and unregistered in onDestroy.
     */
    private WifiStateReceiver wifiReceiver = null;
    private MaterialDialog                materialDialog;
    private HtmlJsAlertDialog.Builder     htmlAlertDialog = null;
    private AnswerQuestionDialog          liveDialog      = null;
    /**
     * Non-null while a loading dialog is up; createLoadingDialog checks it so a second call does
     * not open another dialog.
     */
    private Loading2Dialog.Builder loadingBuilder  = null;

    @Override
    protected int getLayoutId () {
        return 0;
    }

    @Override
    public void applyFullScreen () {
        if ( Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19 ) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility( View.GONE );
        } else if ( Build.VERSION.SDK_INT >= 19 ) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From API 19, sticky immersive mode hides the status and navigation bars; a swipe
            // brings them back only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility( uiOptions );
        }

        /**
         * 全屏设置，隐藏导航栏
         */
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // Whenever the system changes bar visibility, for example when the user
                    // reveals the bars, this listener sets the hide flags again. The LAYOUT_ flags
                    // keep content laid out as if the bars were hidden, so it does not shift when
                    // they appear.
                    int uiOptions;
                    if (Build.VERSION.SDK_INT >= 19){
                        uiOptions=View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    }else{
                        // Runs only below API 19, where IMMERSIVE_STICKY is not available, so
                        // LOW_PROFILE is used to dim whatever the system still shows.
                        uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
        );
        FullScreenUtils.setFullScreen(this);
        ScreenUtils.toggleFullScreen(this);
    }


    private void unregisterWifiReceiver(){
        // Skips unregistering when no receiver was ever created.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * getRealSize includes the areas used by system bars, so the stored width and height are the
     * whole physical display in its current orientation, for example 1920 by 1080 for a landscape
     * 1080p screen. They are kept in static AppState fields for other code to read.
     */
    private void fetchScreenSize() {
        Display          display  = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();
        Point            size     = new Point();
        display.getRealSize(size);
        AppState.screenWidth = size.x;
        AppState.screenHeight = size.y;
    }

    /**
     * 显示提示框，需要设置网络
     */
    protected void showNetworkErrorDialog () {
        // The dialog cannot be cancelled, so the only way out is the button; it opens the system
        // wireless settings, and autoDismiss closes the dialog on that tap.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("当前网络连接异常，是否设置网络");
        builder.positiveText("确定");
        builder.onPositive((dialog, which) -> {
            Intent     intent     = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(intent);
        });
        builder.cancelable(false);
        builder.autoDismiss(true);
        builder.show();
    }

    private void registerWifiReceiver() {
        if ( wifiReceiver != null ) {
            unbindService( (ServiceConnection) wifiReceiver);
        } else {
            wifiReceiver = new WifiStateReceiver();
        }

        // register to this activity with filter
        IntentFilter filter = new IntentFilter();
        // Listens for Wi-Fi network state, Wi-Fi on/off and general connectivity changes.
        filter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        registerReceiver( wifiReceiver, filter);
    }

    /**
     * This no-argument Handler uses the looper of the thread that builds the activity, which is
     * the main thread for activities the system creates. Posting work here lets any thread show
     * toasts or loading dialogs.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage (Message msg) {
            if (msg.what == RequestCode.roomCode ) {
                String      content = (String) msg.obj;
                // Null and empty strings produce no toast.
                if ( content != null && ! content.equals("") ) {
                    Toast.makeText(Base2Activity.this, content, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == RequestCode.liveCode ) {
                // liveCode shows the loading dialog and handCode hides it, so showLoading2 and
                // onBeforeFinish drive the dialog only through this handler.
                createLoadingDialog();
            } else if (msg.what == RequestCode.handCode ) {
                dismissLoading();
            } else if (msg.what == RequestCode.baseCode ) {
                // For baseCode, obj holds the varargs array from sendArgsMessage and arg1 holds
                // its code. For example, sendArgsMessage(5, "a", 2) ends up here as
                // handleArgsMessage(5, "a", 2). A call with no extra arguments passes an empty
                // array, which takes the else branch.
                Object[] argsList = (Object[]) msg.obj;
                if ( argsList == null ) {
                    handleArgsMessage(msg.arg1);
                } else {
                    handleArgsMessage(msg.arg1, argsList);
                }
            }
        }
    };

    /**
     * Default does nothing; subclasses override it to handle their own codes, and it runs on the
     * handler's thread.
     */
    public void handleArgsMessage (int arg1, Object... args) {

    }

    /**
     * Puts content in obj and code in arg1, the layout that handleArgsMessage expects for
     * baseCode.
     */
    public void sendMessage (int what, Object content, int code) {
        Message     msg      = handler.obtainMessage();
        msg.what = what;
        msg.obj = content;
        msg.arg1 = code;
        msg.sendToTarget();
    }

    /**
     * Replaces any open question dialog. The callback value decides what happens: "0" only closes
     * the dialog; "1" opens LiveLoadingActivity with joinRoom=true and then closes it; "2" passes
     * the answer URL to onOpenUrl and leaves the dialog open; any other value does nothing.
     * updateQuestion receives totalCount before solvedCount, the reverse of this method's
     * parameter order.
     */
    public void showJoinDialog (String title, String content, String teacherName, String score, String solvedCount, String totalCount) {
        if ( liveDialog != null ) {
            liveDialog.dismiss();
            liveDialog = null;
        }
        liveDialog = new AnswerQuestionDialog( this, value -> {
            if ("0".equals(value)) {
                // only closes the dialog
            } else if ("1".equals(value)) {
                Intent intent = new Intent(this, LiveLoadingActivity.class);
                intent.putExtra("joinRoom", true);
                startActivity(intent);
            } else {
                // the dialog stays open here
                if ("2".equals(value)) {
                    // The token and app version name are appended as extra query parameters joined
                    // with '&'.
                    onOpenUrl(UrlConstants.ddAnswerUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
                }
                return null;
            }
            liveDialog.dismiss();
            liveDialog = null;
            return null;
        } );
        LiveBean liveInfo = AppState.liveInfo;
        // The question id is set only when live info is present.
        if (liveInfo != null) liveDialog.setQuestionId(liveInfo.getAnswerId());
        liveDialog.updateQuestion(title, content, teacherName, score, totalCount, solvedCount);
        liveDialog.show();
    }

    public void sendWhat (int what) {
        Message     msg      = handler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }

    public void sendArgsMessage (int code, Object... args) {
        sendMessage( RequestCode.baseCode, args, code);
    }

    @Override
    public Void showMessage (String message) {
        // Always returns null because the BaseView contract uses a Void return type.
        showToast2(message);
        return null;
    }

    /**
     * Replaces any open HTML alert. The cancel button is hidden, so OK is the only action, and it
     * dismisses the alert and clears the field.
     */
    public void showHtmlAlert (String title, String content) {
        if (htmlAlertDialog != null) {
            htmlAlertDialog.dismiss();
            htmlAlertDialog = null;
        }
        htmlAlertDialog = new HtmlJsAlertDialog.Builder(this);
        htmlAlertDialog.setTitle(title);
        htmlAlertDialog.setContent(content);
        htmlAlertDialog.setCancelVisible(false);
        htmlAlertDialog.show();
        htmlAlertDialog.setOkClickListener(v -> {
            htmlAlertDialog.dismiss();
            htmlAlertDialog = null;
        });
    }

    public void showConfirmDialog (String title, String content) {
        // runOnUiThread lets any thread call this method. Only the positive button does anything,
        // passing the course URL to onOpenUrl; with autoDismiss, either button closes the dialog.
        runOnUiThread(() -> {
            if ( materialDialog != null ) {
                materialDialog.dismiss();
                materialDialog = null;
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(title);
            builder.content(content);
            builder.positiveText(getString(R.string.confirm));
            builder.negativeText(getString(R.string.cancel));
            builder.onPositive((dialog, which) -> onOpenUrl(UrlConstants.liveCoursesUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
            builder.autoDismiss(true);
            materialDialog = builder.show();
        });
    }

    /**
     * Does nothing when no dialog is showing. Any exception thrown while dismissing is swallowed.
     */
    private void dismissLoading () {
        if (loadingBuilder == null) return;
        try {
            loadingBuilder.dismiss();
            loadingBuilder = null;
        } catch (Exception e2) {

        }
    }

    @Override
    public Void hideLoading () {
        // Posts handCode through onBeforeFinish, so the dialog is dismissed on the handler's
        // thread.
        onBeforeFinish();
        return null;
    }

    /**
     * 打开 Url 外部处理
     */
    protected void onOpenUrl (String mainUrl) {

    }

    public void showLoading2 () {
        // Posts liveCode rather than building the dialog directly, so callers on any thread can
        // use it.
        sendWhat( RequestCode.liveCode);
    }

    @Override
    public Context getContext () {
        return this;
    }

    private void createLoadingDialog () {
        if (loadingBuilder != null) return;
        try {
            loadingBuilder = new Loading2Dialog.Builder(this);
            loadingBuilder.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it takes effect before any views are inflated.
        XUI.initTheme( this);
        super.onCreate(savedInstanceState);
        fetchScreenSize();
        registerWifiReceiver();
        ActivityStack.addActivity( this );
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        unregisterWifiReceiver();
        ActivityStack.removeActivity( this );
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // A back key-down is consumed by returning true in every activity except Main2Activity and
        // Login2Activity; those two return false without calling super. All other keys go to
        // super.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            return ! ( this instanceof Main2Activity ) && ! ( this instanceof Login2Activity );
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public Void showLoading () {
        onBeforeFinish();
        return null;
    }

    @Override
    public void onBeforeFinish () {
        // Posts handCode, which dismisses the loading dialog if one is showing.
        sendWhat( RequestCode.handCode);
    }



    @Override
    protected void onResume () {
        // Full screen is set again on every resume because the system bars can come back while the
        // activity is in the background. The soft keyboard starts hidden, and connectivity is
        // checked only after super.onResume.
        applyFullScreen();
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        super.onResume();
        if ( ! NetworkUtils.isConnected( this)) {
            showNetworkErrorDialog();
        }
    }
}
