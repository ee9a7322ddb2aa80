package com.welratro.arl.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.mvp.view.LoginView;
import com.welratro.arl.presenter.login.LoginPresenterImpl;
import com.welratro.arl.session.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.renrador.pen.RenraDorService;
import stubserver.StandInServer;

/** What the live-room tests share: a logged-in app with its permissions, the other side's IM client, waiting. */
public final class LiveRooms {

    private LiveRooms() {
    }

    /** Starts the server stand-in, logs the app in and grants what the live screens ask for. */
    public static void logIn(String user, String password) throws Exception {
        StandInServer.start();
        StandInServer.reset();
        switchTo(user, password);
    }

    /** Logs the app in as another user; the server stand-in keeps what it holds. */
    public static void switchTo(String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The room screens bind the pen service; Robolectric binds real services only when told.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, RenraDorService.class),
                Robolectric.buildService(RenraDorService.class).create().get().onBind(null));
        boolean[] done = {false};
        LoginPresenterImpl presenter = new LoginPresenterImpl();
        presenter.attachView(new LoginView() {
            public void onLoginSuccess(LoginRespData respData) { done[0] = true; }
            public void onLoginError(int code, String message) { throw new AssertionError(message); }
            public void onVersionChecked(QueryNewestVersionRespData respData) { }
            public void requestMissingPermissions(String[] permissions) { }
            public Void showLoading() { return null; }
            public Void hideLoading() { return null; }
            public Context getContext() { return app; }
            public Void showMessage(String message) { return null; }
        });
        presenter.login(false, user, password, "1");
        for (int i = 0; i < 500 && !done[0]; i++) idle();
        assertTrue("no answer from the login", done[0]);
    }

    /** The other side of the lesson: a second IM client that logs in, joins (or creates) the group and keeps what it receives. */
    public static V2TIMManager otherSide(String userId, String liveId, boolean creates, List<String> received) {
        V2TIMManager im = V2TIMManager.createInstance();
        im.initSDK(RuntimeEnvironment.getApplication(), AppState.sysConfig.getImAppid(), new V2TIMSDKConfig(), null);
        im.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                received.add(new String(customData, StandardCharsets.UTF_8));
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                received.add(text);
            }
        });
        im.login(userId, "sig-" + userId, null);
        idle();
        if (creates) {
            com.tencent.imsdk.v2.V2TIMGroupInfo info = new com.tencent.imsdk.v2.V2TIMGroupInfo();
            info.setGroupID(liveId);
            info.setGroupName(liveId);
            info.setGroupType("Meeting");
            try {
                // The stand-in's group manager belongs to the app's client; the other client creates through its own.
                java.lang.reflect.Method create = V2TIMManager.class.getDeclaredMethod("createGroup", com.tencent.imsdk.v2.V2TIMGroupInfo.class,
                        List.class, com.tencent.imsdk.v2.V2TIMValueCallback.class);
                create.setAccessible(true);
                create.invoke(im, info, new ArrayList<>(), new com.tencent.imsdk.v2.V2TIMValueCallback<String>() {
                    public void onSuccess(String id) { }
                    public void onError(int code, String desc) {
                        im.joinGroup(liveId, null, null); // the group stays from an earlier test in this process
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else {
            im.joinGroup(liveId, null, null);
        }
        idle();
        return im;
    }

    /** The controller of the screen follow() ended on. */
    public static ActivityController<? extends Activity> shownController;

    /** Follows the screens each one starts, waiting for the server, until one starts none. */
    public static Activity follow(Activity shown) {
        for (int step = 0; step < 5; step++) {
            Intent next = null;
            for (int i = 0; i < 150 && next == null; i++) {
                idle();
                next = shadowOf(shown).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) return shown;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shownController = Robolectric.buildActivity(cls, next).setup();
                shown = shownController.get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return shown;
    }

    /** Presses the button of the latest dialog that reads text. */
    public static void press(String text) {
        Button button = null;
        for (int i = 0; i < 150 && button == null; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) button = find(dialog.getWindow().getDecorView(), text);
        }
        assertNotNull("no button " + text, button);
        button.performClick();
        idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A request to the server stand-in as another device makes it, with that device's token (or none). */
    public static JsonObject serverCall(String path, String body, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty(StandInServer.SETTING) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("token", token);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A user's own request to the server stand-in, with his own token; the answer must be 200. */
    public static void post(String user, String password, String path, String body) throws Exception {
        String token = serverCall("apiv3/common/appLogin", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"forceLoginFlag\":\"1\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        JsonObject answer = serverCall(path, body, token);
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
    }

    /** The content of the popup window shown last. */
    public static View latestPopup() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A student's video client (user 26) in lesson 1001's video room, reporting to the listener. */
    public static com.tencent.trtc.TRTCCloud videoWatcher(com.tencent.trtc.TRTCCloudListener listener, int scene) {
        com.tencent.trtc.TRTCCloud watcher = com.tencent.trtc.TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).createSubCloud();
        watcher.setListener(listener);
        com.tencent.trtc.TRTCCloudDef.TRTCParams params = new com.tencent.trtc.TRTCCloudDef.TRTCParams();
        params.sdkAppId = 1400000001;
        params.roomId = 1001;
        params.userId = "26";
        params.userSig = "sig-26";
        watcher.enterRoom(params, scene);
        return watcher;
    }

    /** The lesson as the server stand-in holds it. */
    public static JsonObject lesson(String id) throws Exception {
        for (com.google.gson.JsonElement e : StandInServer.data().getAsJsonArray("lives")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Waits until the condition holds (the server answers on its own threads). */
    public static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
