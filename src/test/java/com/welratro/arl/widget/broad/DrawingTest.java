/*
 * Tests the Drawing layer on a 200 by 200 FrameLayout, with a green View in place of the answer
 * photo and the layer on top. The frame is measured and laid out by hand, and the layer gets a red
 * pen of size 5 and pen type 1. Each test swipes on the layer, then save() renders the whole frame
 * into a bitmap and reads single pixels. Strokes and shape type 3 show up red. Pen type 2 wipes
 * back to the photo, and clear(false) removes what is left. With setCanDraw(false) the layer
 * declines the touch and draws nothing.
 */
package com.welratro.arl.widget.broad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The red-pen layer as homework correction uses it: over the answer photo, saved together with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    /**
     * Any pixel read back as this color shows the photo beneath the layer.
     */
    private static final int PHOTO = Color.GREEN;
    private FrameLayout work;
    private Drawing drawing;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        work = new FrameLayout(context);
        View photo = new View(context);
        photo.setBackgroundColor(PHOTO);
        drawing = new Drawing(context);
        work.addView(photo);
        work.addView(drawing);
        // The frame is never attached to a window, so it is measured and laid out by hand; both
        // children fill the 200 by 200 area, and touch coordinates match bitmap pixels.
        work.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        work.layout(0, 0, 200, 200);
        drawing.setPenColor(Color.RED);
        drawing.setPenSize(5);
        drawing.setPenType(1);
    }

    @Test
    public void strokesAndShapesAreSavedOverThePhoto() {
        // A line at y 50 from x 20 to 180, so pixel (100, 50) lies on it.
        swipe(20, 50, 180, 50);
        // Shape type 3 draws an outlined rectangle from (40, 100) to (160, 180): (40, 140) lies on
        // the left edge, (100, 180) on the bottom edge, and (100, 140) inside it stays the photo
        // color.
        drawing.setShapeType(3);
        swipe(40, 100, 160, 180);

        Bitmap saved = save();
        assertEquals(Color.RED, saved.getPixel(100, 50));
        // a rectangle from corner to corner, drawn as an outline
        assertEquals(Color.RED, saved.getPixel(40, 140));
        assertEquals(Color.RED, saved.getPixel(100, 180));
        assertEquals(PHOTO, saved.getPixel(100, 140));
    }

    @Test
    public void eraserAndClearWipeBackToThePhoto() {
        swipe(20, 50, 180, 50);
        swipe(20, 150, 180, 150);
        // Pen type 2 retraces only the first line, so y 50 goes back to the photo while the line
        // at y 150 stays red.
        drawing.setPenType(2);
        swipe(20, 50, 180, 50);

        Bitmap saved = save();
        assertEquals(PHOTO, saved.getPixel(100, 50));
        assertEquals(Color.RED, saved.getPixel(100, 150));

        // clear(false) also removes the line at y 150 that the eraser left.
        drawing.clear(false);
        assertEquals(PHOTO, save().getPixel(100, 150));
    }

    @Test
    public void touchesPassThroughWhileDrawingIsOff() {
        // With drawing off, the layer declines the down event, so touches go to the views beneath
        // it and nothing is drawn.
        drawing.setCanDraw(false);
        assertFalse(swipe(20, 50, 180, 50));
        assertEquals(PHOTO, save().getPixel(100, 50));
    }

    /** Returns whether the layer took the touch. */
    private boolean swipe(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // Only the down event's result is returned, because it decides whether the layer receives
        // the rest of the gesture.
        boolean taken = drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
        return taken;
    }

    /** The work area drawn the way the correction screen saves it. */
    private Bitmap save() {
        // The bitmap is filled white before the frame draws the photo and then the layer, in child
        // order, so the pixels match what the correction screen saves.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        work.draw(canvas);
        return bitmap;
    }
}
