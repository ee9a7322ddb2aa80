/*
 * Builds the teacher live-room activity under Robolectric with native graphics, then checks the
 * board view from BoardManager's singleton by rendering it into a bitmap and reading its centre
 * pixel. The pixel is read before a stroke, after it, after undo and after redo. The undo and redo
 * buttons are clicked on the room itself, so the assertions only hold if the room acts on the same
 * board instance that getRenderView returns. Page buttons are checked through the page-index text,
 * and the main looper is drained after each click so that posted updates are applied.
 */
package com.welratro.arl.ui.live.board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.SysConfig;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The teacher's room puts the lesson's board (the whiteboard stand-in) in through BoardManager; a
 * stroke drawn on it goes and comes back with the room's undo and redo buttons; the page number
 * follows the page buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardManagerTest {

    /**
     * Edge in pixels of the square that the board is measured, laid out and rendered at, so the
     * sampled centre is (200, 200).
     */
    private static final int SIZE = 400;

    @Test
    public void undoTakesTheLastStrokeOffTheBoardAndRedoPutsItBack() {
        LiveBean live = new LiveBean();
        live.setId("1001");
        live.setLiveName("free class");
        live.setLiveType("1");
        live.setUserID("11");
        live.setUserName("teacher1");
        live.setUserSign("sig-11");
        live.setUserType("2");
        live.setActualStartTime("2026-12-18 09:00");
        // Set before buildActivity, because setup() runs the room's creation with whatever the
        // static AppState holds at that moment.
        AppState.liveInfo = live;
        AppState.sysConfig = new SysConfig();
        AppState.sysConfig.setImAppid(1400000001);
        AppState.sysConfig.setTrtcAppid(1400000001);
        LiveTeacherActivity room = Robolectric.buildActivity(LiveTeacherActivity.class).setup().get();
        // Drains work the room posted to the main looper during setup before the board is fetched.
        idle();

        View board = BoardManager.getInstance().getRenderView();
        // The board is not laid out by any shown window, so it is measured and laid out by hand at
        // 400x400; otherwise draw could render at zero size and every sample would match.
        board.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, SIZE, SIZE);
        // Sample taken before any stroke, kept as the blank reference that undo must restore.
        int blank = centre(board);
        stroke(board);
        int drawn = centre(board);

        room.findViewById(R.id.tvBoardRepeal).performClick();
        assertEquals(blank, centre(board));
        room.findViewById(R.id.tvBoardReform).performClick();
        assertEquals(drawn, centre(board));
        // The stroke crosses the centre pixel, so after redo that pixel must be red, which fixes
        // the expected pen colour.
        assertEquals(Color.RED, drawn);

        // a page added after the first is shown as page 2 of 2, and back is 1 of 2
        room.findViewById(R.id.ivBoardAddPage).performClick();
        idle();
        // The page index is current/total with each part zero-padded to two digits.
        assertEquals("02/02", ((TextView) room.findViewById(R.id.tvLivePageIndex)).getText().toString());
        room.findViewById(R.id.ivBoardPreviousPage).performClick();
        idle();
        assertEquals("01/02", ((TextView) room.findViewById(R.id.tvLivePageIndex)).getText().toString());
    }

    /** A pen stroke across the middle of the board. */
    private static void stroke(View board) {
        // All events share down time t, and event times step by 10 ms; at y = 200 the x values 20,
        // 200 and 380 carry the line straight through the sampled centre.
        long t = SystemClock.uptimeMillis();
        float y = SIZE / 2f;
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, SIZE / 2f, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, SIZE - 20, y, 0));
    }

    private static int centre(View board) {
        // A fresh ARGB_8888 bitmap on each call, so a sample reflects only the current draw and
        // nothing left from an earlier one.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap.getPixel(SIZE / 2, SIZE / 2);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted UI and callback work
        // finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
