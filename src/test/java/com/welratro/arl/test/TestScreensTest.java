/*
 * Robolectric tests of two screens. The first checks that a screen lists eight files, with the
 * first row numbered "1". The second fills AppState with a TRTC app id and a live room, and has a
 * second TRTC client watch that room. It then starts the anchor screen and expects the watcher to
 * see user "11" enter. It also expects the overlay-permission settings screen to be requested
 * exactly once.
 */
package com.welratro.arl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.welratro.arl.R;
import com.welratro.arl.bean.resp.SysConfig;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The test screens, started by name. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Test
    public void testActivityListsItsEightFiles() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView files = activity.findViewById(R.id.rvLiveFileRes);
        assertEquals(8, files.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so the
        // 2000-pixel-tall layout is what gives getChildAt(0) a row.
        files.measure(0, 0);
        files.layout(0, 0, 400, 2000);
        assertEquals("1", ((TextView) files.getChildAt(0).findViewById(R.id.tvItemFilePosition)).getText().toString());
    }

    @Test
    public void screenAnchorEntersTheLessonRoom() {
        // Static AppState fields must be set before the screen is built, because the screen reads
        // the app id, room id "1001", user "11" and its signature from them.
        SysConfig config = new SysConfig();
        config.setTrtcAppid(1400000001);
        AppState.sysConfig = config;
        LiveBean live = new LiveBean();
        live.setId("1001");
        live.setUserID("11");
        live.setUserSign("sig-11");
        AppState.liveInfo = live;
        List<String> seen = new ArrayList<>();
        // This second client is built before the anchor screen exists, so its listener records
        // every user id that enters the room after it.
        TRTCCloud other = LiveRooms.videoWatcher(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                seen.add(userId);
            }
        }, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

        ActivityController<ScreenAnchorActivity> controller = Robolectric.buildActivity(ScreenAnchorActivity.class).setup();
        ScreenAnchorActivity activity = controller.get();
        // Runs the room entry and callbacks posted to the main looper, so the listener has run by
        // the time of the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.cbVideoShowHint).hasOnClickListeners());
        assertEquals(List.of("11"), seen);
        // Leaves the room so the watcher does not stay connected into later tests.
        other.exitRoom();
        // the overlay permission is asked for once, on entering; leaving the screen asks no more
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and stopping is where a second permission request would appear, so the null
        // check after it shows none was made.
        controller.pause().stop();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
