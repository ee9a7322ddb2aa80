package com.welratro.arl.ui.view.activity2.common;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.awaitStarted;
import static com.welratro.arl.ui.view.activity2.Screens.findInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class Main2ActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    @Test
    public void studentHomeShowsHisProfileAndTheClassReminder() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        TextView name = home.findViewById(R.id.tvUserName);
        await("the profile", () -> "姓名：李雷".contentEquals(name.getText()));
        await("the class reminder", () -> findInDialogs("上课提醒") != null);
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToLogin() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        home.findViewById(R.id.ivChangeAccount).performClick();
        Screens.clickInDialogs("退出登录");
        awaitStarted(home, Login2Activity.class);
        assertNull(AppState.token);
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.fundot.launcher.logout".equals(sent.getAction());
        }
        assertTrue("the launcher was not told of the logout", told);
    }
}
