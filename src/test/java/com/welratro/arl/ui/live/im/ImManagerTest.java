/*
 * Runs two IM clients in one Robolectric process: the teacher side, joined through ImManager's
 * singleton, and a separate V2TIMManager logged in as the student, both in the group whose ID is
 * the live ID. What the teacher receives is seen on EventBus, where the test registers itself and
 * collects each EventEntity. What the student receives comes from its custom-message listener.
 * Each direction is checked after the main looper is drained, and stored history is read back
 * through loadMessages. tearDown releases the manager, logs the student out and unregisters, so
 * each test joins afresh.
 */
package com.welratro.arl.ui.live.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elrerel.app.util.JsonUtils;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.welratro.arl.bean.im.ImMsgInfo;
import com.welratro.arl.bean.resp.SysConfig;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.entry.EventEntity;
import com.welratro.arl.session.AppState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's app joins the lesson's IM group through ImManager; a student is a second client of
 * the IM stand-in and talks to it over the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    /**
     * One app id is used both for the teacher's SysConfig and for the student's initSDK, so both
     * clients start in the same app.
     */
    private static final int IM_APP_ID = 1400000001;
    /**
     * Filled by onEvent for each EventEntity posted while the test is registered; joinLesson
     * clears it after the join event, so tests see only later traffic.
     */
    private final List<EventEntity<?>> events = new ArrayList<>();
    /**
     * Custom-message payloads delivered to the student, decoded as UTF-8, in arrival order.
     */
    private final List<String> studentReceived = new ArrayList<>();
    /**
     * Send callback whose results are ignored; delivery is asserted through events and
     * studentReceived instead.
     */
    private final V2TIMValueCallback<V2TIMMessage> ignored = new V2TIMValueCallback<V2TIMMessage>() {
        @Override
        public void onSuccess(V2TIMMessage message) {
        }

        @Override
        public void onError(int code, String desc) {
        }
    };
    /**
     * Assigned only in joinLesson, and tearDown calls logout on it, so every test must call
     * joinLesson or tearDown throws on null.
     */
    private V2TIMManager student;

    /**
     * EventBus finds this method through the annotation once register(this) has run, and it
     * accepts an EventEntity of any data type.
     */
    @Subscribe
    public void onEvent(EventEntity<?> entity) {
        events.add(entity);
    }

    @After
    public void tearDown() {
        ImManager.getInstance().release();
        student.logout(null);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void commandsAndMessagesCrossTheLessonGroupBothWays() {
        joinLesson("1001");

        ImMsgInfo raiseHand = new ImMsgInfo();
        raiseHand.setStatus(2);
        raiseHand.setMsg("RaiseHand");
        // Sent as custom bytes with status 2 and msg RaiseHand, and expected back on the teacher
        // side as an event of type 2.
        student.sendGroupCustomMessage(JsonUtils.toJson(raiseHand).getBytes(StandardCharsets.UTF_8), "1001", 2, ignored);
        ImMsgInfo micOpened = new ImMsgInfo();
        micOpened.setMsgId("m1");
        micOpened.setUserId("27");
        micOpened.setUserName("student2");
        micOpened.setType(5);
        student.sendGroupTextMessage(JsonUtils.toJson(micOpened), "1001", 1, ignored);
        idle();

        // Events keep send order: the custom message comes first as type 2, and the text message
        // second as type 1, each carrying the parsed ImMsgInfo as data.
        assertEquals(2, events.size());
        assertEquals(Integer.valueOf(2), events.get(0).getType());
        assertEquals("RaiseHand", ((ImMsgInfo) events.get(0).getData()).getMsg());
        assertEquals(Integer.valueOf(1), events.get(1).getType());
        ImMsgInfo received = (ImMsgInfo) events.get(1).getData();
        assertEquals(Integer.valueOf(5), received.getType());
        // For a type 5 message, getMsgText builds the display line from userName.
        assertEquals("student2打开了麦克风", ImManager.getInstance().getMsgText(received));
        // Only the text message lands in stored history for group 1001; the custom command does
        // not.
        assertEquals(1, history("1001").size());

        // A one-element array lets the lambda hand back its result, because a lambda can only
        // capture effectively final locals.
        ImMsgInfo[] answer = {null};
        ImManager.getInstance().sendCommand("endLive", 3, info -> {
            answer[0] = info;
            // The callback must return a value; null is returned because nothing more is needed.
            return null;
        }, true);
        idle();
        // msgCode 0 in the answer marks the send as accepted, and the student must then see the
        // command as custom data with msg and status intact.
        assertEquals(Integer.valueOf(0), answer[0].getMsgCode());
        ImMsgInfo endLive = JsonUtils.fromJson(studentReceived.get(0), ImMsgInfo.class);
        assertEquals("endLive", endLive.getMsg());
        assertEquals(Integer.valueOf(3), endLive.getStatus());
    }

    @Test
    public void aTextThatIsNoLessonMessageIsDropped() {
        // A different live ID from the other test, so group traffic and history from one test
        // cannot be counted in the other.
        joinLesson("1002");

        // Plain text that is not lesson-message JSON; it must produce neither an event nor a
        // history entry.
        student.sendGroupTextMessage("举手", "1002", 1, ignored);
        idle();

        assertTrue(events.isEmpty());
        assertTrue(history("1002").isEmpty());
    }

    /** The teacher joins through ImManager (creating the group); the student logs in and joins. */
    private void joinLesson(String liveId) {
        LiveBean live = new LiveBean();
        live.setId(liveId);
        live.setLiveName("free class");
        live.setUserID("11");
        live.setUserName("teacher1");
        live.setUserSign("sig-11");
        live.setUserType("2");
        AppState.liveInfo = live;
        AppState.sysConfig = new SysConfig();
        AppState.sysConfig.setImAppid(IM_APP_ID);
        // Registered before joinRoom so that the join result is captured and events.get(0) is the
        // joinSuccess event.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImManager.getInstance().joinRoom(activity);
        idle();
        assertEquals("joinSuccess", events.get(0).getDesc());
        events.clear();

        // A second manager instance, apart from the one ImManager uses, so that one process acts
        // as two logged-in users.
        student = V2TIMManager.createInstance();
        student.initSDK(activity, IM_APP_ID, new V2TIMSDKConfig(), null);
        student.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                studentReceived.add(new String(customData, StandardCharsets.UTF_8));
            }
        });
        // Null callbacks: login and join results are not checked here, and idle() at the end lets
        // both complete before messages are sent.
        student.login("27", "sig-27", null);
        student.joinGroup(liveId, null, null);
        idle();
    }

    private List<ImMsgInfo> history(String liveId) {
        List<ImMsgInfo> list = new ArrayList<>();
        // The list is returned without draining the looper, so it counts only entries the callback
        // delivers before loadMessages returns.
        ImManager.getInstance().loadMessages(liveId, messages -> {
            list.addAll(messages);
            return null;
        });
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
