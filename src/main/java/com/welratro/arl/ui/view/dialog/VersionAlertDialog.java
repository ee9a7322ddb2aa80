/*
 * Shows a version update prompt from dialog_version: a message taken from the version data, a
 * confirm button, a cancel button that hides for forced updates, and a loading text that can swap
 * places with the button bar. The nested Builder creates the wrapper and forwards each call,
 * mostly returning itself for chaining. bindVersion decides from the force flag, the force number
 * and the app's own version code whether the update is forced, then applyForceState hides or shows
 * cancel and its divider and fills the message. showLoading and showContent switch between the
 * loading text and the bottom bar, and show displays a non-cancelable dialog and stores it for
 * dismiss.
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

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.ui.view.utils.CommonUtils;

public class VersionAlertDialog {
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    private TextView messageView = null;
    private TextView loadingView = null;
    private View bottomLayout = null;
    private View dividerLine = null;
    private View contentView = null;
    private Context context = null;

    /**
     * Read by applyForceState for the remark, so it must be set before that runs, which
     * bindVersion does as its first step.
     */
    private QueryNewestVersionRespData versionInfo;

    private VersionAlertDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(this.context);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_version, null);
        messageView = contentView.findViewById(R.id.dialog_message);
        cancelButton = contentView.findViewById(R.id.dialog_button_cancel);
        confirmButton = contentView.findViewById(R.id.dialog_button_confirm);
        loadingView = contentView.findViewById(R.id.loading);
        bottomLayout = contentView.findViewById(R.id.ll_bottom_layout);
        dividerLine = contentView.findViewById(R.id.vLine);
        contentView.getWidth();
        contentView.getHeight();
        dialogBuilder.setView(contentView);
    }

    public static class Builder {
        private VersionAlertDialog dialog = null;

        /**
         * Builder Constructor
         *
         * @param inContext context
         */
        public Builder(Context inContext) {
            dialog = new VersionAlertDialog(inContext);
        }

        // 绑定提示数据
        public VersionAlertDialog.Builder bindVersion(QueryNewestVersionRespData versionInfo) {
            dialog.bindVersion(versionInfo);
            return this;
        }

        public VersionAlertDialog.Builder setLoadingText(String message) {
            dialog.setLoadingText(message);
            return this;
        }

        public VersionAlertDialog.Builder setCancelButton(String cancel, View.OnClickListener listener) {
            dialog.setCancelButton(cancel, listener);
            return this;
        }

        // 取消显示对话框
        public void dismiss() {
            dialog.dismiss();
        }

        // 显示内容
        public VersionAlertDialog.Builder showContent() {
            dialog.showContent();
            return this;
        }

        // 设置”确定“按钮上的显示文字、点击事件
        public VersionAlertDialog.Builder setConfirmButton(String confirm, View.OnClickListener listener) {
            dialog.setConfirmButton(confirm, listener);
            return this;
        }


        // 显示提示对话框
        public void show() {
            dialog.show();
        }

        //显示加载文字提示
        public VersionAlertDialog.Builder showLoading() {
            dialog.showLoading();
            return this;
        }


    }

    private void dismiss() {
        dialog.dismiss();
    }

    /**
     * versionInfo must not be null, since its getters are called without a check.
     */
    private void bindVersion(QueryNewestVersionRespData versionInfo) {
        this.versionInfo = versionInfo;
        // Forced only when forceFlag equals '1'; any other value, or null, keeps cancel visible.
        if (versionInfo.getForceFlag() != null && versionInfo.getForceFlag().equals("1")) {
            // A force flag without a force number forces the update for every version.
            if (versionInfo.getForceNo() == null) {
                applyForceState(true);
            } else {
                // A forceNo that is not a decimal integer, for example an empty string, counts as
                // no version cut-off.
                int forceNo;
                try {
                    forceNo = Integer.valueOf(versionInfo.getForceNo());
                } catch (NumberFormatException e) {
                    // An unparsable force number also forces the update and returns before the
                    // version comparison.
                    applyForceState(true);
                    return;
                }
                // Versions at or below forceNo must update: with forceNo 20, version code 20 hides
                // cancel while 21 keeps it.
                if (CommonUtils.getVersionCode(context) <= forceNo) {
                    applyForceState(true);
                } else {
                    applyForceState(false);
                }
            }
        } else {
            applyForceState(false);
        }

    }

    private void setLoadingText(String textMessage) {
        loadingView.setText(textMessage);
    }

    private void setCancelButton(String cancel, View.OnClickListener listener) {
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Cancel and the divider line share one visibility, so they hide and show together; the
     * message is filled here, so bindVersion is what sets the remark text.
     */
    private void applyForceState(boolean isForce) {
        int visibility = View.VISIBLE;
        if (isForce) {
            visibility = View.GONE;
        }
        this.cancelButton.setVisibility(visibility);
        this.dividerLine.setVisibility(visibility);
        messageView.setText(versionInfo.getRemark());
    }

    /**
     * showContent and showLoading set opposite visibilities on the same two views, so after either
     * call exactly one of the loading text and the bottom bar is visible.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void setConfirmButton(String confirm, View.OnClickListener listener) {
        confirmButton.setText(confirm);
        confirmButton.setOnClickListener(listener);
    }

    private void show() {
        // Each show creates a new dialog and replaces the stored one, so dismiss closes only the
        // latest, and dismiss before show finds no dialog.
        dialog = dialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Returning true consumes a back key event with repeat count 0; other keys and repeats
        // pass on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0;
            }
        });
        // Not cancelable, so back and outside touches cannot close the prompt; closing is left to
        // dismiss, such as from a button listener.
        dialog.setCancelable(false);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

}
