/*
 * Robolectric tests that send system broadcasts and check that the app's runtime receivers react
 * to them. The lesson test logs in, starts a separate IM client as the other side of the room, and
 * joins a room from Main2Activity. It follows the room screen that the join starts, then sends
 * headset-plug broadcasts and reads the AudioManager speakerphone flag. The wifi test sets up a
 * Base2Activity, toggles the shared AppState.wifiScreenShown flag and sends wifi-disabled
 * broadcasts. It checks what is logged under the wifi tag and which activity is started next. Both
 * helpers idle LiveRooms after each broadcast so that the receivers run before anything is
 * asserted.
 */
package com.welratro.arl.ui.view.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.tencent.imsdk.v2.V2TIMManager;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.set.ConnWifiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The receivers screens register while they are open: the headset in the lesson's room, the wifi on the old screens (wifi lost while ConnWifiActivity is not open opens it). */
@RunWith(RobolectricTestRunner.class)
public class RuntimeReceiversTest {

    /**
     * The application context that every broadcast goes through; its shadow records the activities
     * the receivers start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failing ones included, so the ImManager singleton that the lesson
     * test signs into is released.
     */
    @After
    public void tearDown() {
        ImManager.getInstance().release();
    }

    @Test
    public void inTheLessonUnpluggingTheHeadsetTurnsTheSpeakerOnAndPluggingItInTurnsItOff() throws Exception {
        LiveRooms.logIn("student1", "stu123456");
        // The teacher is a separate IM client; it is logged out at the end so it does not stay
        // signed in.
        V2TIMManager teacher = LiveRooms.otherSide("王芳", "1001", true, new ArrayList<>());
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.joinRoom("{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\",\"userType\":\"1\",\"userID\":\"李雷\",\"userName\":\"李雷\",\"userSign\":\"sig-26\"}");
        // Picks up the room screen that joinRoom started, so that screen and its headset receiver
        // are live before any broadcast is sent.
        LiveRooms.follow(home);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // On ACTION_HEADSET_PLUG, state 0 means unplugged and 1 means plugged, so the speaker
        // should turn on first and then off.
        headset(0);
        assertTrue(audio.isSpeakerphoneOn());
        headset(1);
        assertFalse(audio.isSpeakerphoneOn());
        teacher.logout(null);
    }

    @Test
    public void onTheOldScreensWifiSwitchedOffIsNoticedOnlyWhileTheWifiScreenIsClosed() {
        // The activity is set up and left alive, so the wifi receiver it registers hears both
        // broadcasts below.
        Robolectric.buildActivity(Base2Activity.class).setup();
        // The receiver reads this flag when the broadcast arrives; while it is true, the broadcast
        // must log nothing and start no activity.
        AppState.wifiScreenShown = true;
        wifiOff();
        assertTrue(ShadowLog.getLogsForTag("wifi变化：").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the flag cleared, the same broadcast is logged under the wifi tag and opens
        // ConnWifiActivity; getNextStartedActivity consumes that entry.
        AppState.wifiScreenShown = false;
        wifiOff();
        assertEquals("系统关闭wifi", ShadowLog.getLogsForTag("wifi变化：").get(0).msg);
        assertEquals(ConnWifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends the plug broadcast with the state extra, then idles so the receiver has run before the
     * caller reads the AudioManager.
     */
    private void headset(int state) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
        LiveRooms.idle();
    }

    private void wifiOff() {
        // Reports wifi as WIFI_STATE_DISABLED in EXTRA_WIFI_STATE, then idles so the receiver
        // handles it before the assertions.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        LiveRooms.idle();
    }
}
