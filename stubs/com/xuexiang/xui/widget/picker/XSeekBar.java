/*
 * Stand-in for com.xuexiang.xui.widget.picker.XSeekBar of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar between a minimum and a maximum that reports every new value. */
public class XSeekBar extends SeekBar {

    public interface OnSeekBarListener {
        void onValueChanged(XSeekBar seekBar, int newValue);
    }

    private OnSeekBarListener listener;

    public XSeekBar(Context context) {
        this(context, null);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onValueChanged(XSeekBar.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        this.listener = listener;
    }

    public void setDefaultValue(int value) {
        setProgress(value);
    }

    public int getSelectedNumber() {
        return getProgress();
    }
}
