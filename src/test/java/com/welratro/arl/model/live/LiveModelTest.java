package com.welratro.arl.model.live;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static org.junit.Assert.assertEquals;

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
        await("the school list's answer", () -> code[0] != 0);
        assertEquals(401, code[0]);
    }
}
