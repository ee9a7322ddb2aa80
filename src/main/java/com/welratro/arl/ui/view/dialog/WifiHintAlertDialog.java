/*
 * Inflates the dialog_wifi_setting_hint layout, attaches it to a new AlertDialog builder and binds
 * a ViewHolder for its content text and OK and Cancel buttons; the nested Builder only runs this
 * setup from its constructor.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;

public class WifiHintAlertDialog {

    private AlertDialog.Builder dialogBuilder = null;

    private View view = null;
    private Context context = null;

    private WifiHintAlertDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(this.context);
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_wifi_setting_hint, null);
        dialogBuilder.setView(view);
        new ViewHolder(view);
    }

    /**
     * Binding runs in the constructor, so the layout must contain all three ids or construction
     * throws.
     */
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

    public static class Builder {

        public Builder(Context context) {
            new WifiHintAlertDialog(context);
        }
    }

}
