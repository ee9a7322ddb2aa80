package com.welratro.arl.ui.view.activity2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrerel.app.constant.ApiKeys;
import com.othershe.calendarview.bean.DateBean;
import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Drives the screens against the server's stand-in. On a device Retrofit answers on the main
 * thread; under Robolectric the JVM's name makes it pick its plain-Java platform, which answers on
 * OkHttp's thread, so the platform is first made with Android's name. The test classes that use
 * this run in their own sandbox (@Config(instrumentedPackages = "retrofit2")), where Retrofit's
 * platform is made here first.
 */
public final class Screens {

    private Screens() {
    }

    public static void startServer() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Screens.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        StandInServer.start();
        StandInServer.reset();
        AppState.token = null;
        ApiKeys.token = "";
        AppState.userRole = 0;
    }

    /** Runs the main looper until the condition holds. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the activity starts a screen of the class and answers its intent. */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        await(cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Logs in on the login screen and opens the home it starts. */
    public static <T extends Activity> T logInTo(Class<T> home, String userName, String password) {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassWord)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
        Intent intent = awaitStarted(login, home);
        return Robolectric.buildActivity(home, intent).setup().get();
    }

    /** The shown dialog holding a view with the text, or null. */
    public static View findInDialogs(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View view = find(dialog.getWindow().getDecorView(), text);
                if (view != null) return view;
            }
        }
        return null;
    }

    /** The shown dialog holding a view of the id, or null. */
    public static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    /** Chooses today on a home's calendar, as its day listener (the private method named) does. */
    public static void chooseToday(Activity home, String listener) throws Exception {
        Calendar today = Calendar.getInstance();
        DateBean day = new DateBean();
        day.setSolar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        Method select = home.getClass().getDeclaredMethod(listener, DateBean.class);
        select.setAccessible(true);
        select.invoke(home, day);
    }

    public static void clickInDialogs(String text) {
        View view = findInDialogs(text);
        assertNotNull("no dialog shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
