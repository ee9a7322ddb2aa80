/*
 * Wraps an android.app.AlertDialog showing the dialog_html_js layout with a title, a content text
 * and OK and Cancel buttons; the teacher info block is hidden at construction. Callers go through
 * the nested Builder, which creates the wrapper once and forwards each setter, so texts and
 * listeners are written straight onto the bound views. show creates and displays the platform
 * dialog and stores it, so dismiss must not be called before show. Once shown, the dialog cannot
 * be cancelled by the back key or an outside touch; closing it is left to dismiss, for example
 * from a button listener.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.widght.ScoreLinearLayout;

public class HtmlJsAlertDialog {

    private final ViewHolder viewHolder;
    private final AlertDialog.Builder builder;

    /**
     * Null until show runs; each show stores a newly created dialog here, so dismiss acts only on
     * the most recently shown one.
     */
    private AlertDialog dialog = null;

    private HtmlJsAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_html_js, null);
        builder.setView(view);
        viewHolder = new ViewHolder(view);
        // The teacher name and question counts stay hidden; nothing in this class makes this block
        // visible again.
        viewHolder.llTeacherMsg.setVisibility(View.GONE);
    }

    /**
     * Holds the views found in the inflated layout; the fields are package-private so the binding
     * class in this package can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.tvOk)
        TextView tvOk;
        @BindView(R.id.tvCancel)
        TextView tvCancel;
        @BindView(R.id.tvTeacherName)
        TextView tvTeacherName;
        @BindView(R.id.tvQuestionSolveNum)
        TextView tvQuestionSolveNum;
        @BindView(R.id.tvQuestionTotalNum)
        TextView tvQuestionTotalNum;
        @BindView(R.id.llTeacherMsg)
        View llTeacherMsg;
        @BindView(R.id.score)
        ScoreLinearLayout score;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The listener setters return this for chaining, while setContent, setTitle and
     * setCancelVisible return nothing and must be called as separate statements.
     */
    public static class Builder {
        private final HtmlJsAlertDialog dialog;

        public Builder(Context context) {
            dialog = new HtmlJsAlertDialog(context);
        }

        public Builder setCancelClickListener(View.OnClickListener cancelClickListener) {
            dialog.setCancelClickListener(cancelClickListener);
            return this;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public void setContent(String content) {
            dialog.setContent(content);
        }

        public void setCancelVisible(boolean visible) {
            dialog.setCancelVisible(visible);
        }


        public Builder setOkClickListener(View.OnClickListener confirmClickListener) {
            dialog.setOkClickListener(confirmClickListener);
            return this;
        }

        public void show() {
            dialog.show();
        }

        public void setTitle(String title) {
            dialog.setTitle(title);
        }
    }


    private void setCancelClickListener(View.OnClickListener cancelClickListener) {
        viewHolder.tvCancel.setOnClickListener(cancelClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void setContent(String content) {
        viewHolder.tvContent.setText(content);
    }

    /**
     * OK stays visible in both cases; the flag only toggles Cancel, so false gives a single-button
     * dialog, and GONE also removes the space Cancel took.
     */
    private void setCancelVisible(boolean visible) {
        if (visible) {
            viewHolder.tvOk.setVisibility(View.VISIBLE);
            viewHolder.tvCancel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOk.setVisibility(View.VISIBLE);
            viewHolder.tvCancel.setVisibility(View.GONE);
        }
    }

    private void setOkClickListener(View.OnClickListener confirmClickListener) {
        viewHolder.tvOk.setOnClickListener(confirmClickListener);
    }

    private void setTitle(String title) {
        viewHolder.tvTitle.setText(title);
    }

    public void show() {
        // Any exception while showing or configuring is caught and ignored, so show returns
        // normally and the steps after the failing one are not applied.
        try {
            // builder.show creates and displays a new AlertDialog each call; the settings below
            // are applied after it is on screen.
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            // getWindow can return null, so the blur flag is cleared only when a window exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            }
            // Returning true consumes a back key event whose repeat count is 0; other keys and
            // repeats fall through to the dialog's normal handling.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0;
            });
            // With cancelable off, neither back nor an outside touch cancels the dialog.
            dialog.setCancelable(false);
        } catch (Exception e) {

        }
    }
}
