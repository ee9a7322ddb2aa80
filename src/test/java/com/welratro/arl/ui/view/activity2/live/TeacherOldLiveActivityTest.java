/*
 * Tests the older teacher live room, driven by intent through the OldRooms helper, with a second
 * IM session standing in as a student. The first test sends a raised hand from that session and
 * expects it in the hand list. Answering it changes the server's hand status for user 26 and sends
 * a type 16 message back to the student. It then takes one snapshot, lists it in
 * LiveScreenshotActivity and opens it full size. The second test picks a question picture in
 * ShowPicArrayActivity, feeds the result back to the room and reads the board's current file
 * through reflection.
 */
package com.welratro.arl.ui.view.activity2.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.arl.R;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.set.ShowPicArrayActivity;
import com.welratro.arl.ui.view.txlive.WhiteBoardManager;
import com.tencent.teduboard.TEduBoardController;
import com.welratro.arl.ui.view.activity2.common.ShowBigPicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The older teacher room, nothing in the tree starts it: started by intent, a student on the other IM side. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class TeacherOldLiveActivityTest {

    /**
     * Each test gets its own OldRooms, so the other IM session and the heard messages never carry
     * over to the next test.
     */
    private final OldRooms rooms = new OldRooms();
    /**
     * A reference to the same list the other side fills with the messages it receives; the type 16
     * checks below read it.
     */
    private final List<String> heard = rooms.heard;

    @After
    public void tearDown() {
        // The other session exists only once a test has entered a room, hence the null check
        // before logging it out.
        if (rooms.other != null) rooms.other.logout(null);
    }

    /** Teacher: enters, answers a raised hand from the hand list, snapshots the board and lists it, full size on a tap. */
    @Test
    public void theTeacherHandlesAHandAndListsTheClassScreenshots() throws Exception {
        Activity room = rooms.enter(TeacherOldLiveActivity.class, "teacher1", "tea123456", "26", "\"userType\":\"2\",\"userID\":\"11\",\"userName\":\"teacher1\",\"userSign\":\"sig-11\"");
        // The student's hand is set to status "2" on the server first, so the teacher's later
        // answer can be seen as a change away from "2".
        LiveRooms.post("student1", "stu123456", "apiv3/student/live/updateHandByStudent", "{\"liveId\":\"1001\",\"handStatus\":\"2\"}");
        // A failed send fails the test with the SDK's description rather than leaving the hand
        // list waiting.
        rooms.other.sendGroupTextMessage("{\"status\":3,\"type\":15,\"pId\":\"李雷\",\"pName\":\"李雷\",\"isShow\":true}", "1001", 2, new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMMessage>() {
            public void onSuccess(com.tencent.imsdk.v2.V2TIMMessage m) { }
            public void onError(int code, String desc) { throw new AssertionError(desc); }
        });
        ListView hands = room.findViewById(R.id.lvStudentHand);
        LiveRooms.until(() -> hands.getAdapter().getCount() == 1);
        // The assertion repeats the waited-for condition, so the test fails if the list still does
        // not hold exactly one hand after the wait.
        assertEquals(1, hands.getAdapter().getCount());
        // The row's second text line must read the raised-hand label for the one student who
        // raised a hand.
        assertEquals("已举手", ((TextView) hands.getAdapter().getView(0, null, hands).findViewById(android.R.id.text2)).getText().toString());

        hands.performItemClick(hands.getAdapter().getView(0, null, hands), 0, 0);
        // Waiting for the status to leave "2", then asserting "1", reports a wrong new status as a
        // mismatch instead of as a timeout.
        LiveRooms.until(() -> !"2".equals(OldRooms.hand("26")));
        assertEquals("1", OldRooms.hand("26"));
        LiveRooms.until(() -> heard.stream().anyMatch(m -> m.contains("\"type\":16")));
        // The message list is the failure text, so a failing run shows everything the student side
        // heard.
        assertTrue(heard.toString(), heard.stream().anyMatch(m -> m.contains("\"type\":16") && m.contains("\"pId\":\"李雷\"")));

        room.findViewById(R.id.rbSnapshot).performClick();
        // The snapshot is counted in the server's data, not on screen.
        LiveRooms.until(() -> OldRooms.shots().size() == 1);
        assertEquals(1, OldRooms.shots().size());
        room.findViewById(R.id.rbScreenshot).performClick();
        // Robolectric only records the started intent, so the screenshot list is built by hand
        // from the intent the room started.
        Activity list = Robolectric.buildActivity(LiveScreenshotActivity.class, Screens.awaitStarted(room, LiveScreenshotActivity.class)).setup().get();
        GridView grid = list.findViewById(R.id.gvScreenshot);
        LiveRooms.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent big = Screens.awaitStarted(list, ShowBigPicActivity.class);
        // The full-size screen must receive the URL of the one stored screenshot as its picUrl
        // extra.
        assertEquals(OldRooms.shots().get(0).getAsJsonObject().get("screenshotUrl").getAsString(), big.getStringExtra("picUrl"));
    }

    /** A question lesson: the question's pictures open in ShowPicArrayActivity, and the one shown comes back onto the board. */
    @Test
    public void aQuestionPictureIsPickedOntoTheBoard() throws Exception {
        // liveType "2" with two question images makes a question lesson; the lesson's img is the
        // first image, q1.png.
        Activity room = rooms.enter(TeacherOldLiveActivity.class, "teacher1", "tea123456", "26", "\"userType\":\"2\",\"userID\":\"11\",\"userName\":\"teacher1\",\"userSign\":\"sig-11\","
                + "\"liveType\":\"2\",\"img\":\"https://files.example/q1.png\",\"questionImgs\":[\"https://files.example/q1.png\",\"https://files.example/q2.png\"]");

        room.findViewById(R.id.rlQuestion).performClick();
        // The intent the room started is kept, because the result below has to be matched to this
        // same request.
        Intent pick = Screens.awaitStarted(room, ShowPicArrayActivity.class);
        Activity pictures = Robolectric.buildActivity(ShowPicArrayActivity.class, pick).setup().get();
        // Tapping llAdd must close the picker with its result.
        pictures.findViewById(R.id.llAdd).performClick();
        assertTrue(pictures.isFinishing());
        // The picker's result code and intent are handed to the room by hand, as if Android
        // returned them to the activity that started it.
        shadowOf(room).receiveResult(pick, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        // The board controller is a private field of the WhiteBoardManager singleton, read by
        // reflection to inspect what the board shows.
        java.lang.reflect.Field field = WhiteBoardManager.class.getDeclaredField("boardController");
        field.setAccessible(true);
        TEduBoardController board = (TEduBoardController) field.get(WhiteBoardManager.getInstance());
        // The board's current file must be q2.png, the second image, and not the lesson's first
        // image q1.png.
        assertEquals("q2.png", board.getFileInfo(board.getCurrentFile()).title);
    }
}
