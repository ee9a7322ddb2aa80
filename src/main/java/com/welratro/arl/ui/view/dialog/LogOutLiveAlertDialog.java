/*
 * Confirmation dialog built on android.app.AlertDialog from the dialog_log_out_live layout, with a
 * content text and OK and Cancel buttons whose click listeners the caller supplies. The nested
 * Builder creates the wrapper and forwards content, listeners, show and dismiss to it. show
 * creates and displays a new platform dialog on each call and stores it for dismiss, turning off
 * cancellation by outside touch and by the back key.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;

public class LogOutLiveAlertDialog {
    private ViewHolder viewHolder;
    /**
     * Null until show sets it, so dismiss needs show to have run first.
     */
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    private View contentView = null;
    private Context context = null;

    private LogOutLiveAlertDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(this.context);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_log_out_live, null);
        dialogBuilder.setView(contentView);
        // The holder is bound to the same view given to the builder, so the setters write into
        // what the dialog displays.
        viewHolder = new ViewHolder(contentView);
    }

    static class ViewHolder {
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.tvOk)
        TextView tvOk;
        @BindView(R.id.tvCancel)
        TextView tvCancel;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The listener setters return the builder for chaining; setContent returns nothing.
     */
    public static class Builder {
        private LogOutLiveAlertDialog dialog = null;

        public Builder(Context context) {
            dialog = new LogOutLiveAlertDialog(context);
        }

        public LogOutLiveAlertDialog.Builder setCancelClickListener(View.OnClickListener cancelClickListener) {
            dialog.setCancelClickListener(cancelClickListener);
            return this;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public void setContent(String content) {
            dialog.setContent(content);
        }


        public LogOutLiveAlertDialog.Builder setOkClickListener(View.OnClickListener okClickListener) {
            dialog.setOkClickListener(okClickListener);
            return this;
        }

        public void show() {
            dialog.show();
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

    private void setOkClickListener(View.OnClickListener confirmClickListener) {
        viewHolder.tvOk.setOnClickListener(confirmClickListener);
    }

    public void show() {
        // Any exception while showing or configuring is caught and ignored, so the steps after the
        // failing one are not applied.
        try {
            dialog = dialogBuilder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // Returning true consumes a back key event with repeat count 0; other keys and repeats
            // continue to the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK &&
                            event.getRepeatCount() == 0;
                }
            });
            // Not cancelable, so back and outside touches leave the dialog open until dismiss is
            // called.
            dialog.setCancelable(false);
        } catch (Exception e) {

        }
    }
}
