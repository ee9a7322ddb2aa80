/*
 * View contract with a single onLiveStarted callback beyond MessageCenter.
 */
package com.welratro.arl.ui.live.review;

import com.elrerel.app.mvp.view.MessageCenter;

public interface ReviewView extends MessageCenter {

    void onLiveStarted();
}
