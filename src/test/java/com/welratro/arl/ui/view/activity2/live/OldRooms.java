/*
 * Prepares an older live room for a test. enter restarts the server, logs the user in to the live
 * rooms, and starts a second IM client for the other party on lesson 1001, which adds what it
 * receives to heard. It then stores the lesson in AppState.liveInfo and builds the room activity.
 * hand and shots read server state for assertions. other stays set after enter so the test's
 * teardown can log that client out.
 */
package com.welratro.arl.ui.view.activity2.live;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.imsdk.v2.V2TIMManager;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveRooms;
import com.welratro.arl.ui.view.activity2.Screens;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** What the older live rooms' tests share: the room started by intent with the lesson in AppState as the homes leave it, the other side a second IM client. */
class OldRooms {

    final List<String> heard = new ArrayList<>();
    V2TIMManager other;

    <T extends Activity> Activity enter(Class<T> room, String user, String password, String otherId, String who) throws Exception {
        Screens.startServer();
        LiveRooms.logIn(user, password);
        other = LiveRooms.otherSide(otherId, "1001", true, heard);
        // who is spliced into the JSON as raw fields, so it must be comma-separated name and value
        // pairs with no braces of its own.
        AppState.liveInfo = new Gson().fromJson("{\"id\":\"1001\",\"liveName\":\"class\",\"liveType\":\"1\"," + who + "}", LiveBean.class);
        Activity shown = Robolectric.buildActivity(room).setup().get();
        // LiveRooms.idle is run thirty times before the room is handed to the test.
        for (int i = 0; i < 30; i++) LiveRooms.idle();
        return shown;
    }

    /**
     * Returns handStatus for the member of lesson 1001 with that studentId, or null if no member
     * matches; any exception is rethrown as AssertionError.
     */
    static String hand(String studentId) {
        try {
            for (JsonElement m : LiveRooms.lesson("1001").getAsJsonArray("members")) {
                if (studentId.equals(m.getAsJsonObject().get("studentId").getAsString())) return m.getAsJsonObject().get("handStatus").getAsString();
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static com.google.gson.JsonArray shots() {
        try {
            return StandInServer.data().getAsJsonArray("screenshots");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
