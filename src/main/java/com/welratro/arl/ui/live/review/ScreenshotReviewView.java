/*
 * View contract for screenshot review: it receives the student list, a confirm result with an
 * integer request result, a list of screenshots to upload, refresh requests, and failure messages
 * or error codes.
 */
package com.welratro.arl.ui.live.review;

import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.elrerel.app.mvp.view.MessageCenter;

import java.util.ArrayList;

public interface ScreenshotReviewView extends MessageCenter {

    void showStudentList(ArrayList<LiveUserInfo> userList);
    void showConfirmResult(QueryStudentComfirmRespData confirmRespData, Integer requestResult);
    void uploadScreenshots(ArrayList<AddScreenshotReqData> screenshotList);
    void refreshView();
    void showFailure(String message);
    void showErrorCode(Integer code, String message);
    void onLiveActionSubmitted(String id);
}
