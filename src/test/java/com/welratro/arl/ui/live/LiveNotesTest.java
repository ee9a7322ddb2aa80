/*
 * Robolectric test of a student's live room. It starts the server, logs a student in, puts a
 * teacher on the other side of room "1001", and fills AppState.liveInfo from JSON before the
 * loading screen forwards to the student room. It then takes a screenshot, waits for the server to
 * record it, and opens the notes dialog. From there it follows the note to a full-size picture
 * screen with the same URL, deletes the note, and waits until both the list and the server's
 * records are empty. instrumentedPackages puts retrofit2 under Robolectric, so its callbacks reach
 * the main looper.
 */
package com.welratro.arl.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.welratro.arl.R;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.view.activity2.Screens;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.common.ShowBigPicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;

import stubserver.StandInServer;

/** A class screenshot from the student's room: the notes list answers on the main thread, as Retrofit does on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class LiveNotesTest {

    /**
     * Kept in a field so tearDown can log the teacher out even when an assertion fails midway.
     */
    private V2TIMManager teacher;

    @After
    public void tearDown() {
        // The IM manager is released before the teacher logs out. Because it is a singleton, it
        // would otherwise carry into the next test.
        ImManager.getInstance().release();
        if (teacher != null) teacher.logout(null);
    }

    /** A board screenshot is uploaded and recorded, listed under the notes, opened full size, then deleted. */
    @Test
    public void aScreenshotIsUploadedListedOpenedAndDeleted() throws Exception {
        Screens.startServer();
        LiveRooms.logIn("student1", "stu123456");
        teacher = LiveRooms.otherSide("王芳", "1001", true, new ArrayList<>());
        AppState.liveInfo = new Gson().fromJson("{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\","
                + "\"userType\":\"1\",\"userID\":\"李雷\",\"userName\":\"李雷\",\"userSign\":\"sig-26\"}", LiveBean.class);
        // follow returns the screen the loading activity started, which must be the student room
        // for this liveType and userType.
        Activity room = LiveRooms.follow(Robolectric.buildActivity(LiveLoadingActivity.class).setup().get());
        assertTrue(room.getClass().getName(), room instanceof LiveStudentActivity);

        room.findViewById(R.id.rbLiveUtilScreenshot).performClick();
        // The upload is asynchronous, so until waits for the server to hold exactly one screenshot
        // before its URL is read.
        LiveRooms.until(() -> shots().size() == 1);
        assertEquals(1, shots().size());
        String url = shots().get(0).getAsJsonObject().get("screenshotUrl").getAsString();
        assertTrue(url, url.contains("/screenshot/"));

        room.findViewById(R.id.rbLiveUtilNote).performClick();
        // The dialog and its list appear in steps, so each part is checked for null before the row
        // count.
        LiveRooms.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rvLiveNotes) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvLiveNotes)).getChildCount() == 1);
        RecyclerView notes = ShadowDialog.getLatestDialog().findViewById(R.id.rvLiveNotes);
        notes.getChildAt(0).performClick();
        Activity big = LiveRooms.follow(room);
        assertTrue(big.getClass().getName(), big instanceof ShowBigPicActivity);
        assertEquals(url, big.getIntent().getStringExtra("picUrl"));

        notes.getChildAt(0).findViewById(R.id.ivNoteDelete).performClick();
        // Deleting must empty both the adapter and the server's screenshots list.
        LiveRooms.until(() -> notes.getAdapter().getItemCount() == 0);
        assertEquals(0, notes.getAdapter().getItemCount());
        assertEquals(0, shots().size());
    }

    /**
     * Wraps the checked IOException from reading server data in an AssertionError, so it can be
     * used inside the until lambdas.
     */
    private static JsonArray shots() {
        try {
            return StandInServer.data().getAsJsonArray("screenshots");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
