/*
 * Tests the teacher home's schedule and resource tab fragments against the server started by
 * Screens.startServer, logging in as teacher1 before each flow. todayInTheSchedule opens the
 * schedule tab, taps today's highlighted calendar cell and waits for the day dialog to show three
 * slots. The appointment and free-time tests act on that dialog. They then read the outcome from
 * StandInServer's data through question and slots, polling with waitFor, which idles the main
 * looper between checks. chosenDay and withText are depth-first view searches. chosenDay is also
 * used by StudentFragmentsTest.
 */
package com.welratro.arl.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.StandInServer;

/**
 * The teacher home's tabs as fragments on the teacher home: a day's schedule in its dialog,
 * an appointment agreed there, a free time added and deleted there; the tabs' page buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class TeacherOneFragmentTest {

    /**
     * Question 501 is already asked for, and agreeing must set its appointmentStatus to "2" in the
     * server's data.
     */
    @Test
    public void agreeingInTheDayDialogAcceptsTheAppointment() throws Exception {
        Dialog dialog = todayInTheSchedule();
        // the first slot (16:00) holds question 501, still asked for: agree to it
        withText(dialog.getWindow().getDecorView(), "同意").performClick();
        // The status is read from the server's data, so the check does not depend on how the
        // dialog redraws.
        waitFor(() -> "2".equals(question("501")));
    }

    /** The day dialog's "add time" picker (today, 01:00, 30 min by default) adds a free slot; delete removes it. */
    @Test
    public void aFreeTimeAddedInTheDayDialogCanBeDeletedThere() throws Exception {
        Dialog day = todayInTheSchedule();
        ListView slots = day.findViewById(R.id.lvStudent);
        // Only a TextView with a click listener matches, so the button is found and not a plain
        // label with the same text.
        withText(day.getWindow().getDecorView(), "新增时间").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // tvAdd then tvOk accepts the picker's defaults, which the method comment gives as today,
        // 01:00 and 30 minutes.
        picker.findViewById(R.id.tvAdd).performClick();
        picker.findViewById(R.id.tvOk).performClick();
        // The picker must close and the list must grow from 3 to 4 rows before the server's data
        // is checked.
        waitFor(() -> !picker.isShowing() && slots.getAdapter().getCount() == 4);
        // Zero-padded times sort as text in time order, so "01:00" being first means the new slot
        // is today's earliest.
        assertEquals("01:00", slots(java.time.LocalDate.now().toString()).get(0));

        // the new slot is the day's first, chosen when the list comes: delete it
        withText(day.getWindow().getDecorView(), "删除").performClick();
        // The delete button is the first one found in the dialog, on the new slot that the code
        // comment says is chosen first.
        waitFor(() -> slots.getAdapter().getCount() == 3);
        // The server's data must hold today's original three slots again.
        assertEquals(3, slots(java.time.LocalDate.now().toString()).size());
    }

    /** The schedule and resource tabs' buttons open their pages in the home's web panel. */
    @Test
    public void tabButtonsOpenTheirPagesInTheHomesWebPanel() throws Exception {
        MainTeacherActivity home = logIn();
        TeacherOneFragment schedule = new TeacherOneFragment();
        TeacherTwoFragment resources = new TeacherTwoFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).add(android.R.id.content, resources).commitNow();
        // The platform WebView inside the Tencent wrapper is read, since its shadow records the
        // last URL loaded.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webViewTeacher)).getView();
        schedule.getView().findViewById(R.id.ivCreateLive).performClick();
        assertEquals(UrlConstants.createLiveUrl, shadowOf(web).getLastLoadedUrl());
        // Lets work from the first tap finish before the second tap is made.
        shadowOf(Looper.getMainLooper()).idle();
        resources.getView().findViewById(R.id.llMyCourses).performClick();
        assertEquals(UrlConstants.myCoursesUrl, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Starts the server, logs in through LoginModel with the force-login flag "1" and ignores the
     * callback. It waits until AppState.token is set and only then builds the teacher home, so the
     * home starts logged in.
     */
    private static MainTeacherActivity logIn() throws Exception {
        Screens.startServer();
        LoginReqData login = new LoginReqData();
        login.setUsername("teacher1");
        login.setPassword("tea123456");
        login.setForceLoginFlag("1");
        new LoginModel(RuntimeEnvironment.getApplication()).login(login, (code, msg, data) -> { });
        waitFor(() -> AppState.token != null);
        return Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
    }

    /** Today in the schedule tab's calendar (the chosen day, on the month shown): its day dialog with today's 3 slots. */
    private static Dialog todayInTheSchedule() throws Exception {
        // Each call logs in again and builds a new home with a new schedule fragment.
        MainTeacherActivity home = logIn();
        TeacherOneFragment schedule = new TeacherOneFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // e.g. on the 15th the cell searched for reads "15".
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        chosenDay(schedule.getView().findViewById(R.id.calendarViewTeacher), today).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView slots = dialog.findViewById(R.id.lvStudent);
        // The day dialog is returned only after the server's three slots for today have filled its
        // list.
        waitFor(() -> slots.getAdapter().getCount() == 3);
        return dialog;
    }

    /** The start times of teacher1's slots on the day, in order. */
    private static java.util.List<String> slots(String day) throws Exception {
        // Reads teacher1's slots straight from the server's data, not from the screen.
        java.util.List<String> times = new java.util.ArrayList<>();
        for (JsonElement t : StandInServer.data().getAsJsonArray("scheduleTimes")) {
            if (day.equals(t.getAsJsonObject().get("scheduleDate").getAsString())) times.add(t.getAsJsonObject().get("startTime").getAsString());
        }
        // A plain string sort, which keeps time order only for zero-padded "HH:mm" values.
        java.util.Collections.sort(times);
        return times;
    }

    /**
     * Returns the appointmentStatus of the question with the given id in the server's data, or
     * null when no question has that id.
     */
    private static String question(String id) throws Exception {
        for (JsonElement q : StandInServer.data().getAsJsonArray("questions")) {
            if (id.equals(q.getAsJsonObject().get("id").getAsString())) {
                return q.getAsJsonObject().get("appointmentStatus").getAsString();
            }
        }
        return null;
    }

    /**
     * Like BooleanSupplier, but allowed to throw, because slots and question throw checked
     * exceptions.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Polls up to 500 times with a main-looper idle and a 20 ms sleep between checks, so about ten
     * seconds plus idle time. It then asserts the condition once more, so a condition that never
     * held fails the test.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.holds());
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals text and
     * whose background is a ColorDrawable. It returns null when none matches.
     */
    static View chosenDay(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getBackground() instanceof ColorDrawable) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = chosenDay(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text and that has a click
     * listener. Labels without listeners are skipped; it returns null when none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
