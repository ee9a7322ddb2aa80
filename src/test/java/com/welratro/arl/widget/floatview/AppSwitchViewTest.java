package com.welratro.arl.widget.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welratro.arl.R;
import com.welratro.arl.widget.broad.Drawing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The floating drawing board (AppSwitchView on XFloatView): an overlay window over other apps.
 * Its board fills the window and takes the touches it gets, so the drags here go to the window's
 * own touch listener, as XFloatView hands them to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSwitchViewTest {

    @Test
    public void boardWindowFollowsADragAndSnapsToTheNearestEdge() {
        AppSwitchView floating = new AppSwitchView(RuntimeEnvironment.getApplication());
        floating.show();
        shadowOf(Looper.getMainLooper()).idle();
        Drawing board = floating.findView(R.id.draw_board);
        View window = (View) board.getParent();
        assertTrue(window.isAttachedToWindow());
        assertTrue(board.getCanDraw());

        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float w = screen.widthPixels, h = screen.heightPixels;
        // moving: the window keeps the finger's offset inside it
        touch(floating, window, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f);
        touch(floating, window, MotionEvent.ACTION_MOVE, w * 0.4f, h * 0.5f);
        assertEquals((int) (w * 0.4f) - (int) (w * 0.2f), params(window).x, 1);
        // let go right of the middle, between the top and bottom fifths: the right edge
        touch(floating, window, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f);
        assertEquals((int) w, params(window).x);
        // in the top fifth: the top edge; in the bottom fifth: the bottom edge; else left of the middle: the left edge
        drag(floating, window, w * 0.5f, h * 0.5f, w * 0.3f, h * 0.1f);
        assertEquals(0, params(window).y);
        drag(floating, window, w * 0.5f, h * 0.5f, w * 0.3f, h * 0.9f);
        assertEquals((int) h, params(window).y);
        drag(floating, window, w * 0.5f, h * 0.5f, w * 0.3f, h * 0.5f);
        assertEquals(0, params(window).x);
        // a tap (under 10 px) is no drag: the window stays
        drag(floating, window, w * 0.5f, h * 0.5f, w * 0.5f + 5, h * 0.5f);
        assertEquals(0, params(window).x);
        floating.destroy();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static void drag(AppSwitchView floating, View window, float x0, float y0, float x1, float y1) {
        touch(floating, window, MotionEvent.ACTION_DOWN, x0, y0);
        touch(floating, window, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void touch(AppSwitchView floating, View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        floating.onTouch(window, MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
