/*
 * Tests CorrectActivity, the screen where a teacher marks a student's paper, against
 * StandInServer, a local stub backend. The tests read what the activity sent back through paper()
 * and item(). setUp starts and resets the server, then logs in through LoginModel and waits for
 * its callback. Each test opens the activity with PARAMS, either through the teacher home's JS
 * bridge or directly. open() then waits until llCorrectStep holds three step views. The tests
 * drive the verdict checkboxes, the score seekbar, the comment box and the next and previous
 * buttons. waitFor polls the main looper until the screen or the server reaches the expected
 * state.
 */
package com.welratro.arl.ui.work.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratro.arl.JsBridge;
import com.welratro.arl.R;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.work.MathPaperInfo;
import com.welratro.arl.bean.work.MathTopic;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.widget.StepTextView;
import com.welratro.arl.widget.broad.Drawing;
import com.welratro.arl.widget.CustomCheckbox;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.picker.XSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** A teacher corrects student paper 301 (two questions) from the teacher home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorrectWorkTest {
    /**
     * jsonParams for the screen; studentPaperId 301 is the id the completion page URL must carry
     * at the end.
     */
    private static final String PARAMS = "{\"classId\":\"24\",\"studentId\":\"26\",\"paperId\":\"12\",\"studentPaperId\":\"301\"}";

    @Before
    public void setUp() throws Exception {
        // Start is followed by reset, so each test begins from the server's first data and not
        // from what an earlier test wrote.
        StandInServer.start();
        StandInServer.reset();
        // A one-element array, because the callback lambda cannot assign to a local variable.
        boolean[] done = {false};
        LoginReqData req = new LoginReqData();
        req.setUsername("teacher1");
        req.setPassword("tea123456");
        // The callback ignores the code and message; the tests only need to know that the login
        // has finished.
        new LoginModel(RuntimeEnvironment.getApplication()).login(req, (code, msg, data) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    @Test
    public void teacherMarksThePaperAndTheHomeOpensTheCompletionPage() throws Exception {
        MainTeacherActivity home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        // Idles the main looper so the home's web view and its JS interface are in place before
        // they are used.
        shadowOf(Looper.getMainLooper()).idle();
        // The home holds a Tencent X5 WebView; getView gives the platform WebView whose shadow
        // keeps the registered JS interface.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webViewTeacher)).getView();
        ((JsBridge) ((ShadowWebView) shadowOf(web)).getJavascriptInterface(JsBridge.jsInterfaceName)).correctWork(PARAMS);
        // correctWork starts CorrectActivity for a result; the intent is kept so the result can be
        // delivered back to the home later.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        CorrectActivity correct = open(open);

        // question 1 in the MathJax view; a red stroke on its photo, judged right (full score)
        assertTrue(shadowOf((android.webkit.WebView) correct.findViewById(R.id.mjContent)).getLastLoadDataWithBaseURL().data.contains("$2x+3=11$"));
        Drawing drawing = correct.findViewById(R.id.dwCorrectCanvas);
        // A horizontal stroke from 20% to 80% of the canvas width at half its height, so it
        // crosses the middle of the answer photo.
        swipe(drawing, drawing.getWidth() * 0.2f, drawing.getHeight() * 0.5f, drawing.getWidth() * 0.8f, drawing.getHeight() * 0.5f);
        correct.findViewById(R.id.ccAnswerTrue).performClick();
        next(correct);
        // Step view 0 has id "1" on question 1 and "4" on question 2, so this id changing shows
        // the screen has moved on.
        waitFor(() -> "4".equals(step(correct, 0).getStepId()));

        // question 2: wrong, with a comment; the last one finishes the review
        correct.findViewById(R.id.ccAnswerError).performClick();
        ((MultiLineEditText) correct.findViewById(R.id.etAnswerCritique)).setContentText("去括号符号错误");
        next(correct);
        // On the last question, next submits and finishes the screen with RESULT_OK.
        waitFor(correct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(correct).getResultCode());

        JsonObject paper = paper();
        assertEquals("1", paper.get("reviewStatus").getAsString());
        // The total is the sum of the question scores: 10 for the right answer plus 0 for the
        // wrong one.
        assertEquals(10, paper.get("totalScore").getAsInt());
        JsonObject first = item(paper, 0), second = item(paper, 1);
        assertEquals("1", first.get("correctAnswer").getAsString());
        assertEquals(10, first.get("scores").getAsInt());
        assertEquals("0", second.get("correctAnswer").getAsString());
        assertEquals(0, second.get("scores").getAsInt());
        assertEquals("去括号符号错误", second.get("appraisal").getAsString());

        // the picture sent for question 1 holds the red stroke
        String uploaded = first.getAsJsonArray("pics").get(0).getAsString();
        // The picture was uploaded to the stub server and is read back from the URL the activity
        // sent.
        assertTrue(uploaded, uploaded.contains("/files/upload/"));
        Bitmap picture;
        try (InputStream in = new URL(uploaded).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Counts clearly red pixels (red over 180, green and blue under 90); more than 100 means
        // the stroke is in the saved picture.
        int red = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int c = picture.getPixel(x, y);
                if (Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90) red++;
            }
        }
        assertTrue("red pixels: " + red, red > 100);

        // Returns the result to the home as the system would; the home then loads the completion
        // page for paper 301.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(correct).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/director/completion?") && page.contains("studentPaperId=301"));
    }

    @Test
    public void nextWithoutAVerdictStaysAndSendsNothing() throws Exception {
        // Opens the screen directly with the same extra, without going through the home.
        CorrectActivity correct = open(new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class).putExtra("jsonParams", PARAMS));
        next(correct);
        // Waits and idles so that any submit the press caused would already have reached the
        // server before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", step(correct, 0).getStepId());
        // No scParam on the first item means nothing was sent for question 1.
        assertFalse(paper().getAsJsonArray("list").get(0).getAsJsonObject().has("scParam"));
    }

    @Test
    public void previousWithoutAVerdictStaysOnTheQuestion() throws Exception {
        CorrectActivity correct = open(new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class).putExtra("jsonParams", PARAMS));
        correct.findViewById(R.id.ccAnswerTrue).performClick();
        next(correct);
        waitFor(() -> "4".equals(step(correct, 0).getStepId()));
        // The wait gets past the one-second tap window before the previous button is pressed.
        Thread.sleep(1100);
        correct.findViewById(R.id.btLastQuestion).performClick();
        // Idles for about 2 seconds in all instead of using waitFor, because the expected result
        // is that nothing changes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // question 2 is not kept as judged wrong: without a verdict the screen stays on it
        assertEquals("4", step(correct, 0).getStepId());
        // judged now, the next press submits the last question and finishes the review
        correct.findViewById(R.id.ccAnswerError).performClick();
        next(correct);
        waitFor(correct::isFinishing);
        // reviewStatus "1" shows that the whole review was submitted once question 2 had a
        // verdict.
        assertEquals("1", paper().get("reviewStatus").getAsString());
    }

    @Test
    public void scoreFollowsTheSeekbarAgainstTheFullScore() throws Exception {
        CorrectActivity correct = open(new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class).putExtra("jsonParams", PARAMS));
        XSeekBar seek = correct.findViewById(R.id.rsAnswerGrade);
        EditText score = correct.findViewById(R.id.etAnswerScore);
        // Progress 55 on a question worth 10 gives 5.5, and the fraction is dropped, so "5" is
        // shown.
        seek.setProgress(55);
        assertEquals("5", score.getText().toString());
        // A verdict sets the score directly: wrong gives 0 and right gives the full score.
        correct.findViewById(R.id.ccAnswerError).performClick();
        assertEquals("0", score.getText().toString());
        correct.findViewById(R.id.ccAnswerTrue).performClick();
        assertEquals("10", score.getText().toString());

        // a question worth 4: half way gives 2; a worthless or unreadable one counts as 10
        correct.showPapers(papers("4"));
        // showPapers replaces the questions; on a question worth 4, progress 50 gives 2.
        seek.setProgress(50);
        assertEquals("2", score.getText().toString());
        // A full score of "0" falls back to 10, so progress 50 gives 5.
        correct.showPapers(papers("0"));
        seek.setProgress(50);
        assertEquals("5", score.getText().toString());
    }

    @Test
    public void clearingAMarkedPictureKeepsTheVerdictAndComment() throws Exception {
        CorrectActivity correct = open(new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class).putExtra("jsonParams", PARAMS));
        ArrayList<MathPaperInfo> marked = new ArrayList<>();
        // The third argument holds a marked picture list in place of the original one, so clearing
        // should restore the original.
        marked.add(new MathPaperInfo("1", "[\"a.png\"]", "[\"marked.png\"]", new MathTopic("10", "t", "a", new ArrayList<>()), null));
        correct.showPapers(marked);
        correct.findViewById(R.id.ccAnswerError).performClick();
        ((MultiLineEditText) correct.findViewById(R.id.etAnswerCritique)).setContentText("去括号符号错误");
        // rbCorrectClear removes the marks but must leave the verdict and the comment alone.
        correct.findViewById(R.id.rbCorrectClear).performClick();
        assertTrue(((CustomCheckbox) correct.findViewById(R.id.ccAnswerError)).isChecked());
        assertEquals("去括号符号错误", ((MultiLineEditText) correct.findViewById(R.id.etAnswerCritique)).getContentText());
        // After the clear, the paper's yet-paper list is back to the original picture.
        assertEquals("[\"a.png\"]", marked.get(0).getYetPaper());
    }

    @Test
    public void wrongStepsAreSentByStepId() throws Exception {
        CorrectActivity correct = open(new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class).putExtra("jsonParams", PARAMS));
        // Steps 0, 1 and 2 are tapped, then step 1 again, which unselects it; steps 0 and 2 have
        // ids "1" and "3".
        for (int i : new int[] {0, 1, 2, 1}) step(correct, i).findViewById(R.id.rlItemStep).performClick();
        correct.findViewById(R.id.ccAnswerError).performClick();
        next(correct);
        waitFor(() -> "4".equals(step(correct, 0).getStepId()));
        JsonArray sent = item(paper(), 0).getAsJsonArray("wrongStep");
        assertEquals("[\"1\",\"3\"]", sent.toString());
    }

    /**
     * The three step views only appear once the paper's data has loaded, so open waits for them
     * before returning.
     */
    private static CorrectActivity open(Intent intent) throws InterruptedException {
        CorrectActivity correct = Robolectric.buildActivity(CorrectActivity.class, intent).setup().get();
        waitFor(() -> ((LinearLayout) correct.findViewById(R.id.llCorrectStep)).getChildCount() == 3);
        return correct;
    }

    /**
     * A one-question list whose full score is the given string and with no marked pictures.
     */
    private static ArrayList<MathPaperInfo> papers(String score) {
        ArrayList<MathPaperInfo> list = new ArrayList<>();
        list.add(new MathPaperInfo("1", "[\"a.png\"]", null, new MathTopic(score, "t", "a", new ArrayList<>()), null));
        return list;
    }

    /** Taps next a second after the last tap, as the screen ignores faster taps. */
    private static void next(CorrectActivity correct) throws InterruptedException {
        Thread.sleep(1100);
        correct.findViewById(R.id.btNextQuestion).performClick();
    }

    /**
     * The step views are the children of llCorrectStep, in question-step order.
     */
    private static StepTextView step(CorrectActivity correct, int index) {
        return (StepTextView) ((LinearLayout) correct.findViewById(R.id.llCorrectStep)).getChildAt(index);
    }

    /**
     * Reads the first student paper in the stub server's stored data, the one these tests mark.
     */
    private static JsonObject paper() throws Exception {
        return StandInServer.data().getAsJsonArray("studentPapers").get(0).getAsJsonObject();
    }

    private static JsonObject item(JsonObject paper, int index) {
        // scParam is what the activity sent for the question at that index.
        return paper.getAsJsonArray("list").get(index).getAsJsonObject().getAsJsonObject("scParam");
    }

    /**
     * Down, a move to the midpoint, then up, all with the same timestamp.
     */
    private static void swipe(Drawing drawing, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Polls every 20 ms for up to 15 seconds and idles the main looper each time so that posted
     * work runs; the final assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
