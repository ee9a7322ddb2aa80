/*
 * Shows the layout_loading_progressbar view in an AlertDialog sized to 120 by 120 dp. The nested
 * Builder creates the wrapper and offers only show and dismiss, and dismiss relies on show having
 * stored the dialog first. Each show creates and stores a new dialog.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.utils.CommonUtils;

public class Loading2Dialog {
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    private View contentView = null;
    private Context context = null;

    private Loading2Dialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(this.context);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_loading_progressbar, null);
        dialogBuilder.setView(contentView);
    }

    public static class Builder {

        private Loading2Dialog dialog = null;

        /**
         * Builder Constructor
         *
         * @param inContext context
         */
        public Builder(Context inContext) {
            dialog = new Loading2Dialog(inContext);
        }

        // 取消显示进度条
        public void dismiss() {
            dialog.dismiss();
        }

        // 显示进度条
        public void show() {
            dialog.show();
        }
    }

    private void dismiss() {
        dialog.dismiss();
    }

    private void show() {

        dialog = dialogBuilder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dp2px converts 120 dp into pixels for this context's density, giving a square window;
        // the edited params are then set back on the window so the size applies.
        params.height = CommonUtils.dp2px(context, 120f);
        params.width = CommonUtils.dp2px(context, 120f);
        dialog.getWindow().setAttributes(params);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Back key events with repeat count 0 are consumed here, before the dialog's own back
        // handling; repeats and other keys pass on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0;
            }
        });
        // Cancelable is left on, while outside touches were turned off just above.
        dialog.setCancelable(true);
    }


}
