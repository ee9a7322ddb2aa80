package com.welratro.arl.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The board over a page in DrawingWebActivity (a BoardDragView), shown and dragged in move mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class DrawingBoardTest {

    @Test
    public void boardIsDraggedAndKeptPartlyOnScreen() {
        // the screen size the homes (Base2Activity) keep for the board's bounds
        AppState.screenWidth = 1280;
        AppState.screenHeight = 800;
        DrawingWebActivity page = Robolectric.buildActivity(DrawingWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/res/1.html")).setup().get();
        page.findViewById(R.id.rbDrawUtilBoard).performClick();
        page.findViewById(R.id.rbDrawUtilMouse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View board = page.findViewById(R.id.llDrawContentView);
        assertEquals(View.VISIBLE, board.getVisibility());
        int left = board.getLeft(), top = board.getTop(), width = board.getWidth();

        drag(board, 100, 50);
        assertEquals(left + 100, board.getLeft());
        assertEquals(top + 50, board.getTop());
        assertEquals(width, board.getWidth());
        // far off to the left and above: 300 dp of it stay on screen, and its top stays on it
        drag(board, -3000, -3000);
        assertEquals(-(width - 300), board.getLeft());
        assertEquals(0, board.getTop());
    }

    private static void drag(View board, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }
}
