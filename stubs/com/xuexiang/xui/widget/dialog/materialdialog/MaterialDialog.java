/*
 * Stand-in for com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A dialog with a title, a message or a custom view, and positive and negative buttons. */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private int customViewRes;
        private boolean wrapInScrollView;
        private boolean cancelable = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a button press also closes the dialog (it does unless told otherwise). */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    private MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setPadding(0, 0, 0, padding / 2);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            root.addView(content);
        }
        if (builder.customViewRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.customViewRes, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE, builder.autoDismiss);
        addButton(buttons, builder.positiveText, builder.onPositive, DialogAction.POSITIVE, builder.autoDismiss);
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private void addButton(LinearLayout buttons, CharSequence text, SingleButtonCallback callback,
                           DialogAction action, boolean autoDismiss) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(button);
    }
}
