package com.welratro.arl.widget.broad.simple;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welratro.arl.R;
import com.welratro.arl.widget.broad.Drawing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawing sample: started by name, it shows a cleared board ready to draw on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithAClearedBoard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Drawing board = activity.findViewById(R.id.draw_board);
        assertNull(board.getBackground());
        assertTrue(board.getCanDraw());
    }
}
