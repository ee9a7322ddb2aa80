package com.welratro.arl.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welratro.arl.R;

/**
 * The loading indicator of Loading2Dialog (same layout) as a plain Dialog, for callers that set
 * the window up themselves. The content is set in onCreate, so requestWindowFeature may still be
 * called between construction and show().
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_progressbar);
    }
}
