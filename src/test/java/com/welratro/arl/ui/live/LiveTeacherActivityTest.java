package com.welratro.arl.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.welratro.arl.R;
import com.welratro.arl.ui.live.board.BoardManager;
import com.welratro.arl.api.LiveApiClient;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.view.service.LiveingWindowsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renrador.pen.StandInPen;

/** The teacher's side of a lesson; a student is a second IM client. */
@RunWith(RobolectricTestRunner.class)
public class LiveTeacherActivityTest {

    /**
     * Lesson JSON handed to createRoom: a class lesson (liveType 1) taught by user 11. The
     * countdown test's elapsed times of 5, 10 and 15 minutes line up with timeCount 10: halfway,
     * the limit, and the limit plus one 5-minute extension.
     */
    private static final String CLASS_1001 = "{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\",\"timeCount\":10,"
            + "\"userType\":\"2\",\"userID\":\"11\",\"userName\":\"teacher1\",\"userSign\":\"sig-11\"}";
    /**
     * The same lesson with id 1002 and liveType 2. Replacing "1001" changes only the id, because
     * no other value contains that text.
     */
    private static final String ONE_TO_ONE_1002 = CLASS_1001.replace("1001", "1002").replace("\"liveType\":\"1\"", "\"liveType\":\"2\"");
    /**
     * The student client's listener adds the body of each group text and custom message here, and
     * tests poll until the list is not empty.
     */
    private final List<String> studentReceived = new ArrayList<>();
    /**
     * Stays null in tests that have no student, hence the null check in tearDown.
     */
    private V2TIMManager student;

    @Before
    public void setUp() throws Exception {
        LiveRooms.logIn("teacher1", "tea123456");
    }

    @After
    public void tearDown() {
        // ImManager.getInstance() is shared by every test in the process, so it is released here
        // and not left to the finished room.
        ImManager.getInstance().release();
        if (student != null) student.logout(null);
    }

    /** createRoom on the teacher's home starts the lesson and enters its video room. */
    @Test
    public void createRoomStartsTheLessonAndEntersItsVideoRoom() throws Exception {
        List<String> entered = new ArrayList<>();
        // The watcher enters the video room before the teacher does, so the teacher's arrival
        // comes in as onRemoteUserEnterRoom with id "11", the userID in CLASS_1001.
        TRTCCloud watcher = LiveRooms.videoWatcher(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                entered.add(userId);
            }
        }, 0);

        Activity room = start(CLASS_1001);
        // until() idles the main looper up to 150 times with 20 ms sleeps, about 3 s, so the
        // asynchronous room entry can arrive before the assertions.
        LiveRooms.until(() -> !entered.isEmpty());

        assertTrue(room instanceof LiveTeacherActivity);
        assertEquals("1", LiveRooms.lesson("1001").get("useStatus").getAsString());
        assertEquals("11", entered.get(0));
        watcher.exitRoom();
    }

    /** The teacher ends the class: endlive, the IM end command to the students. */
    @Test
    public void finishingEndsTheLessonAndTellsTheStudents() throws Exception {
        Activity room = start(CLASS_1001);
        // Joins with creates false, so it joins the lesson's group instead of creating it.
        student = LiveRooms.otherSide("26", "1001", false, studentReceived);

        room.findViewById(R.id.tvLiveFinish).performClick();
        // press waits for a button labelled 确定 in the latest dialog, clicks it and idles once.
        LiveRooms.press("确定");
        LiveRooms.until(() -> !studentReceived.isEmpty());

        assertEquals("2", LiveRooms.lesson("1001").get("useStatus").getAsString());
        assertTrue(studentReceived.get(0), studentReceived.get(0).contains("\"msg\":\"endLive\""));
    }

    /** The countdown: time up offers one 5-minute extension; the next time up only ends the lesson. */
    @Test
    public void timeUpOffersOneExtensionThenEndsTheLesson() throws Exception {
        LiveTeacherActivity room = (LiveTeacherActivity) start(CLASS_1001);
        LiveRooms.shownController.windowFocusChanged(true); // the heartbeat counts only while the room has focus

        // onElapsedSince(elapsed, 0) with 5 of the 10 minutes gone: the remaining-time label must
        // become visible.
        room.onElapsedSince(5 * 60000L, 0);
        TextView left = room.findViewById(R.id.tvLiveCountDownTime);
        assertEquals(View.VISIBLE, left.getVisibility());

        // At 10 minutes the limit is reached, and the dialog asks whether to end, with the
        // extension offered.
        room.onElapsedSince(10 * 60000L, 0);
        assertTrue(dialogText().contains("直播已经结束, 是否马上结束直播？"));
        LiveRooms.press("延长5分钟");

        // With the one extension used, 15 minutes is the new limit. The dialog now states the
        // timeout, and dialogText must not contain the extension button's label.
        room.onElapsedSince(15 * 60000L, 0);
        assertTrue(dialogText().contains("当前直播已经超时, 退出直播间！"));
        assertFalse(dialogText().contains("延长5分钟"));
        LiveRooms.press("确定");
        LiveRooms.until(() -> {
            try {
                return "2".equals(LiveRooms.lesson("1001").get("useStatus").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("2", LiveRooms.lesson("1001").get("useStatus").getAsString());
    }

    /** The minimise button shows the lesson in the floating window; a tap on it re-enters through the loading page, joining at once. */
    @Test
    public void minimisingShowsTheFloatingWindowAndATapReentersTheLesson() throws Exception {
        Activity room = start(CLASS_1001);
        // The overlay permission is reported as granted before the minimise click.
        ShadowSettings.setCanDrawOverlays(true);
        // The system creates the service the room binds; Robolectric binds only what it is told.
        LiveingWindowsService service = Robolectric.buildService(LiveingWindowsService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(room, LiveingWindowsService.class), service.onBind(new Intent().putExtra("userId", "11")));

        room.findViewById(R.id.tvLiveBackAndTime).performClick();
        LiveRooms.idle();

        assertEquals(LiveTeacherActivity.class.getName(), room.getIntent().getComponent().getClassName()); // the room keeps its own intent
        assertTrue(LiveActivity.liveService.isFloatViewShowing());
        assertTrue(shadowOf(room).isTaskMovedToBack());
        // floatView is private, so it is read through reflection and clicked as a tap on the
        // floating window would be.
        java.lang.reflect.Field field = LiveingWindowsService.class.getDeclaredField("floatView");
        field.setAccessible(true);
        ((View) field.get(service)).performClick();

        // The next started intent must name LiveLoadingActivity and carry pageShowTime 0, the
        // "joining at once" of the test's name.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("pageShowTime", -1));
    }

    /** The pen button's popup scans and connects a pen, and the line it writes reaches the lesson's board. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPenConnectedFromThePenPopupWritesOnTheBoard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInPen pen = new StandInPen("00:11:22:33:44:55", "RenraDor pen");
        pen.advertise();
        Activity room = start(CLASS_1001);
        View board = BoardManager.getInstance().getRenderView();
        // Red pixels before anything is written. The test asserts this is zero, so a later count
        // above zero can only come from the pen's line.
        int blank = red(board);

        room.findViewById(R.id.rbLiveUtilPen).performClick();
        pen.connectInLatestPopup();
        pen.writeLine();
        LiveRooms.idle();

        assertEquals(0, blank);
        assertTrue(red(board) > 0);
    }

    /** How many pixels of the board's picture are red. */
    private static int red(View board) {
        // Draws the board into an ARGB_8888 bitmap of the board's own size and counts the pixels
        // exactly equal to Color.RED, so blended edge pixels do not count. NATIVE graphics mode is
        // needed for real pixels, and Bitmap.createBitmap throws if the board has zero width or
        // height.
        Bitmap picture = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return (int) Arrays.stream(pixels).filter(pixel -> pixel == Color.RED).count();
    }

    /** One-to-one: after the student's confirm, finishing only asks to leave, ends through endOneToOneLive and tells the student. */
    @Test
    public void aConfirmedOneToOneLessonEndsThroughEndOneToOneLive() throws Exception {
        LiveRooms.switchTo("student1", "stu123456"); // the student's app confirms
        java.util.Map<String, Object> confirm = new java.util.HashMap<>();
        confirm.put("liveId", "1002");
        confirm.put("operType", "1");
        assertEquals(Integer.valueOf(200), LiveApiClient.getInstance().updateConfirmLive(confirm).toBlocking().first().getCode());
        LiveRooms.switchTo("teacher1", "tea123456");
        Activity room = start(ONE_TO_ONE_1002);
        student = LiveRooms.otherSide("26", "1002", false, studentReceived);

        room.findViewById(R.id.tvLiveFinish).performClick();
        // Polls for the leave question itself, not just for any dialog, before asserting and
        // pressing.
        LiveRooms.until(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("是否确定退出直播间？"));
        assertTrue(dialogText().contains("是否确定退出直播间？"));
        LiveRooms.press("确定");
        LiveRooms.until(() -> !studentReceived.isEmpty());

        assertEquals("2", LiveRooms.lesson("1002").get("useStatus").getAsString());
        assertTrue(studentReceived.get(0), studentReceived.get(0).contains("\"msg\":\"endLive\""));
    }

    /**
     * Builds the teacher's home, asks it to create the room for the lesson JSON and returns the
     * screen follow() ended on. LiveRooms.shownController then holds that screen's controller.
     */
    private static Activity start(String lesson) {
        MainTeacherActivity home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        home.createRoom(lesson);
        return LiveRooms.follow(home);
    }

    /**
     * Concatenates the text of every TextView under the latest dialog's decor view, each followed
     * by '|'. Buttons are TextViews, so labels such as 延长5分钟 are included. Throws
     * NullPointerException when no dialog has been shown.
     */
    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first walk: a view's own text comes before its children's texts, and children are
     * visited in child order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
