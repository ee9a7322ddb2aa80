package com.welratro.arl.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.welratro.arl.R;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.im.ImManager;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The student's side of a lesson; the teacher is a second IM client who opened the lesson's group. */
@RunWith(RobolectricTestRunner.class)
public class LiveStudentActivityTest {

    private static final String CLASS_1001 = "{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\","
            + "\"userType\":\"1\",\"userID\":\"李雷\",\"userName\":\"李雷\",\"userSign\":\"sig-26\"}";
    private final List<String> teacherReceived = new ArrayList<>();
    private V2TIMManager teacher;
    private V2TIMManager second;
    private Activity room;
    private Main2Activity home;

    @Before
    public void setUp() throws Exception {
        LiveRooms.logIn("student1", "stu123456");
        teacher = LiveRooms.otherSide("王芳", "1001", true, teacherReceived);
        home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.joinRoom(CLASS_1001);
        room = LiveRooms.follow(home);
    }

    @After
    public void tearDown() {
        ImManager.getInstance().release();
        if (teacher != null) teacher.logout(null);
        if (second != null) second.logout(null);
    }

    /** joinRoom on the student's home opens the student's room. */
    @Test
    public void joinRoomOpensTheStudentsRoom() {
        assertTrue(room.getClass().getName(), room instanceof LiveStudentActivity);
    }

    /** A raised hand reaches the server and the teacher; the board opens to the student only when granted. */
    @Test
    public void aRaisedHandReachesTheTeacherAndTheBoardWaitsForTheGrant() throws Exception {
        room.findViewById(R.id.rbLiveUtilHand).performClick();
        LiveRooms.until(() -> !teacherReceived.isEmpty());

        assertTrue(teacherReceived.get(0), teacherReceived.get(0).contains("\"msg\":\"RaiseHand\""));
        // ImManager hands a command on as an event of its status; the teacher's room takes hands from status 2
        assertTrue(teacherReceived.get(0), teacherReceived.get(0).contains("\"status\":2"));
        String hand = null;
        for (JsonElement m : LiveRooms.lesson("1001").getAsJsonArray("members")) {
            if ("26".equals(m.getAsJsonObject().get("studentId").getAsString())) hand = m.getAsJsonObject().get("handStatus").getAsString();
        }
        assertEquals("2", hand);
        assertEquals(View.GONE, room.findViewById(R.id.rbLiveUtilPen).getVisibility());

        send("{\"msgId\":\"g1\",\"userId\":\"李雷\",\"userName\":\"李雷\",\"type\":16}");

        assertEquals(View.VISIBLE, room.findViewById(R.id.rbLiveUtilPen).getVisibility());
    }

    /** The student's messages button opens the chat popup and the settings button the mic and camera popup. */
    @Test
    public void theMessagesAndSettingsButtonsOpenTheirPopups() {
        room.findViewById(R.id.rbLiveUtilMsg).performClick();
        assertNotNull(LiveRooms.latestPopup().findViewById(R.id.etImTxtMsg));

        room.findViewById(R.id.rbLiveUtilSetting).performClick();
        assertNotNull(LiveRooms.latestPopup().findViewById(R.id.rvMicrophoneClose));
    }

    /** One-to-one: the student answers the lesson's invitation in AnswerQuestionDialog; the server holds each answer. */
    @Test
    public void theOneToOneInvitationIsAnsweredOnTheServer() throws Exception {
        AppState.liveInfo = new Gson().fromJson(LiveRooms.lesson("1002"), LiveBean.class);
        AppState.liveInfo.setTeacherName("王芳");

        answer(R.id.tvSetTheLecture); // later
        assertEquals(2, LiveRooms.lesson("1002").get("comfirmStatus").getAsInt());
        answer(R.id.tvAQCancel);
        JsonElement question = null;
        for (JsonElement q : StandInServer.data().getAsJsonArray("questions")) {
            if ("503".equals(q.getAsJsonObject().get("id").getAsString())) question = q;
        }
        assertEquals("2", question.getAsJsonObject().get("grabStatus").getAsString());
        Dialog dialog = answer(R.id.tvConfirm);

        assertEquals("已解答：128", ((TextView) dialog.findViewById(R.id.tvQuestionSolveNum)).getText().toString());
        assertEquals(1, LiveRooms.lesson("1002").get("comfirmStatus").getAsInt());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("joinRoom", false));
    }

    /** One-to-one: a student who enters the room unconfirmed is asked there; the confirm reaches the server and closes the dialog. */
    @Test
    public void anUnconfirmedStudentConfirmsInTheRoom() throws Exception {
        ImManager.getInstance().release();
        second = LiveRooms.otherSide("11", "1002", true, teacherReceived);
        home.joinRoom(CLASS_1001.replace("1001", "1002").replace("\"liveType\":\"1\"", "\"liveType\":\"2\""));
        LiveRooms.follow(home);
        LiveRooms.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tvConfirm).performClick();
        LiveRooms.until(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        assertEquals(1, LiveRooms.lesson("1002").get("comfirmStatus").getAsInt());
    }

    /** When the teacher ends the class the student is told and leaves; the closed room's lesson clock stops. */
    @Test
    public void theTeachersEndCommandClosesTheRoom() {
        teacher.sendGroupCustomMessage("{\"msg\":\"endLive\",\"status\":3}".getBytes(StandardCharsets.UTF_8), "1001", 2, ignored());
        LiveRooms.press("确定");

        assertTrue(room.isFinishing());
        LiveRooms.shownController.destroy();
        TextView clock = room.findViewById(R.id.tvLiveBackAndTime);
        clock.setText("left");
        for (int i = 0; i < 75; i++) LiveRooms.idle();
        assertEquals("left", clock.getText().toString());
    }

    /** Shows the invitation as the push receiver does and presses one of its buttons; waits until it closes. */
    private Dialog answer(int button) {
        LiveBean live = AppState.liveInfo;
        home.showJoinDialog("滴滴答疑", live.getLiveName(), live.getTeacherName(), live.getLevelCode(),
                live.getQuestionSolveNum(), live.getQuestionTotalNum());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        LiveRooms.until(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void send(String text) {
        teacher.sendGroupTextMessage(text, "1001", 1, ignored());
        LiveRooms.idle();
        LiveRooms.idle();
    }

    private static V2TIMValueCallback<V2TIMMessage> ignored() {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        };
    }
}
