/*
 * Tests the student home reached through a real login on the login screen. Each test starts from a
 * reset server in setUp, logs in with Screens.logInTo, then works the home through its views, its
 * dialogs, an EventBus event or the main looper's clock. Results are awaited either on screen or
 * in StandInServer.data(), which held reads by row id. Some tests store state before logging in,
 * such as a saved teacher account or an ended lesson, because the home reads it as it opens.
 */
package com.welratro.arl.ui.view.activity2.common;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.awaitStarted;
import static com.welratro.arl.ui.view.activity2.Screens.chooseToday;
import static com.welratro.arl.ui.view.activity2.Screens.dialogWith;
import static com.welratro.arl.ui.view.activity2.Screens.findInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.entry.EventEntity;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class Main2ActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    /** What the stand-in holds under the id in the table. */
    private static JsonObject held(String table, String id) {
        // The table's rows are scanned in order, and the first row whose id, read as a string,
        // equals the argument is returned; if nothing matches, the result is null. Any exception,
        // such as a missing table or a row without an id, is rethrown as AssertionError so a
        // failure inside await stops the test.
        try {
            for (JsonElement row : StandInServer.data().getAsJsonArray(table)) {
                if (id.equals(row.getAsJsonObject().get("id").getAsString())) return row.getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void studentHomeShowsHisProfileAndTheClassReminder() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        TextView name = home.findViewById(R.id.tvUserName);
        // The profile loads after setup, so the name is awaited rather than read at once.
        await("the profile", () -> "姓名：李雷".contentEquals(name.getText()));
        await("the class reminder", () -> findInDialogs("上课提醒") != null);
    }

    /** A student with no open lesson (lesson 1001 ended) gets his home and no class reminder. */
    @Test
    public void aStudentWithNoOpenLessonGetsNoClassReminder() throws Exception {
        // Lesson 1001 is ended by its teacher before the student logs in, so the home finds no
        // open lesson.
        LiveRooms.post("teacher1", "tea123456", "apiv3/teacher/live/endlive", "{\"id\":\"1001\"}");
        Main2Activity home = logInTo(Main2Activity.class, "student2", "stu234567");
        TextView name = home.findViewById(R.id.tvUserName);
        await("the profile", () -> "姓名：韩梅梅".contentEquals(name.getText()));
        // This is checked once the profile has shown, with no further wait for a reminder.
        assertNull(findInDialogs("上课提醒"));
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToLogin() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        // The change-account icon opens the dialog that holds the logout entry.
        home.findViewById(R.id.ivChangeAccount).performClick();
        Screens.clickInDialogs("退出登录");
        awaitStarted(home, Login2Activity.class);
        assertNull(AppState.token);
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // With |=, told stays true once any broadcast carries the logout action, however many
            // other broadcasts follow.
            told |= "com.fundot.launcher.logout".equals(sent.getAction());
        }
        assertTrue("the launcher was not told of the logout", told);
    }

    /** A remembered teacher account picked on the student's home logs out, logs in as him and opens his home. */
    @Test
    public void changeAccountSwitchesToARememberedTeacher() throws Exception {
        AccountBean teacher = new AccountBean();
        teacher.setAccount("teacher1");
        teacher.setPassWord("tea123456");
        // The teacher account is saved before the student logs in, so it is already in the account
        // list the change-account dialog shows.
        new PrefsStore().saveAccountList(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(teacher)));
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");

        home.findViewById(R.id.ivChangeAccount).performClick();
        ((GridView) dialogWith(R.id.gvAccount).findViewById(R.id.gvAccount)).performItemClick(null, 0, 0);
        awaitStarted(home, MainTeacherActivity.class);
        assertEquals(2, AppState.userRole);
        JsonObject sessions = StandInServer.data().getAsJsonObject("sessions");
        // The sessions table holds exactly one entry, the new token mapped to user 11, so the
        // student's session is gone and only the teacher's remains.
        assertEquals("{\"" + AppState.token + "\":\"11\"}", sessions.toString());
    }

    /** Today on the calendar lists the student's appointments of the day; day 2 those of tomorrow. */
    @Test
    public void calendarListsTheDaysAppointments() throws Exception {
        // chooseToday calls the home's private showCourseDialog with today's date, as a tap on
        // today in the calendar would.
        chooseToday(logInTo(Main2Activity.class, "student1", "stu123456"), "showCourseDialog");
        Dialog days = dialogWith(R.id.lvStudent);
        ListView list = days.findViewById(R.id.lvStudent);
        // Two rows mean today's appointments have loaded into the dialog's list.
        await("today's appointments", () -> list.getAdapter().getCount() == 2);
        assertEquals("王芳    x/2 + x/3 = 5 怎么解？", text(list, R.id.tvMsg));
        // rl2 switches the same list to the second day; its single row is tomorrow's appointment.
        days.findViewById(R.id.rl2).performClick();
        await("tomorrow's appointment", () -> list.getAdapter().getCount() == 1);
        assertEquals("已同意", text(list, R.id.tvState));
    }

    /**
     * Builds a fresh view for row 0 with no view to reuse and reads one TextView in it; callers
     * wait for a non-zero count first.
     */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** After a one-to-one answer the student rates the teacher; the server holds the rating. */
    @Test
    public void ratingAfterAnAnswerReachesTheServer() {
        logInTo(Main2Activity.class, "student1", "stu123456");
        // The QuestionStar event with question 503 opens the rating dialog. dialogWith is called
        // right after with no await, so the dialog must already be shown when post returns.
        EventBus.getDefault().post(new EventEntity<Object>(0, "QuestionStar", "503"));
        Dialog rating = dialogWith(R.id.score);
        rating.findViewById(R.id.score_3).performClick();
        rating.findViewById(R.id.rbFalse).performClick();
        rating.findViewById(R.id.tvOk).performClick();
        await("the rating", () -> held("questions", "503").has("studentStarCount"));
        JsonObject question = held("questions", "503");
        // Three stars from score_3, and rbFalse stored as solve status 1, give the expected "3 1".
        assertEquals("3 1", question.get("studentStarCount").getAsString() + " " + question.get("teacherSolveStatus").getAsString());
    }

    /** Every two minutes the home tells the server the student is online; a tile opens its page with the token. */
    @Test
    public void heartbeatReachesTheServerAndATileOpensItsPageWithTheToken() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        // The main looper's clock is moved 121 seconds, just past the two-minute period, so the
        // first heartbeat fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // Row 26 of users is the logged-in student; the heartbeat adds onlineCount to it.
        await("the heartbeat", () -> held("users", "26").has("onlineCount"));

        home.findViewById(R.id.llTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes clicks again (for the next test) once the looper runs
        // The library WebView's getView gives the android.webkit.WebView inside it, whose
        // Robolectric shadow records loaded URLs.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webViewStudent)).getView();
        // The URL must start with homeworkUrl, then the current token, then a versionName
        // parameter whose value is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlConstants.homeworkUrl + "&token=" + AppState.token + "&versionName="));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotBesideTheBridge() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webViewStudent)).getView();
        String shown = shadowOf(web).getLastLoadedUrl();
        // Intents started during login and setup are drained, so the next started activity can
        // only come from the link.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // A true return means the app handled the link itself and the web view does not navigate,
        // so the shown URL stays the same.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }
}
