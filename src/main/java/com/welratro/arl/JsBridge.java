/*
 * Exposes methods to JavaScript running in a WebView and turns each call into native work.
 * Depending on the method, that work is calling the host activity cast to the screen type given by
 * pageType, posting strings or EventBusMsg objects on the default EventBus, writing shared
 * preferences, starting activities, or sending broadcasts. pageType 0 means Main2Activity, 1 means
 * MainTeacherActivity and 2 means CommonWebViewActivity. Each dispatching method handles only some
 * of these values and does nothing for the rest. Results go back to the page only through
 * webView.loadUrl with a javascript: URL, as in takePhoto.
 */
package com.welratro.arl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.entry.EventBusMsg;
import com.welratro.arl.presenter2.LiveMarker;
import com.welratro.arl.ui.activity.MainActivity;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.common.CommonWebViewActivity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.view.activity2.set.PlayVideoActivity;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.welratro.arl.util.Logger;
import com.rain.photopicker.PhotoSelector;
import com.rain.photopicker.bean.MediaData;
import com.rain.photopicker.impl.PhotoSelectCallback;
import com.elrerel.app.util.ImageUtils;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.util.LogUtils2;
import com.elrerel.app.util.SpUtils;
import com.elrerel.app.util.ToastUtils2;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {

    public static String jsInterfaceName = "jsInterface";

    private Activity activity;

    private WebView webView;

    private Context context;

    private String logTag = "JavaScriptMethods";

    /**
     * Must match the runtime class of activity, because the methods cast it without checking. A
     * mismatch throws ClassCastException inside the JavaScript call.
     */
    private int pageType;

    static {
        String cameraPath = Environment.getExternalStorageDirectory() + "/myH5camera";
    }

    public JsBridge(Activity activity, Context context, WebView webView, int pageType) {
        this.activity = activity;
        this.webView = webView;
        this.context = context;
        this.pageType = pageType;
    }

    public void onEvent(LiveMarker m) {

    }

    /**
     * 创建直播间
     */
    @JavascriptInterface
    public void createRoom(String data) {
        Logger.log("loadUrl", "createRoom:" + data);
        // Page types other than 0 and 1 are ignored here and in the other room methods below.
        if (pageType == 1) {
            ((MainTeacherActivity) activity).createRoom(data);
        } else if (pageType == 0) {
            ((Main2Activity) activity).createRoom(data);
        }
    }

    /**
     * 加入直播间
     */
    @JavascriptInterface
    public void joinRoom(String data) {
        Logger.log("loadUrl", "joinRoom:" + data);
        if (pageType == 0) {
            ((Main2Activity) activity).joinRoom(data);
        } else if (pageType == 1) {
            ((MainTeacherActivity) activity).joinRoom(data);
        }
    }

    /**
     * 直播间发送消息
     */
    @JavascriptInterface
    public void onMsg(String liveMsg) {
        Logger.log("loadUrl", "onMsg:" + liveMsg);
        if (pageType == 0) {
            ((Main2Activity) activity).showNotice(liveMsg);
        } else if (pageType == 1) {
            ((MainTeacherActivity) activity).showNotice(liveMsg);
        }
    }

    /**
     * 直播间退出
     */
    @JavascriptInterface
    public void onExit() {
        Logger.log("loadUrl", "onExit:");
        if (pageType == 0) {
            ((Main2Activity) activity).logout();
        } else if (pageType == 1) {
            ((MainTeacherActivity) activity).logout();
        }
    }

    @JavascriptInterface
    public void onHide() {
        Logger.log("loadUrl", "onHide:");
        if (pageType == 0) {
            ((Main2Activity) activity).reportOverlayVisible();
        } else if (pageType == 1) {
            ((MainTeacherActivity) activity).reportOverlayVisible();
        }
    }

    @JavascriptInterface
    public void goBack() {
        Logger.log("loadUrl", "goBack:");
        // Unlike the room methods, this also serves pageType 2, sending the page's back action to
        // CommonWebViewActivity.
        if (pageType == 0) {
            ((Main2Activity) activity).backToHome();
        } else if (pageType == 1) {
            ((MainTeacherActivity) activity).backToHome();
        } else if (pageType == 2) {
            ((CommonWebViewActivity) activity).goBack();
        }
    }

    @JavascriptInterface
    public void openUpdate(String data) {
        Logger.log(logTag + "-openUpdate", data);
        // The data argument is only logged; listeners receive just the string update.
        EventBus.getDefault().post("update");
    }

    /**
     * 跳转Wb页
     */
    @JavascriptInterface
    public void startWebViewDefault(String url) {
        // Starts the activity through runOnUiThread. startWebViewTwo and startAct below do the
        // same with identical intents, each opening CommonWebViewActivity with the url extra.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        });
    }

    /**
     * 跳转WebTwo页
     */
    @JavascriptInterface
    public void startWebViewTwo(String url) {
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        });
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login() {
        Logger.log("login:");
        Login2Activity.Navigator.launch(activity);
    }

    /**
     * 跳转其他系统界面
     */
    @JavascriptInterface
    public void goSystemAppUI() {
        EventBus.getDefault().post("goSystemAppUI");
    }

    @JavascriptInterface
    public void startAct(String url) {
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void playVideo(String url) {
        // Unlike the other launchers, this starts PlayVideoActivity directly on the calling
        // thread.
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void startMainAct(String type) {
        Logger.log("type:" + type);
        // userType is stored before the UI work. The login flag, the MainActivity launch and the
        // FinishWebActivity event then run together on the UI thread.
        SpUtils.put(context, "userType", type);
        activity.runOnUiThread(() -> {
            SpUtils.put(context, " isLogin", true);
            Intent intent = new Intent(context, MainActivity.class);
            activity.startActivity(intent);
            EventBus.getDefault().post("FinishWebActivity");
        });
    }

    @JavascriptInterface
    public void startError(String msg) {
        activity.runOnUiThread(() -> {
            ToastUtils2.show(msg);
        });
    }

    @JavascriptInterface
    public void takePhoto() {
        Logger.log("loadUrl", "goBack:");
        // Asks for one item; the result arrives later in selectResult.
        PhotoSelector.select(activity, 1, new PhotoSelectCallback() {
            @Override
            public void selectResult(ArrayList<MediaData> photoList) {
                MediaData mediaData = photoList.get(0);
                String filePath = "";
                // The path is the first non-empty one among original, then clipped, then
                // compressed.
                if (!TextUtils.isEmpty(mediaData.getOriginalPath())) {
                    filePath = mediaData.getOriginalPath();
                } else if (!TextUtils.isEmpty(mediaData.getClipImagePath())) {
                    filePath = mediaData.getClipImagePath();
                } else {
                    filePath = mediaData.getCompressionPath();
                }
                String base64 = ImageUtils.encodeToBase64(filePath);
                // A null encoding skips both the stored copy and the page callback, so the page
                // gets no reply.
                if (base64 != null) {
                    SpUtils.put(activity, "img", base64);
                    Map<String, Object> map = new HashMap<>();
                    map.put("base64EncodeImgStr", base64);
                    // The page receives a JSON object with the key base64EncodeImgStr, wrapped in
                    // single quotes as the argument to its base64StrData function. The same text
                    // is kept in preferences under img.
                    webView.loadUrl("javascript:" + "base64StrData('" + JsonUtils.toJson(map)+ "')");
                }
            }
        });


    }

    @JavascriptInterface
    public void correctWork(String data) {
        Logger.log("loadUrl", "correctWork:" + data);
        // Only the teacher screen handles corrections.
        if (pageType == 1) {
            ((MainTeacherActivity) activity).correctWork(data);
        }
    }

    @JavascriptInterface
    public void getSource(String html) {
        html = html.trim();
        Logger.log("getSource", html);
        // Finishes the activity when the trimmed source has ok or OK alone inside a p, div or
        // span, or starts with ok or OK. Prefixing <body> is what catches a leading match, so OK,
        // saved matches as <body>OK.
        if (html.indexOf("<p>ok</p>") >= 0 || html.indexOf("<p>OK</p>") >= 0
                || html.indexOf("<div>ok</div>") >= 0 || html.indexOf("<div>OK</div>") >= 0
                || html.indexOf("<span>ok</span>") >= 0 || html.indexOf("<span>OK</span>") >= 0
                || ("<body>" + html).indexOf("<body>ok") >= 0
                || ("<body>" + html).indexOf("<body>OK") >= 0) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void getMessage(String msg) {
        Logger.log(msg);
    }

    @JavascriptInterface
    public void downloadFile(String msg) {

        // The JSON is parsed once here, and the resulting object goes to whichever screen pageType
        // names.
        DownloadReqData data = JsonUtils.fromJson(msg, DownloadReqData.class);
        if(pageType == 0) {
            ((Main2Activity) activity).downloadFile(data);
        }else if(pageType == 1) {
            ((MainTeacherActivity) activity).downloadFile(data);
        }else if(pageType == 2) {
            ((CommonWebViewActivity) activity).downloadFile(data);
        }
    }

    @JavascriptInterface
    public void switchAcount(String type) {
        Logger.log("收到消息","type="+type);
        // An empty type is ignored. Otherwise it replaces the stored userType before listeners get
        // an EventBusMsg tagged switchAccount.
        if(!type.equals("")){
            SpUtils.put(context,"userType",type);
            EventBusMsg m = new EventBusMsg();
            m.type = type;
            m.msg = "switchAccount";
            EventBus.getDefault().post(m);
        }
    }

    @JavascriptInterface
    public void setViewPagerState(String viewPagerState) {
        Logger.log("收到消息","type="+viewPagerState);
        // Listeners tell these messages apart by msg: key here, print in printImage and
        // switchAccount above. The page's string travels in type.
        EventBusMsg m = new EventBusMsg();
        m.type = viewPagerState;
        m.msg = "key";
        EventBus.getDefault().post(m);
    }

    @JavascriptInterface
    public void sendUrl(String url){
        Logger.log("收到发来的语音消息",url);
    }

    @JavascriptInterface
    public void finishWebAct(){
        // This event string differs from the FinishWebActivity event posted by startMainAct.
        EventBus.getDefault().post("finishWebAct");
    }

    @JavascriptInterface
    public void logHtml(String html) {
        LogUtil.writeLog(LogUtil.htmlKey,html);
    }

    @JavascriptInterface
    public void printImage(String type) {
        Logger.log("收到消息","printImage="+type);
        EventBusMsg m = new EventBusMsg();
        m.type = type;
        m.msg = "print";
        EventBus.getDefault().post(m);
    }


    @JavascriptInterface
    public void sendBroadcastData(String data) {
        Logger.log("sendBroadcastData:" + data);
        activity.runOnUiThread(() -> {
            // The page's string is broadcast unchanged under the data extra with a login action.
            // sendBroadcastLogout sends the matching logout action with no extras.
            Intent intent = new Intent("com.fundot.launcher.login");
            intent.putExtra("data", data);
            activity.sendBroadcast(intent);
        });
    }

    @JavascriptInterface
    public void sendBroadcastLogout() {
        Logger.log("sendBroadcastLogout");
        activity.runOnUiThread(() -> {
            Intent intent = new Intent("com.fundot.launcher.logout");
            activity.sendBroadcast(intent);
        });
    }
}
