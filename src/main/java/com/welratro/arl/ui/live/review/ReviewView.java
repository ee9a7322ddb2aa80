/*
 * View contract with a single onReviewReady callback beyond MessageCenter.
 */
package com.welratro.arl.ui.live.review;

import com.elrerel.app.mvp.view.MessageCenter;

public interface ReviewView extends MessageCenter {

    void onReviewReady();
}
