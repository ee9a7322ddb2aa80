/*
 * Stand-in for com.xuexiang.xui.widget.edittext.MultiLineEditText of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/** A multi-line text field. */
public class MultiLineEditText extends EditText {

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setGravity(Gravity.TOP | Gravity.START);
        setMinLines(3);
    }

    public String getContentText() {
        return getText().toString();
    }

    public void setContentText(String content) {
        setText(content);
    }
}
