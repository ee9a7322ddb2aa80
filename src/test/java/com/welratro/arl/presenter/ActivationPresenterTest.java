package com.welratro.arl.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.welratro.arl.presenter2.ScreenSharePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Activation is a licence check: the server stand-in refuses it, so screen sharing never starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationPresenterTest {

    /**
     * volatile because the wait loop reads it while a callback may set it from another thread.
     */
    private volatile boolean completed;
    private boolean shareStarted;

    @Test
    public void refusedActivationNeverStartsScreenShare() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        ActivationPresenter presenter = new ActivationPresenter();
        presenter.attachView(new ScreenSharePresenter() {
            @Override
            public void startScreenShare() {
                shareStarted = true;
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // Either hideLoading or onCompleted counts as the request being over.
                completed = true;
            }

            @Override
            public void onCompleted() {
                completed = true;
            }

            @Override
            public void onError() {
            }
        });

        presenter.activate("A1B2C3", RuntimeEnvironment.getApplication());
        // Waits at most 500 rounds of 20 ms, about ten seconds, and stops early once completed is
        // set.
        for (int i = 0; i < 500 && !completed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue("the activation request did not finish", completed);
        JsonArray asked = StandInServer.data().getAsJsonArray("activationRequests");
        assertEquals(1, asked.size());
        assertEquals("A1B2C3", asked.get(0).getAsJsonObject().get("code").getAsString());
        assertFalse(shareStarted);
    }
}
