package com.welratro.arl.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.welratro.arl.R;
import com.welratro.arl.ui.live.board.BoardManager;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.web.DrawingWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The teacher's tools in the class room; student 26 is a second IM client. */
@RunWith(RobolectricTestRunner.class)
public class LiveTeacherToolsTest {

    private static final String CLASS_1001 = "{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\",\"timeCount\":45,"
            + "\"userType\":\"2\",\"userID\":\"11\",\"userName\":\"teacher1\",\"userSign\":\"sig-11\"}";
    /**
     * Group text and custom messages received by student 26. Tests join them into one string and
     * search it for message types or texts.
     */
    private final List<String> studentReceived = new ArrayList<>();
    private V2TIMManager student;
    /**
     * The screen follow() ended on, cast to LiveTeacherActivity. The cast fails if the lesson led
     * to any other screen.
     */
    private LiveTeacherActivity room;

    @Before
    public void setUp() throws Exception {
        LiveRooms.logIn("teacher1", "tea123456");
    }

    /**
     * Opens the room for the lesson JSON, then joins student 26 to group id without creating it.
     * id must match the lesson's id: 1001 for the class and 1002 for the one-to-one test.
     */
    private void start(String lesson, String id) {
        MainTeacherActivity home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        home.createRoom(lesson);
        room = (LiveTeacherActivity) LiveRooms.follow(home);
        student = LiveRooms.otherSide("26", id, false, studentReceived);
    }

    @After
    public void tearDown() {
        // a popup left open would be laid out in the next test, before its application exists
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup window is null when the test showed none.
        if (popup != null) popup.dismiss();
        // ImManager.getInstance() is shared by every test in the process, so it is released after
        // each test.
        ImManager.getInstance().release();
        if (student != null) student.logout(null);
    }

    /** Class manager: on stage, microphone, award and board for 李雷 reach the server and the student. */
    @Test
    public void classManagerSwitchesAStudentOnTheServerAndOverIm() throws Exception {
        start(CLASS_1001, "1001");
        room.findViewById(R.id.rbLiveUtilClass).performClick();
        RecyclerView list = dialogView(R.id.rvLiveStudent);
        LiveRooms.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("李雷", ((TextView) row(list, 0).findViewById(R.id.tvCMName)).getText().toString());

        row(list, 0).findViewById(R.id.cbCMHandUp).performClick();
        awaitMember("26", "pushFlag", "1");
        row(list, 0).findViewById(R.id.cbCMMicrophone).performClick();
        awaitMember("26", "microphoneFlag", "1");
        row(list, 0).findViewById(R.id.cbCMAward).performClick();
        awaitMember("26", "rewardCount", "1");
        row(list, 0).findViewById(R.id.cbCMBoard).performClick();
        awaitMember("26", "handStatus", "1");

        // At least one IM message per switch. The types 12, 5, 14 and 16 are only checked to be
        // present, not to arrive in click order.
        LiveRooms.until(() -> studentReceived.size() >= 4);
        String told = String.join("\n", studentReceived);
        for (int type : new int[]{12, 5, 14, 16}) assertTrue(told, told.contains("\"type\":" + type));
        // After one award the checkbox text reads x1. row() lays the list out again, so this row
        // is bound with the new count.
        assertEquals("x1", ((TextView) row(list, 0).findViewById(R.id.cbCMAward)).getText().toString());
    }

    /** Its rule: a student's switches show only on stage; each sends the opposite of the flag; one board at a time. */
    @Test
    public void classManagerSwitchRule() throws Exception {
        start(CLASS_1001, "1001");
        room.findViewById(R.id.rbLiveUtilClass).performClick();
        RecyclerView list = dialogView(R.id.rvLiveStudent);
        LiveRooms.until(() -> list.getAdapter().getItemCount() == 2);
        // Row 1, student 27, is not on stage, so its camera switch is hidden.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.cbCMCamera).getVisibility());

        row(list, 1).findViewById(R.id.cbCMHandUp).performClick();
        // Putting 27 on stage sets pushFlag 1, and after the relayout in row() the camera switch
        // shows.
        awaitMember("27", "pushFlag", "1");
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cbCMCamera).getVisibility());
        row(list, 1).findViewById(R.id.cbCMCamera).performClick(); // the camera is on when a student comes in
        awaitMember("27", "cameraFlag", "0");

        // The board goes to 26 and then to 27. Only 27's box stays checked, so granting the board
        // to one student unchecks the other in the list.
        row(list, 0).findViewById(R.id.cbCMBoard).performClick();
        awaitMember("26", "handStatus", "1");
        row(list, 1).findViewById(R.id.cbCMBoard).performClick();
        awaitMember("27", "handStatus", "1");
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cbCMBoard)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cbCMBoard)).isChecked());
    }

    /** Raise-hand list: hands in the order raised, the board to one of them, then every hand down. */
    @Test
    public void raiseHandListGrantsTheBoardAndPutsEveryHandDown() throws Exception {
        start(CLASS_1001, "1001");
        raiseHand("student2", "stu234567");
        raiseHand("student1", "stu123456");
        // A RaiseHand custom message with status 2 is sent to the group from student 26 after the
        // two server-side hands. Only this one message is sent, yet the count must reach 2.
        student.sendGroupCustomMessage("{\"status\":2,\"msg\":\"RaiseHand\"}".getBytes(StandardCharsets.UTF_8), "1001", 2, new V2TIMValueCallback<V2TIMMessage>() {
            public void onSuccess(V2TIMMessage message) { }
            public void onError(int code, String desc) { throw new AssertionError(desc); }
        });
        TextView count = room.findViewById(R.id.tvLiveRaiseHandCount);
        // The count text changes once the room has loaded the hands. contentEquals compares the
        // CharSequence without converting it to a String.
        LiveRooms.until(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());

        room.findViewById(R.id.flLiveRaiseHand).performClick();
        View popup = LiveRooms.latestPopup();
        RecyclerView list = popup.findViewById(R.id.rvRaiseHandList);
        LiveRooms.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("韩梅梅", ((TextView) row(list, 0).findViewById(R.id.tvRaiseHandUserName)).getText().toString());
        assertEquals("李雷", ((TextView) row(list, 1).findViewById(R.id.tvRaiseHandUserName)).getText().toString());
        // 李雷 starts without the board.
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.cbBoardAuthorization)).isChecked());

        row(list, 1).findViewById(R.id.cbBoardAuthorization).performClick();
        awaitMember("26", "handStatus", "1");
        LiveRooms.until(() -> String.join("", studentReceived).contains("\"type\":16"));
        assertTrue(String.join("", studentReceived), String.join("", studentReceived).contains("\"userId\":\"李雷\""));
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cbBoardAuthorization)).isChecked());

        // Close-all puts every hand down. 26 is awaited at 0, and 27, whose hand was raised, also
        // reads 0.
        popup.findViewById(R.id.tvCloseBoardAuthorization).performClick();
        awaitMember("26", "handStatus", "0");
        assertEquals("0", member("27", "handStatus"));
    }

    /** Chat: a text and a picture from the IM popup reach the student; the picture goes through the server. */
    @Test
    public void chatTextAndPictureReachTheStudent() throws Exception {
        start(CLASS_1001, "1001");
        room.findViewById(R.id.rbLiveUtilMsg).performClick();
        View popup = LiveRooms.latestPopup();
        EditText input = popup.findViewById(R.id.etImTxtMsg);
        input.setText("请看第三题");
        // IME_ACTION_SEND on the input sends the text as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        LiveRooms.until(() -> String.join("", studentReceived).contains("请看第三题"));
        assertTrue(String.join("", studentReceived).contains("请看第三题"));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        // Only a few bytes are written. The upload is checked by its stored name and by the
        // student's message, not by reading the image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        popup.findViewById(R.id.ivImCamera).performClick();
        LiveRooms.idle();
        // The camera button starts an activity for result, and the test answers it with the file's
        // Uri as the picked picture.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        LiveRooms.until(() -> String.join("", studentReceived).contains("picUrl"));
        assertTrue(String.join("", studentReceived), String.join("", studentReceived).contains("/files/upload/im/"));
        assertTrue(uploaded("im", "page.png"));
    }

    /** Cloud resources: a folder of "my resources" opens, and its PDF goes onto the board transcoded. */
    @Test
    public void repositoryPutsATranscodedFileOnTheBoard() throws Exception {
        start(CLASS_1001, "1001");
        room.findViewById(R.id.rbLiveUtilCloud).performClick();
        // The cloud dialog shows a resource list and a school selector. Both are filled by server
        // answers, hence the combined wait.
        RecyclerView list = dialogView(R.id.rvLiveNotes);
        TextView school = dialogView(R.id.msSchoolList);
        LiveRooms.until(() -> list.getAdapter().getItemCount() == 1 && school.getText().length() > 0);
        assertEquals("示例第一中学", school.getText().toString());

        // Row 0 is a folder. Opening it replaces the list with its two entries, the PDF first.
        row(list, 0).performClick();
        LiveRooms.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("一元一次方程课件.pdf", ((TextView) row(list, 0).findViewById(R.id.tvFileName)).getText().toString());
        // Clicking the PDF puts it on the board, and the board's current file must reach three
        // pages.
        row(list, 0).performClick();

        TEduBoardController board = board();
        LiveRooms.until(() -> board.getFileInfo(board.getCurrentFile()).pageCount == 3);
        assertEquals(3, board.getFileInfo(board.getCurrentFile()).pageCount);
        String transcoded = null;
        for (JsonElement r : StandInServer.data().getAsJsonArray("resources")) {
            if ("802".equals(r.getAsJsonObject().get("id").getAsString())) {
                transcoded = r.getAsJsonObject().getAsJsonObject("sysFile").get("transcodeStatus").getAsString();
            }
        }
        assertEquals("1", transcoded);
    }

    private static TEduBoardController board() throws Exception {
        // boardController is private in BoardManager, so it is read by reflection. If no field has
        // that name, getDeclaredField throws NoSuchFieldException.
        Field field = BoardManager.class.getDeclaredField("boardController");
        field.setAccessible(true);
        return (TEduBoardController) field.get(BoardManager.getInstance());
    }

    /** The student raises a hand from their own device: log in and updateHandByStudent on the server. */
    private static void raiseHand(String user, String password) throws Exception {
        String token = LiveRooms.serverCall("apiv3/common/appLogin", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        LiveRooms.serverCall("apiv3/student/live/updateHandByStudent", "{\"liveId\":\"1001\",\"handStatus\":\"2\"}", token);
    }

    /** Random pick: the room asks queryShowList for its students; a double tap on one shows that student's screen. */
    @Test
    public void theRoomPicksStudentsAndADoubleTapShowsOnesScreen() throws Exception {
        start(CLASS_1001, "1001");
        RecyclerView videos = room.findViewById(R.id.rvLiveUser);
        Thread.sleep(1100); // past the one-second guard on the list's refresh
        room.onLiveTick(60_000L); // the pick repeats every cycle (30 s)
        LiveRooms.until(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("[\"26\",\"27\"]", LiveRooms.lesson("1001").get("showList").toString());

        View first = row(videos, 0);
        long t = SystemClock.uptimeMillis();
        // Two ACTION_DOWN events with the same timestamp form the double tap on the first video
        // row.
        for (int i = 0; i < 2; i++) shadowOf(first).getOnTouchListener().onTouch(first, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moving the main looper's clock forward by 500 ms runs the delayed work the taps posted,
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LiveRooms.until(() -> String.join("", studentReceived).contains("\"type\":31"));

        // The student receives a type 31 message with status 3, and the room shows the shared
        // view.
        assertTrue(String.join("", studentReceived), String.join("", studentReceived).contains("\"status\":3"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.tvvShareView).getVisibility());
    }

    /** Settings: closing the microphone and the camera stops them in the video room; the camera switches. */
    @Test
    public void settingsCloseTheMicrophoneAndSwitchTheCamera() throws Exception {
        start(CLASS_1001, "1001");
        // Availability reports for the teacher's stream, in arrival order. The last report in each
        // list must be false.
        List<Boolean> audio = new ArrayList<>();
        List<Boolean> video = new ArrayList<>();
        TRTCCloud watcher = LiveRooms.videoWatcher(new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                audio.add(available);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                video.add(available);
            }
        }, 0);
        LiveRooms.idle();
        // The camera's facing before the switch, read from the shared TRTCCloud instance.
        boolean front = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).getDeviceManager().isFrontCamera();

        room.findViewById(R.id.rbLiveUtilSetting).performClick();
        View popup = LiveRooms.latestPopup();
        popup.findViewById(R.id.rvMicrophoneClose).performClick();
        popup.findViewById(R.id.rvCameraClose).performClick();
        popup.findViewById(R.id.rvReaCamera).performClick();
        // The three clicks may report in any order. The wait is for a false in each list, and then
        // the last entries are checked.
        LiveRooms.until(() -> audio.contains(false) && video.contains(false));

        assertEquals(false, audio.get(audio.size() - 1));
        assertEquals(false, video.get(video.size() - 1));
        // rvReaCamera flips the camera once, so the facing must be the opposite of before.
        assertEquals(!front, TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).getDeviceManager().isFrontCamera());
        watcher.exitRoom();
    }

    /** A student's video hidden by the teacher stops showing in its view; shown again, it plays again. */
    @Test
    public void hidingAStudentsVideoStopsItAndShowingItPlaysItAgain() throws Exception {
        start(CLASS_1001, "1001");
        TRTCCloud watcher = LiveRooms.videoWatcher(new TRTCCloudListener() {
        }, 0);
        // The watcher starts its local preview as user 26, so stream 26 is there for the teacher's
        // view to render.
        watcher.startLocalPreview(true, new TXCloudVideoView(RuntimeEnvironment.getApplication()));
        LiveRooms.idle();
        TXCloudVideoView view = new TXCloudVideoView(room);

        // setVideoEnabled(true, view, "26") must make the view render stream 26. false clears it
        // to null, and true restores stream 26 again.
        LiveVideoManager.getInstance().setVideoEnabled(true, view, "26");
        LiveRooms.until(() -> "26".equals(view.getRenderedStream()));
        assertEquals("26", view.getRenderedStream());
        LiveVideoManager.getInstance().setVideoEnabled(false, view, "26");
        LiveRooms.idle();
        assertEquals(null, view.getRenderedStream());
        LiveVideoManager.getInstance().setVideoEnabled(true, view, "26");
        LiveRooms.idle();
        assertEquals("26", view.getRenderedStream());
        watcher.exitRoom();
    }

    /** H5 resources: the library's web pages are listed; picking one opens it for drawing on a new board. */
    @Test
    public void h5ResourcesAreListedAndOneOpensForDrawing() throws Exception {
        start(CLASS_1001, "1001");
        room.findViewById(R.id.rbLiveUtilH5Res).performClick();
        // The H5 list is an AlertDialog, and its ListView exists only once the dialog has been
        // built and shown, hence both checks.
        LiveRooms.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The library holds one web page, shown by its name.
        assertEquals("[数轴互动.html]", java.util.Arrays.toString(shadowOf(list).getItems()));

        shadowOf(list).clickOnItem(0);
        Intent[] drawing = {null};
        // Other activities may start first. Each started intent is consumed, and only one for
        // DrawingWebActivity is kept.
        LiveRooms.until(() -> {
            Intent next = shadowOf(room).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("DrawingWebActivity")) drawing[0] = next;
            return drawing[0] != null;
        });
        assertEquals(DrawingWebActivity.class.getName(), drawing[0].getComponent().getClassName());
        assertTrue(drawing[0].getStringExtra("url").endsWith("files/h5/number-line.html"));
    }

    /** One-to-one: a question image turned a quarter round is uploaded and takes the image's place. */
    @Test
    public void aQuestionImageIsRotatedAndUploaded() throws Exception {
        start("{\"id\":\"1002\",\"liveName\":\"qa\",\"liveType\":\"2\",\"timeCount\":30,\"userType\":\"2\",\"userID\":\"11\","
                + "\"userName\":\"teacher1\",\"userSign\":\"sig-11\",\"questionImgs\":[\"" + System.getProperty(StandInServer.SETTING)
                + "files/question/501.png\"]}", "1002");
        RecyclerView questions = room.findViewById(R.id.rvDDQuestion);
        // Selecting the first question image shows the rotate-90 button.
        row(questions, 0).performClick();
        View rotate = room.findViewById(R.id.llDDQizRotate90);
        assertEquals(View.VISIBLE, rotate.getVisibility());

        rotate.performClick();
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>) questions.getAdapter();
        // The rotated image is uploaded and replaces item 0 of the adapter. Its URL has the form
        // upload/rotate/, digits, -rotate_, digits, .jpg.
        LiveRooms.until(() -> String.valueOf(images.getItem(0)).contains("/files/upload/"));
        assertTrue(uploaded("rotate", ".jpg"));
        assertTrue(String.valueOf(images.getItem(0)), String.valueOf(images.getItem(0)).matches(".*/files/upload/rotate/\\d+-rotate_\\d+\\.jpg"));
    }

    /** Whether the server stand-in holds an upload in the folder whose name ends with the suffix. */
    private static boolean uploaded(String folder, String suffix) {
        try {
            return StandInServer.data().getAsJsonObject("files").keySet().stream()
                    .anyMatch(f -> f.startsWith("upload/" + folder + "/") && f.endsWith(suffix));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles first so that a dialog just opened by a click is showing. Throws NullPointerException
     * if no dialog exists, and the caller's target type decides T.
     */
    private static <T extends View> T dialogView(int id) {
        LiveRooms.idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Row i of a list, laid out afresh so that changed rows are bound again. */
    private static View row(RecyclerView list, int i) {
        // Measures and lays out the list at 1000 by 1600 px. findViewByPosition returns null for a
        // row outside that area or beyond the item count.
        LiveRooms.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** Waits until the server stand-in holds value in the field of the student's place in lesson 1001. */
    private static void awaitMember(String studentId, String field, String value) throws Exception {
        LiveRooms.until(() -> value.equals(member(studentId, field)));
        assertEquals(field, value, member(studentId, field));
    }

    /**
     * Always reads lesson 1001. Returns null when no member has the id. A missing lesson or field
     * throws, and the catch turns that into an AssertionError.
     */
    private static String member(String studentId, String field) {
        try {
            for (JsonElement m : LiveRooms.lesson("1001").getAsJsonArray("members")) {
                JsonObject o = m.getAsJsonObject();
                if (studentId.equals(o.get("studentId").getAsString())) return o.get(field).getAsString();
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
