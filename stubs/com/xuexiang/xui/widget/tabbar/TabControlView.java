/*
 * Stand-in for com.xuexiang.xui.widget.tabbar.TabControlView of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A row of tabs, one chosen at a time; each tab has a title and a value. */
public class TabControlView extends RadioGroup {

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }

    private String[] values = new String[0];
    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context) {
        this(context, null);
    }

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener((group, checkedId) -> {
            int index = indexOfChild(findViewById(checkedId));
            if (listener != null && index >= 0) {
                listener.newSelection(((RadioButton) getChildAt(index)).getText().toString(), values[index]);
            }
        });
    }

    public TabControlView setItems(String[] items, String[] values, int defaultSelection) {
        removeAllViews();
        this.values = values;
        for (String item : items) {
            RadioButton tab = new RadioButton(getContext());
            tab.setId(generateViewId());
            tab.setText(item);
            tab.setGravity(Gravity.CENTER);
            tab.setButtonDrawable(null);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(Color.LTGRAY));
            tab.setBackground(background);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        check(getChildAt(defaultSelection).getId());
        return this;
    }

    public TabControlView setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
        return this;
    }
}
