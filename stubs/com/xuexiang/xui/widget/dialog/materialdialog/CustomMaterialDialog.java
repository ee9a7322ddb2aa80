/*
 * Stand-in for com.xuexiang.xui.widget.dialog.materialdialog.CustomMaterialDialog of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.content.Context;
import android.view.View;

/** A dialog built by a subclass: it gives the builder (usually with a custom view), then sets up the views. */
public abstract class CustomMaterialDialog {

    private final MaterialDialog mDialog;

    public CustomMaterialDialog(Context context) {
        mDialog = getDialogBuilder(context).build();
        initViews(context);
    }

    protected abstract MaterialDialog.Builder getDialogBuilder(Context context);

    protected abstract void initViews(Context context);

    public void show() {
        mDialog.show();
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomMaterialDialog> T dismiss() {
        mDialog.dismiss();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mDialog.findViewById(id);
    }
}
