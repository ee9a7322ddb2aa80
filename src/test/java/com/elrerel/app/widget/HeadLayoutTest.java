/*
 * Builds a HeadLayout from an attribute set and another with none, then checks its title text, the
 * right text's visibility, the bottom view's visibility and what a tap on back does. With a back
 * listener set, the tap runs the listener and the screen stays open. Without one, the tap finishes
 * the activity passed in as context.
 */
package com.elrerel.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrerel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar a screen's layout can hold: set up from its attributes; back closes the screen unless a listener takes it. */
@RunWith(RobolectricTestRunner.class)
public class HeadLayoutTest {

    @Test
    public void titleBarFromItsAttributesAndBackClosesTheScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // buildAttributeSet supplies these values the way inflating a layout would.
        HeadLayout head = new HeadLayout(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.head_title, "作业批改")
                .addAttribute(R.attr.head_right_text, "提交")
                .addAttribute(R.attr.head_hide_bottom, "true")
                .build());
        assertEquals("作业批改", ((TextView) head.findViewById(R.id.tvHeadTitle)).getText().toString());
        assertEquals(View.VISIBLE, head.findViewById(R.id.tvRightTitle).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.ivBottom).getVisibility());

        boolean[] back = {false};
        head.setOnBackListener(() -> back[0] = true);
        head.findViewById(R.id.ivBack).performClick();
        assertTrue(back[0]);
        // The listener took the tap, so the activity was not asked to finish.
        assertFalse(screen.isFinishing());

        // No attributes and no listener: the defaults keep the bottom view visible, and back falls
        // through to the activity.
        HeadLayout plain = new HeadLayout(screen);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.ivBottom).getVisibility());
        plain.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
