package com.welratro.arl.model.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrerel.app.znet.model.BaseReqData;
import com.welratro.arl.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The live requests against the server stand-in, as the rooms make them. */
@RunWith(RobolectricTestRunner.class)
public class LiveModelTest {

    /** A school list the server refuses comes with no data: its code still reaches the caller. */
    @Test
    public void refusedSchoolListReachesTheCallerWithItsCode() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        AppState.token = "expired";
        int[] code = {0};
        new LiveModel(RuntimeEnvironment.getApplication()).getSchoolList(new BaseReqData(), (c, msg, rows) -> code[0] = c);
        for (int i = 0; i < 500 && code[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(401, code[0]);
    }
}
