package com.welratro.arl.ui.view.activity2.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welratro.arl.R;
import com.welratro.arl.ui.live.LiveRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The older student room, nothing in the tree starts it: started by intent, the teacher on the other IM side. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class StudentOldLiveActivityTest {

    private final OldRooms rooms = new OldRooms();
    private final List<String> heard = rooms.heard;

    @After
    public void tearDown() {
        if (rooms.other != null) rooms.other.logout(null);
    }

    /** Student: enters, chats to the class, raises a hand to the server and the teacher. */
    @Test
    public void theStudentChatsAndRaisesAHand() throws Exception {
        Activity room = rooms.enter(StudentOldLiveActivity.class, "student1", "stu123456", "11", "\"userType\":\"1\",\"userID\":\"李雷\",\"userName\":\"李雷\",\"userSign\":\"sig-26\"");

        ((EditText) room.findViewById(R.id.etMsg)).setText("老师好");
        room.findViewById(R.id.tvSendMsg).performClick();
        LiveRooms.until(() -> heard.stream().anyMatch(m -> m.contains("老师好")));
        assertTrue(heard.toString(), heard.stream().anyMatch(m -> m.contains("老师好")));

        room.findViewById(R.id.rbHandSet).performClick();
        LiveRooms.until(() -> heard.stream().anyMatch(m -> m.contains("\"type\":15")));
        assertEquals("2", OldRooms.hand("26"));
        assertTrue(heard.toString(), heard.stream().anyMatch(m -> m.contains("\"type\":15")));
    }

}
