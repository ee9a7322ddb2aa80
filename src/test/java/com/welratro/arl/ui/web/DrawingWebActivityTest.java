/*
 * Runs a teacher's lesson end to end with a page opened over it. A TRTC watcher client records in
 * a map whether the teacher's video and audio are available. The test creates a room from
 * MainTeacherActivity and follows the room screen it starts. The room's screen-share URL then
 * opens DrawingWebActivity. The test drives the room's lifecycle by hand: pause and stop while the
 * page is up, then it delivers the page's result and restarts the room. The page is checked for
 * touches on its layers, its board switch and finishing on back. Afterwards the board's render
 * view must be back in the room's container, and the watcher must see the teacher's video and
 * audio again.
 */
package com.welratro.arl.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.welratro.arl.R;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.live.LiveTeacherActivity;
import com.welratro.arl.ui.live.board.BoardManager;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.widget.broad.Drawing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** An H5 resource annotated over the teacher's lesson; a student's video client watches the room. */
@RunWith(RobolectricTestRunner.class)
public class DrawingWebActivityTest {

    @After
    public void tearDown() {
        // Releases the ImManager singleton after every test, failing ones included.
        ImManager.getInstance().release();
    }

    /** The page opens over a new board, its board layer takes the pen; back in the room the board, camera and mic are the room's. */
    @Test
    public void anH5ResourceOpensOverANewBoardAndTheRoomGetsItsMediaBack() throws Exception {
        LiveRooms.logIn("teacher1", "tea123456");
        // Holds the latest availability the watcher reported for "video" and "audio"; a key that
        // is still missing counts as not available in the Boolean.TRUE checks.
        Map<String, Boolean> teacher = new HashMap<>();
        TRTCCloud watcher = LiveRooms.videoWatcher(new TRTCCloudListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                teacher.put("video", available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                teacher.put("audio", available);
            }
        }, 0);
        MainTeacherActivity home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        home.createRoom("{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\",\"timeCount\":45,"
                + "\"userType\":\"2\",\"userID\":\"11\",\"userName\":\"teacher1\",\"userSign\":\"sig-11\"}");
        // follow returns the room screen that createRoom started; shownController is that screen's
        // controller, which the test uses to drive its lifecycle.
        LiveTeacherActivity room = (LiveTeacherActivity) LiveRooms.follow(home);
        ActivityController<?> roomScreen = LiveRooms.shownController;
        // Blocks until the watcher has seen the teacher's audio, so the room is live before the
        // page covers it.
        LiveRooms.until(() -> Boolean.TRUE.equals(teacher.get("audio")));
        // The render view is kept now so that its parent can be checked after the room comes back.
        View board = BoardManager.getInstance().getRenderView();

        room.setScreenShareUrl("https://h5.example/res/fractions.html");
        // Waits for the room to start DrawingWebActivity and returns the intent it used; the url
        // extra must carry the screen-share address.
        Intent opened = Screens.awaitStarted(room, DrawingWebActivity.class);
        assertEquals("https://h5.example/res/fractions.html", opened.getStringExtra("url"));
        // Pauses and stops the room, as the system does when the page covers it.
        roomScreen.pause().stop();

        ActivityController<DrawingWebActivity> pageScreen = Robolectric.buildActivity(DrawingWebActivity.class, opened).setup();
        DrawingWebActivity page = pageScreen.get();
        // stroke reports whether the layer took a down event; before the board is shown, the
        // page's own layer declines it.
        assertFalse(stroke(page.findViewById(R.id.dwWebView)));
        // The board switch shows llDrawContentView, and its drawing layer then takes the pen.
        page.findViewById(R.id.rbDrawUtilBoard).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.llDrawContentView).getVisibility());
        assertTrue(stroke(page.findViewById(R.id.dwDrawingView)));
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The finished page is taken through to destroy before the room gets its result.
        pageScreen.pause().stop().destroy();

        // Hands the page's result code back to the room with no data, then restarts, starts and
        // resumes the room in the order the system uses when returning.
        shadowOf(room).receiveResult(opened, shadowOf(page).getResultCode(), null);
        roomScreen.restart().start().resume();
        LiveRooms.idle();

        // The render view was taken from the room at the start; it must now be a child of the
        // room's board container again.
        assertSame(room.getLiveBoardContainer(), board.getParent());
        assertEquals(Boolean.TRUE, teacher.get("video"));
        assertEquals(Boolean.TRUE, teacher.get("audio"));
        assertFalse(room.isFinishing());
        watcher.exitRoom();
    }

    /**
     * Only a down event is sent, because a view that declines the down event gets none of the rest
     * of the gesture.
     */
    private static boolean stroke(Drawing layer) {
        long now = SystemClock.uptimeMillis();
        return layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
