/*
 * View callbacks for showing a tip string and dismissing a dialog.
 */
package com.welratro.arl.ui.live.dialog;

import com.elrerel.app.mvp.view.MessageCenter;

public interface LiveNoticeView extends MessageCenter {

    void showTip(String tip);
    void dismissDialog();
}
