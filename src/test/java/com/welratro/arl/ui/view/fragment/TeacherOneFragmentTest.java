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
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.StandInServer;

/** The teacher's schedule tab: a day's schedule in its dialog, and an appointment agreed there. */
@RunWith(RobolectricTestRunner.class)
public class TeacherOneFragmentTest {

    @Test
    public void agreeingInTheDayDialogAcceptsTheAppointment() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        LoginReqData login = new LoginReqData();
        login.setUsername("teacher1");
        login.setPassword("tea123456");
        login.setForceLoginFlag("1");
        new LoginModel(RuntimeEnvironment.getApplication()).login(login, (code, msg, data) -> { });
        waitFor(() -> AppState.token != null);

        MainTeacherActivity home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        TeacherOneFragment schedule = new TeacherOneFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).commitNow();

        // today in the calendar (the chosen day, on the month shown): the day dialog opens on
        // today's schedule
        shadowOf(Looper.getMainLooper()).idle();
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        View calendar = schedule.getView().findViewById(R.id.calendarViewTeacher);
        chosenDay(calendar, today).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView slots = dialog.findViewById(R.id.lvStudent);
        waitFor(() -> slots.getAdapter().getCount() == 3);

        // the first slot (16:00) holds question 501, still asked for: agree to it
        withText(dialog.getWindow().getDecorView(), "同意").performClick();
        waitFor(() -> "2".equals(question("501")));
    }

    private static String question(String id) throws Exception {
        for (JsonElement q : StandInServer.data().getAsJsonArray("questions")) {
            if (id.equals(q.getAsJsonObject().get("id").getAsString())) {
                return q.getAsJsonObject().get("appointmentStatus").getAsString();
            }
        }
        return null;
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.holds());
    }

    private static View chosenDay(View view, String text) {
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

    private static View withText(View view, String text) {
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
