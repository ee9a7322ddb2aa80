/*
 * Stand-in for com.xuexiang.xui.widget.button.switchbutton.SwitchButton of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.button.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch (a CompoundButton, as XUI's). */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
