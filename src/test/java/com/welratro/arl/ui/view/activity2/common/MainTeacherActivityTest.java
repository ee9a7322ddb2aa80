/*
 * Tests the teacher home after a real login. Each test starts from a reset server and reaches a
 * feature by its public path: the calendar day handler, the change-account dialog, or
 * downloadFile. Server effects are then awaited in StandInServer.data() through row, which matches
 * any field. The float-window test builds and binds LiveingWindowsService by hand to put the home
 * into its lesson state before the account is changed.
 */
package com.welratro.arl.ui.view.activity2.common;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.awaitStarted;
import static com.welratro.arl.ui.view.activity2.Screens.chooseToday;
import static com.welratro.arl.ui.view.activity2.Screens.clickInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.dialogWith;
import static com.welratro.arl.ui.view.activity2.Screens.findInDialogs;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welratro.arl.R;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveActivity;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.service.LiveingWindowsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class MainTeacherActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    /** The row of the stand-in's table whose field holds the value, or null. */
    private static JsonObject row(String table, String field, String value) {
        // Each row's field is read as a string, so a numeric value in the JSON also matches its
        // text form. The first match is returned, or null if none matches. A missing table or
        // field ends in AssertionError.
        try {
            for (JsonElement row : StandInServer.data().getAsJsonArray(table)) {
                if (value.equals(row.getAsJsonObject().get(field).getAsString())) return row.getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void teacherAcceptsThenRefusesTheDaysFirstAppointment() throws Exception {
        // onCalendarDaySelected is the teacher home's private day handler, called here with
        // today's date.
        chooseToday(logInTo(MainTeacherActivity.class, "teacher1", "tea123456"), "onCalendarDaySelected");

        // Today's first slot holds question 501, asked for (status 1).
        await("the day's schedule", () -> findInDialogs("同意") != null);
        clickInDialogs("同意");
        // Accepting sets question 501's appointmentStatus from 1 to 2.
        await("the acceptance", () -> "2".equals(row("questions", "id", "501").get("appointmentStatus").getAsString()));
        // After accepting, the schedule reloads and the same slot offers a refuse button, which
        // sets the status to 3.
        await("the reloaded schedule", () -> findInDialogs("拒绝") != null);
        clickInDialogs("拒绝");
        await("the refusal", () -> "3".equals(row("questions", "id", "501").get("appointmentStatus").getAsString()));
    }

    /** The teacher deletes today's first slot, then adds a free time; the server holds both changes. */
    @Test
    public void teacherDeletesASlotThenAddsAFreeTime() throws Exception {
        chooseToday(logInTo(MainTeacherActivity.class, "teacher1", "tea123456"), "onCalendarDaySelected");
        await("the day's schedule", () -> findInDialogs("删除") != null);
        clickInDialogs("删除");
        // Deleting removes schedule time 701 from the server, and row then returns null for it.
        await("the deletion", () -> row("scheduleTimes", "id", "701") == null);

        clickInDialogs("新增时间");
        // The add-time dialog is the one holding tvAdd, opened by the new-time button of the
        // schedule dialog.
        Dialog times = dialogWith(R.id.tvAdd);
        ((EditText) times.findViewById(R.id.etTitle)).setText("周末答疑");
        times.findViewById(R.id.tvAdd).performClick();   // the pickers' first values: the day, 01:00, 30 minutes
        times.findViewById(R.id.tvOk).performClick();
        await("the new free time", () -> row("scheduleTimes", "title", "周末答疑") != null);
        JsonObject added = row("scheduleTimes", "title", "周末答疑");
        // LocalDate.now() prints as year-month-day, so the expected value is today's date, then
        // the pickers' 01:00 start, then 01:30, which is 30 minutes later.
        assertEquals(LocalDate.now() + " 01:00-01:30", added.get("scheduleDate").getAsString() + " "
                + added.get("startTime").getAsString() + "-" + added.get("endTime").getAsString());
    }

    /** With a lesson in the float window, picking an account offers the lesson back instead of switching. */
    @Test
    public void changeAccountDuringALessonInTheFloatWindowReopensTheLesson() {
        MainTeacherActivity home = logInTo(MainTeacherActivity.class, "teacher1", "tea123456");
        String token = AppState.token;
        // A lesson is put in AppState with user type 2, and the window service is bound through
        // LiveActivity's static connection, so the home sees a running lesson in the float window.
        AppState.liveInfo = new LiveBean();
        AppState.liveInfo.setUserType("2");
        Intent bind = new Intent(home, LiveingWindowsService.class).putExtra("userId", "11");
        LiveingWindowsService window = Robolectric.buildService(LiveingWindowsService.class, bind).create().get();
        LiveActivity.serviceConnection.onServiceConnected(new ComponentName(home, LiveingWindowsService.class), window.onBind(bind));

        home.findViewById(R.id.ivChangeAccount).performClick();
        ((GridView) dialogWith(R.id.gvAccount).findViewById(R.id.gvAccount)).performItemClick(null, 0, 0);
        await("the lesson question", () -> findInDialogs("当前正在直播，是否关闭直播退出当前账号！") != null);
        clickInDialogs("确定");

        // Confirming opens LiveLoadingActivity with pageShowTime 0, and the unchanged token shows
        // no account switch took place.
        assertEquals(0, awaitStarted(home, LiveLoadingActivity.class).getIntExtra("pageShowTime", -1));
        assertEquals(token, AppState.token);
    }

    @Test
    public void downloadFileSavesThePaperTheServerServes() throws Exception {
        // The saved name is the file name, an underscore, the draft id and the generate type:
        // draft 12 with type 1 gives _121, and for the handout draft 7 gives _71.
        assertDownloadSaves("task", "12", "我的作业/单元测试_121.pdf", "pdf/paper-12.pdf");
    }

    /** Type "handout" takes the handout's own endpoint and folder. */
    @Test
    public void downloadFileSavesTheHandoutTheServerServes() throws Exception {
        assertDownloadSaves("handout", "7", "我的讲义/单元测试_71.pdf", "pdf/handout-7.pdf");
    }

    /**
     * Logs in as the teacher, calls downloadFile directly, and waits until the expected file under
     * the public Documents folder has bytes. The file is then compared with the server's copy.
     */
    private static void assertDownloadSaves(String type, String draftId, String path, String file) throws Exception {
        MainTeacherActivity home = logInTo(MainTeacherActivity.class, "teacher1", "tea123456");
        DownloadReqData download = new DownloadReqData();
        download.setType(type);
        download.setPaperDraftId(draftId);
        download.setGenerateType("1");
        download.setFileName("单元测试");
        home.downloadFile(download);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "示例学堂/" + path);
        await("the saved file", () -> saved.length() > 0);
        byte[] served;
        // The value StandInServer.start() returns is used as the base address for the served file.
        try (InputStream in = new URL(StandInServer.start() + "files/" + file).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }
}
