/*
 * Exercises the login screen under Robolectric against StandInServer. Each test begins from setUp,
 * so the server data is reset and the stored token, key and role are cleared before anything runs.
 * Tests click the screen's views, then use the Screens await helpers to run the main looper until
 * a started intent, dialog, toast or server change appears. They then assert on AppState, the
 * saved account list, shown toasts, started intents or downloaded bytes. The routing test skips
 * the login screen and checks only which screen the entry activity starts for a given token and
 * role.
 */
package com.welratro.arl.ui.view.activity2.account;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.awaitStarted;
import static com.welratro.arl.ui.view.activity2.Screens.clickInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.findInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.activity.LoginWebActivity;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.common.CommonWebViewActivity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.view.service.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class Login2ActivityTest {

    /**
     * Runs before every test, so logins from earlier tests never leak into the next one.
     */
    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    /**
     * The token and role are set before LoginWebActivity is built because the entry screen chooses
     * its next screen while it is being set up. The method returns the first intent that screen
     * started, or null if it started none.
     */
    private static Intent routed(String token, int role) {
        AppState.token = token;
        AppState.userRole = role;
        Activity entry = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void entryRoutesByTheStoredTokenAndRole() {
        // A null token leads to login whatever the role; a token with role 1 leads to the student
        // home, and with role 2 to the teacher home.
        assertEquals(Login2Activity.class.getName(), routed(null, 1).getComponent().getClassName());
        assertEquals(Main2Activity.class.getName(), routed("t", 1).getComponent().getClassName());
        assertEquals(MainTeacherActivity.class.getName(), routed("t", 2).getComponent().getClassName());
    }

    @Test
    public void studentLogsInToHisHomeAndTheAccountIsRemembered() {
        logInTo(Main2Activity.class, "student1", "stu123456");
        // A successful student login leaves role 1, a non-null token, and that account first in
        // the saved account list.
        assertEquals(1, AppState.userRole);
        assertNotNull(AppState.token);
        assertEquals("student1", new PrefsStore().getAccountList(RuntimeEnvironment.getApplication()).get(0).getAccount());
    }

    /** A blank account, then a blank password, shows the screen's message and sends nothing. */
    @Test
    public void blankAccountOrPasswordIsCaughtBeforeAnythingIsSent() {
        // Three clicks follow: with both fields empty, with only the account filled, and with both
        // filled.
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        login.findViewById(R.id.tvLogin).performClick();
        ((EditText) login.findViewById(R.id.etUserName)).setText("student1");
        login.findViewById(R.id.tvLogin).performClick();
        ((EditText) login.findViewById(R.id.etPassWord)).setText("stu123456");
        login.findViewById(R.id.tvLogin).performClick();
        awaitStarted(login, Main2Activity.class);   // a refusal of a blank attempt would have come first

        List<String> shown = new ArrayList<>();
        // A toast's text is read either from a view that is itself a TextView or from the
        // android.R.id.message child of a layout view, so both toast shapes are handled.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown.add(toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                    : String.valueOf(((TextView) toast.getView().findViewById(android.R.id.message)).getText()));
        }
        // Exactly two messages in this order, one for each blank click, and none for the third
        // click that succeeded.
        assertEquals(List.of("请输入账号（学号）", "请输入密码"), shown);
    }

    @Test
    public void accountInUseAsksThenConfirmLogsInAgainByForce() {
        logInTo(MainTeacherActivity.class, "teacher1", "tea123456");
        // The first login's token is kept so the forced login can be shown to replace it.
        String first = AppState.token;

        Login2Activity again = Robolectric.buildActivity(Login2Activity.class).setup().get();
        again.findViewById(R.id.tvLogin).performClick();   // the remembered account fills the fields
        // The second attempt gets a confirm dialog instead of a login, so the token must still be
        // the first one at this point.
        await("the account-in-use question", () -> findInDialogs(RuntimeEnvironment.getApplication().getString(R.string.confirm)) != null);
        assertEquals(first, AppState.token);
        // Confirming forces the login through: the teacher home starts and a new token, different
        // from the first, is stored.
        clickInDialogs(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        awaitStarted(again, MainTeacherActivity.class);
        assertNotNull(AppState.token);
        assertEquals(false, first.equals(AppState.token));
    }

    @Test
    public void registerAndForgetOpenTheirPagesInTheWebScreen() {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // The register link starts CommonWebViewActivity with the register address in the url
        // extra; the forgot-password link does the same with its own address.
        Intent register = awaitStarted(login, CommonWebViewActivity.class);
        assertEquals(UrlConstants.registerUrl, register.getStringExtra("url"));
        login.findViewById(R.id.tvForget).performClick();
        assertEquals(UrlConstants.forgetPasswordUrl, awaitStarted(login, CommonWebViewActivity.class).getStringExtra("url"));
        // Building the web screen from the register intent checks that it can be set up from that
        // intent without throwing.
        Robolectric.buildActivity(CommonWebViewActivity.class, register).setup();
    }

    @Test
    public void newerVersionIsOfferedAndUpdateServiceDownloadsIt() throws Exception {
        // External storage is reported as mounted, because the download is written under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        // The shadow package manager reports that package installs may be requested; this is set
        // before the update button is clicked.
        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
        // No click starts the version check; the update dialog appears on its own once the opened
        // screen has heard back from the server.
        await("the version dialog", () -> findInDialogs("更新") != null);
        clickInDialogs("更新");

        // Clicking update starts UpdateService rather than downloading directly, and the download
        // address travels in the downUrl extra.
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        String url = service.getStringExtra("downUrl");
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command with startId 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // A downloadProgress of 100 in AppState marks the finished download.
        await("the download", () -> AppState.downloadProgress == 100);

        byte[] served;
        // The same address is fetched again here so the saved file can be compared byte for byte
        // with what the server serves.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "ael.apk");
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }
}
