/*
 * View contract that receives a live summary, one user's info with total and activated strings,
 * and the result PNG and PDF strings.
 */
package com.welratro.arl.ui.live.dialog;

import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.elrerel.app.mvp.view.MessageCenter;

public interface LiveSummaryView extends MessageCenter {

    void showSummary(QueryLiveSummaryRespData summaryRespData);
    void showUserInfo(LiveUserInfo userInfo, String total, String activated);
    void showResult(String showPng, String showPdf);
}
