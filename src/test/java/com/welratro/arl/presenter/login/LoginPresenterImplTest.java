package com.welratro.arl.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.mvp.view.LoginView;
import com.welratro.arl.session.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Logs in through the presenter and LoginModel against the server stand-in, as the login screen
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterImplTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh view and
     * presenter.
     */
    private final RecordingView view = new RecordingView();
    private final LoginPresenterImpl presenter = new LoginPresenterImpl();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        AppState.token = null;
        AppState.userId = null;
        AppState.userRole = 0;
        presenter.attachView(view);
    }

    @Test
    public void goodPasswordBringsTheUserBackAndHoldsTheSession() {
        LoginRespData data = login("teacher1", "tea123456", "0");
        assertNotNull(data);
        assertEquals("11", data.getUser().getId());
        assertNotNull(data.getToken());
        // On success the token, user id and role are copied into AppState; here they are checked
        // against what the server returned.
        assertEquals(data.getToken(), AppState.token);
        assertEquals("11", AppState.userId);
        assertEquals(2, AppState.userRole);
    }

    @Test
    public void wrongPasswordBringsTheServersErrorToTheView() {
        assertNull(login("student1", "wrong", "0"));
        assertNotEquals(200, view.errorCode);
        assertEquals("用户名或密码错误", view.errorMessage);
        // A failed login leaves the session token unset.
        assertNull(AppState.token);
    }

    @Test
    public void accountInUseAnswersMinusTenUntilForced() {
        // The first login holds the session, so a second one with force "0" gets -10. Force "1"
        // takes the session over and gets a new token.
        String first = login("student1", "stu123456", "0").getToken();
        assertNull(login("student1", "stu123456", "0"));
        assertEquals(-10, view.errorCode);
        LoginRespData forced = login("student1", "stu123456", "1");
        assertNotNull(forced);
        assertNotEquals(first, forced.getToken());
        assertEquals(forced.getToken(), AppState.token);
    }

    /** Logs in and waits for the view's answer: the user on success, null on an error. */
    private LoginRespData login(String userName, String password, String force) {
        // Cleared first, so an answer from an earlier call cannot end this wait.
        view.done = false;
        view.success = null;
        presenter.login(false, userName, password, force);
        // At most 500 rounds of 20 ms, about ten seconds, each idling the main looper so answers
        // posted to it are delivered.
        for (int i = 0; i < 500 && !view.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The helper cannot throw checked exceptions, so an interrupt fails the test
                // instead.
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from the login", view.done);
        return view.success;
    }

    /**
     * Only the two login callbacks record anything and end the wait. The others are no-ops, and
     * getContext hands out the application.
     */
    private static class RecordingView implements LoginView {
        /**
         * volatile because the wait loop reads it while it is set from a callback.
         */
        volatile boolean done;
        LoginRespData success;
        int errorCode;
        String errorMessage;

        @Override
        public void onLoginSuccess(LoginRespData respData) {
            success = respData;
            done = true;
        }

        @Override
        public void onLoginError(int code, String message) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public void onVersionChecked(QueryNewestVersionRespData respData) {
        }

        @Override
        public void requestMissingPermissions(String[] permissions) {
        }

        @Override
        public Void showLoading() {
            return null;
        }

        @Override
        public Void hideLoading() {
            return null;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public Void showMessage(String message) {
            return null;
        }
    }
}
