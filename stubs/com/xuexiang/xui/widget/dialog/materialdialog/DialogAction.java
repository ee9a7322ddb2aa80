/*
 * Stand-in for com.xuexiang.xui.widget.dialog.materialdialog.DialogAction of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.dialog.materialdialog;

/** The button of a dialog that was pressed. */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
