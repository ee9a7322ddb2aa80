/*
 * Dialog key listener that consumes every key event, so none reach the dialog's own key handling.
 */
package com.welratro.arl.ui.view.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class EmptyKeyListener implements DialogInterface.OnKeyListener{

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

}
