/*
 * Opens the loading activity under Robolectric for a lesson written into the static AppState,
 * passes pageShowTime as an intent extra, and checks when the page moves the lesson's useStatus on
 * the server and when it finishes. Server state is read from StandInServer.data() by scanning its
 * lives array. LiveRooms provides the login before each test, looper draining and a wait-until
 * helper. tearDown releases the ImManager singleton so each test joins again.
 */
package com.welratro.arl.ui.live.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.welratro.arl.R;
import com.welratro.arl.entry.EventEntity;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.live.LiveTeacherActivity;
import com.welratro.arl.ui.live.im.ImManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** The join-time rule of pageShowTime, and a lesson the server does not hold. */
@RunWith(RobolectricTestRunner.class)
public class LiveLoadingActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as teacher1.
        LiveRooms.logIn("teacher1", "tea123456");
    }

    @After
    public void tearDown() {
        ImManager.getInstance().release();
    }

    @Test
    public void pageShowTimeDecidesWhenTheLessonIsJoined() throws Exception {
        // below zero: the device check waits for "join"
        LiveLoadingActivity check = open("1001", -1);
        LiveRooms.idle();
        assertEquals(View.VISIBLE, check.findViewById(R.id.tvJoinLive).getVisibility());
        assertNull(shadowOf(check).getNextStartedActivity());
        assertEquals("0", useStatus());
        // The microphone toggles act on the system AudioManager, so the mute state is read from
        // there.
        AudioManager audio = (AudioManager) check.getSystemService(Context.AUDIO_SERVICE);
        check.findViewById(R.id.rvMicrophoneClose).performClick();
        assertTrue(audio.isMicrophoneMute());
        check.findViewById(R.id.rvMicrophoneOpen).performClick();
        assertFalse(audio.isMicrophoneMute());
        check.finish(); // left for the next screen

        // above zero: nothing until the countdown is over, then the lesson starts
        LiveLoadingActivity later = open("1001", 1);
        LiveRooms.idle();
        assertEquals("0", useStatus());
        // getNextStartedActivity takes the intent out of the queue it returns it from, so a start
        // seen here is consumed and the check at the end sees only a later start.
        LiveRooms.until(() -> shadowOf(later).getNextStartedActivity() != null || later.isFinishing());
        assertEquals("1", useStatus());
        assertTrue(later.isFinishing());
        // a later join result (the room connects again) opens no second room
        EventBus.getDefault().post(new EventEntity<>(1, "joinSuccess", null));
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aLessonTheServerDoesNotHoldClosesThePage() throws Exception {
        // 9999 is not in the server's lessons, and with 0 there is no countdown to wait for.
        LiveLoadingActivity page = open("9999", 0);
        LiveRooms.until(page::isFinishing);

        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static LiveLoadingActivity open(String liveId, int pageShowTime) {
        // liveId is spliced into the JSON text as is, so it must contain no quote or backslash.
        AppState.liveInfo = new Gson().fromJson("{\"id\":\"" + liveId + "\",\"liveName\":\"class\",\"liveType\":\"1\","
                + "\"userType\":\"2\",\"userID\":\"王芳\",\"userName\":\"王芳\",\"userSign\":\"sig-11\"}", LiveBean.class);
        // Read by the page as an int extra that selects manual join (below zero) or a countdown.
        Intent intent = new Intent().putExtra("pageShowTime", pageShowTime);
        return Robolectric.buildActivity(LiveLoadingActivity.class, intent).setup().get();
    }

    private static String useStatus() throws Exception {
        // Always looks up lesson 1001, whatever was passed to open(), and returns null when no
        // lesson has that id.
        for (JsonElement e : StandInServer.data().getAsJsonArray("lives")) {
            if ("1001".equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject().get("useStatus").getAsString();
        }
        return null;
    }
}
