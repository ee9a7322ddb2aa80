/*
 * Tests push messages sent through JPush against the logged-in homes, with the receiver that the
 * manifest declares registered by hand before each test. Each test logs in, builds a home, passes
 * a JSON message to JPushInterface.deliverMessage and idles the main looper. It then polls with
 * await for the app's state, a showing dialog, or the URL loaded into a WebView in the home. The
 * state shared across tests is reset in setUp: the server's data, ActivityStack and
 * AppState.liveInfo. The IM manager is released after each test.
 */
package com.welratro.arl.ui.view.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrerel.app.util.AppUtils2;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.live.LiveStudentActivity;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.utils.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import stubserver.StandInServer;

/**
 * Through the homes: forced logout, lesson invitations and a page alert opened in the home. The tray, other types and
 * malformed extra data are in PushMessageReceiverTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The Robolectric application; the receiver is registered on it and each message is delivered
     * to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Retrofit hands answers to the main thread, as on a device, only when it sees Dalvik
        String vm = System.getProperty("java.vm.name");
        // The VM name is swapped only while retrofit2.Platform is loaded and initialised here, and
        // the finally block restores the real name for all later code.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Robolectric hands broadcasts only to registered receivers: register the one the manifest names
        Intent jpush = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(app.getPackageName());
        // The first receiver the manifest declares for the JPush action with this package's
        // category; it is instantiated by reflection through its no-argument constructor.
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(jpush, 0).get(0);
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE);
        filter.addCategory(app.getPackageName());
        app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance(), filter);
        // The server's data is reset for each test, so status changes such as a forced logout do
        // not carry over.
        StandInServer.start();
        StandInServer.reset();
        ActivityStack.activities.clear();
        // No lesson info from an earlier test may remain, since the invitation tests read
        // AppState.liveInfo.
        AppState.liveInfo = null;
    }

    @After
    public void leaveTheLesson() {
        // Releases the IM session that a lesson may have opened, so the next test starts without
        // one.
        ImManager.getInstance().release();
    }

    @Test
    public void forcedLogoutClosesScreensAboveTheHomeAndTellsTheHome() {
        login("student1", "stu123456");
        // The home gets window focus as well as being set up before the logout push arrives.
        Robolectric.buildActivity(Main2Activity.class).setup().windowFocusChanged(true);
        Base2Activity above = Robolectric.buildActivity(Base2Activity.class).setup().get();

        // handleType "1" is the forced logout.
        deliver("{\"handleType\":\"1\",\"content\":\"x\"}");
        // Both the cleared token and the shown notice are waited for together, since they may
        // arrive in either order.
        await(() -> AppState.token == null && dialogWith("你的账号已经在其他设备登录") != null);
        assertTrue(above.isFinishing());
        // No activity may remain in ActivityStack.
        assertTrue(ActivityStack.activities.isEmpty());
    }

    @Test
    public void pageAlertOpensInTheHomesWebPanel() {
        login("student1", "stu123456");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        // extraData is itself a JSON string inside the message, holding the relative page URL.
        deliver("{\"handleType\":\"3\",\"title\":\"通知\",\"content\":\"新作业\",\"extraData\":\"{\\\"url\\\":\\\"#/student/work\\\"}\"}");
        dialogWith("新作业").findViewById(R.id.tvOk).performClick();
        // The page opens in the home's web panel at pathPrefix + "#/student/work".
        assertTrue(loaded(home.getWindow().getDecorView(), UrlConstants.pathPrefix + "#/student/work"));
    }

    @Test
    public void freeLessonInvitationIsCheckedWithTheServerOpensTheLessonAndNoneShowsInIt() throws Exception {
        LiveRooms.logIn("student1", "stu123456");
        // Opens a second IM session as the teacher, so the lesson has someone on the other side.
        V2TIMManager teacher = LiveRooms.otherSide("王芳", "1001", true, new ArrayList<>());
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        deliver(invitation("1001"));
        await(() -> dialogWith("上课啦") != null);
        // The user sign must start with "standin.", which shows it came from the server's check
        // and not from the push.
        assertTrue(AppState.liveInfo.getUserSign(), AppState.liveInfo.getUserSign().startsWith("standin."));
        dialogWith("上课啦").findViewById(R.id.tvConfirm).performClick();
        // Follows the screen the home started after the confirm tap, and expects it to be the
        // student live room.
        Activity room = LiveRooms.follow(home);
        assertTrue(room.getClass().getName(), room instanceof LiveStudentActivity);

        // in the lesson the next invitation is dropped
        Dialog last = ShadowDialog.getLatestDialog();
        deliver(invitation("1002"));
        // This wait is meant to run out: no new dialog may appear while the student is in the
        // lesson.
        LiveRooms.until(() -> ShadowDialog.getLatestDialog() != last);
        assertSame(last, ShadowDialog.getLatestDialog());
        // Ends the teacher's session, since this test opened it.
        teacher.logout(null);
    }

    @Test
    public void paidLessonInvitationAsksToBuyIt() throws Exception {
        login("student1", "stu123456");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();

        deliver(invitation("1003"));
        // Presses the confirm button of the purchase prompt for lesson 1003.
        LiveRooms.press("确定");
        // The purchase page must be the live courses URL with the current token and the app's
        // version name appended.
        assertTrue(loaded(home.getWindow().getDecorView(), UrlConstants.liveCoursesUrl + "&token=" + AppState.token
                + "&versionName=" + AppUtils2.getVersionName(home)));
    }

    /** A lesson invitation carrying the lesson as the server stand-in holds it. */
    private static String invitation(String lessonId) throws Exception {
        // handleType "2" with extraData set to lesson JSON serialised as a string, the form the
        // receiver reads.
        JsonObject push = new JsonObject();
        push.addProperty("handleType", "2");
        push.addProperty("title", "上课啦");
        push.addProperty("content", "老师邀请你进入课堂");
        push.addProperty("extraData", LiveRooms.lesson(lessonId).toString());
        return push.toString();
    }

    private void deliver(String message) {
        // deliverMessage must report that the message was delivered; the idle then runs what the
        // receiver posted to the main thread.
        assertTrue(JPushInterface.deliverMessage(app, message, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String name, String password) {
        LoginReqData req = new LoginReqData();
        req.setUsername(name);
        req.setPassword(password);
        req.setForceLoginFlag("1");
        // The token is cleared first, so the wait below sees the new login and not a token left
        // from earlier.
        AppState.token = null;
        new LoginModel(app).login(req, (code, msg, data) -> { });
        await(() -> AppState.token != null);
    }

    private static void await(BooleanSupplier condition) {
        // Ten-second deadline; each round idles the main looper and sleeps 20 ms, and an interrupt
        // fails the test.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Asserts once more, so a condition still false at the deadline fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog dialogWith(String text) {
        // Returns the first shown dialog that is still showing and contains the text anywhere in
        // its views; otherwise null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) return dialog;
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // Substring match on any TextView, visible or not, e.g. "新作业" matches a longer message
        // text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean loaded(View view, String url) {
        // Exact match against the last URL the shadow recorded for any WebView in the tree.
        if (view instanceof WebView && url.equals(shadowOf((WebView) view).getLastLoadedUrl())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loaded(((ViewGroup) view).getChildAt(i), url)) return true;
            }
        }
        return false;
    }
}
