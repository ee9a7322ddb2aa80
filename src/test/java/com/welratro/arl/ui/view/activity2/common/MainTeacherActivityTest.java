package com.welratro.arl.ui.view.activity2.common;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.clickInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.findInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertArrayEquals;

import android.os.Environment;

import com.google.gson.JsonElement;
import com.othershe.calendarview.bean.DateBean;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.ui.view.activity2.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class MainTeacherActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    /** The appointment status the server's stand-in holds for the question. */
    private static String questionStatus(String id) {
        try {
            for (JsonElement q : StandInServer.data().getAsJsonArray("questions")) {
                if (id.equals(q.getAsJsonObject().get("id").getAsString())) {
                    return q.getAsJsonObject().get("appointmentStatus").getAsString();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void teacherAcceptsThenRefusesTheDaysFirstAppointment() throws Exception {
        MainTeacherActivity home = logInTo(MainTeacherActivity.class, "teacher1", "tea123456");
        Calendar today = Calendar.getInstance();
        DateBean day = new DateBean();
        day.setSolar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        Method select = MainTeacherActivity.class.getDeclaredMethod("onCalendarDaySelected", DateBean.class);
        select.setAccessible(true);
        select.invoke(home, day);

        // Today's first slot holds question 501, asked for (status 1).
        await("the day's schedule", () -> findInDialogs("同意") != null);
        clickInDialogs("同意");
        await("the acceptance", () -> "2".equals(questionStatus("501")));
        await("the reloaded schedule", () -> findInDialogs("拒绝") != null);
        clickInDialogs("拒绝");
        await("the refusal", () -> "3".equals(questionStatus("501")));
    }

    @Test
    public void downloadFileSavesThePaperTheServerServes() throws Exception {
        MainTeacherActivity home = logInTo(MainTeacherActivity.class, "teacher1", "tea123456");
        DownloadReqData paper = new DownloadReqData();
        paper.setType("task");
        paper.setPaperDraftId("12");
        paper.setGenerateType("1");
        paper.setFileName("单元测试");
        home.downloadFile(paper);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "示例学堂/我的作业/单元测试_121.pdf");
        await("the saved paper", () -> saved.length() > 0);
        byte[] served;
        try (InputStream in = new URL(StandInServer.start() + "files/pdf/paper-12.pdf").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }
}
