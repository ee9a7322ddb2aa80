/*
 * Tests the JPush receiver routing messages by handleType, with the receiver the manifest declares
 * registered by hand and a Base2Activity built as the screen on top. push serialises a map with
 * fastjson, delivers it and idles the main looper, after which tests read the notification tray or
 * the latest dialog. The routes covered are: "4" to a tray notification opening CommonWebActivity,
 * "3" to a page alert, "2" to a lesson invitation, and any other type to a plain alert. Bad
 * extraData and having no screen open are also covered. ActivityStack is cleared before and after
 * each test.
 */
package com.welratro.arl.ui.view.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.utils.ActivityStack;
import com.welratro.arl.ui.web.CommonWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Push messages as JPush delivers them to the receiver, routed by their handle type. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void screenOnTop() throws Exception {
        // Robolectric hands broadcasts only to registered receivers: register the receiver the
        // manifest names for JPush's action, as Android does for a manifest receiver
        Intent jpush = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(jpush, 0).get(0);
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE);
        filter.addCategory(app.getPackageName());
        // The receiver is instantiated by reflection through its no-argument constructor and
        // registered for the action with this package's category.
        app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance(), filter);

        ActivityStack.activities.clear();
        // A screen that is not a home is on top, so "3" shows the page alert in a dialog.
        Robolectric.buildActivity(Base2Activity.class).setup();
    }

    @After
    public void clearStack() {
        ActivityStack.activities.clear();
    }

    private void push(String handleType, String title, String extraData) {
        Map<String, String> message = new HashMap<>();
        // The pushId is built from the type and title, e.g. "p-4-通知".
        message.put("pushId", "p-" + handleType + "-" + title);
        message.put("handleType", handleType);
        message.put("title", title);
        message.put("content", "内容");
        message.put("extraData", extraData);
        // A null extraData is left out of the JSON by fastjson's default settings.
        assertTrue(JPushInterface.deliverMessage(app, JSON.toJSONString(message), null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachHandleTypeGoesWhereItSays() {
        // "4": to the tray; its tap opens the pushed page in the web screen
        push("4", "通知", "{\"url\":\"http://127.0.0.1/notice\"}");
        List<Notification> tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, tray.size());
        assertEquals("通知", shadowOf(tray.get(0)).getContentTitle().toString());
        // The notification's PendingIntent holds the intent that a tap would start.
        Intent tap = shadowOf(tray.get(0).contentIntent).getSavedIntent();
        assertEquals(CommonWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", tap.getStringExtra("url"));

        // "3" on a screen that is not a home: the page alert
        push("3", "作业提醒", "{\"url\":\"/work\"}");
        // The latest dialog must be showing and contain a visible TextView whose whole text is the
        // pushed title.
        assertTrue(showsText(ShadowDialog.getLatestDialog(), "作业提醒"));

        // any other type: a plain alert
        push("9", "系统消息", null);
        assertTrue(showsText(ShadowDialog.getLatestDialog(), "系统消息"));
    }

    @Test
    public void malformedExtraDataShowsNoAlert() {
        Dialog before = ShadowDialog.getLatestDialog();
        // The extraData cannot be parsed as JSON; no new dialog may appear and nothing may throw.
        push("3", "作业提醒", "{url: ");
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A lesson invitation to a logged-in student, once the server grants access: the lesson carries his own avatar. */
    @Test
    public void invitationCarriesTheStudentsOwnAvatar() throws Exception {
        LiveRooms.logIn("student1", "stu123456");
        push("2", "直播邀请", "{\"id\":\"1001\",\"liveName\":\"class\"}");
        // The lesson info is filled only after the server's answer arrives, so the wait is on its
        // user sign.
        LiveRooms.until(() -> AppState.liveInfo.getUserSign() != null);
        // The avatar stored at login for user 26 is used as the lesson's avatar.
        assertTrue(AppState.userAvatar, AppState.userAvatar.endsWith("files/avatar/26.png"));
        assertEquals(AppState.userAvatar, AppState.liveInfo.getAvatar());
    }

    /** With no screen open, a plain message is dropped and a tray notification still opens the app. */
    @Test
    public void pushWithNoScreenOpenDoesNotCrash() {
        ActivityStack.activities.clear();
        // With no current screen, a plain alert has nowhere to show.
        ActivityStack.currentActivity = null;
        Dialog before = ShadowDialog.getLatestDialog();

        push("9", "系统消息", null);
        // The plain message is dropped: the latest dialog stays the same.
        assertSame(before, ShadowDialog.getLatestDialog());

        push("4", "通知", null);
        List<Notification> tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, tray.size());
        Intent tap = shadowOf(tray.get(0).contentIntent).getSavedIntent();
        // With no extraData, the notification's tap opens Base2Activity.
        assertEquals(Base2Activity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Null-safe: no dialog at all counts as not showing the text.
     */
    private static boolean showsText(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        // The whole text must match; a matching TextView counts only if visible, and the search
        // goes on through its siblings when it is hidden.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
