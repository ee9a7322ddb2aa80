/*
 * View contract for screenshot review: it receives the student list, a confirm result with an
 * integer request result, the list of screenshots to show, the raised hand, notes to remove, every
 * end-live result and deleted screenshots.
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
    void showScreenshots(ArrayList<AddScreenshotReqData> screenshotList);
    void onHandRaised();
    void removeNote(String id);
    void onEndLiveResult(Integer code, String message);
    void onScreenshotDeleted(String id);
}
