/*
 * Robolectric tests of activation. A fresh install's launcher must open the activation screen. On
 * the activation screen, the test types a code and clicks the only button it finds. It then waits
 * for the presenter's loading dialog to close and checks the server's record of activation
 * requests. The refused code must leave the isActivation preference false, start no screen and
 * leave the activity open.
 */
package com.welratro.arl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elrerel.app.util.SpUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** The launcher and the activation screen, a licence check the server always refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void launcherRoutesNewInstallToActivation() {
        // No isActivation flag has been stored in this run, so setup alone must lead the launcher
        // to start the activation screen.
        AnimActivity launcher = Robolectric.buildActivity(AnimActivity.class).setup().get();
        assertEquals(ActivationActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postedCodeIsRefusedAndScreenStays() throws Exception {
        // The server must be running before the screen is built, because the click below posts to
        // it.
        StandInServer.start();
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // find returns the first EditText and Button in the layout, so the test relies on the
        // screen having one field and one button before any others.
        find(root, EditText.class).setText("ARL-CODE-7");
        find(root, Button.class).performClick();

        // the loading shown by the presenter goes away once the answer has been handled
        Dialog loading = ShadowDialog.getLatestDialog();
        // Polls for at most 10 seconds. Each pass runs what the main looper has queued, then
        // sleeps 20 ms so the reply handled off this thread can post back. If the dialog still
        // shows at the deadline, the assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; loading.isShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(loading.isShowing());

        JsonArray requests = StandInServer.data().getAsJsonArray("activationRequests");
        // Only the newest request is checked, since earlier runs may have left older entries in
        // the server's data.
        assertEquals("ARL-CODE-7", requests.get(requests.size() - 1).getAsJsonObject().get("code").getAsString());
        assertFalse(SpUtils.get(activity, "isActivation", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first, root first. It returns the first view of the type in child order, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
