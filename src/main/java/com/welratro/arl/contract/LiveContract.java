/*
 * Declares the requests a live-room presenter serves: screenshots, resource lists, raised hands,
 * live summaries, star ratings, confirmations, starting and ending a live, and the school list. It
 * extends BasePresenter, so an implementation receives its view through attachView before these
 * calls. Some methods take an extra value, such as an index or a check result, that LivePresenter
 * passes back to the view together with the outcome.
 */
package com.welratro.arl.contract;

import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.bean.req.FindResourceListReqData;
import com.welratro.arl.bean.req.QueryHandListReqData;
import com.welratro.arl.bean.req.QueryLiveSummaryReqData;
import com.welratro.arl.bean.req.UpdateHandReqData;
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.user.LiveUserInfo;

public interface LiveContract extends BasePresenter {
    void checkStudentConfirm(int index);
    void addScreenshot(AddScreenshotReqData data);
    void findResources(FindResourceListReqData data);
    void clearHands(QueryHandListReqData data);
    void queryLiveSummary(QueryLiveSummaryReqData data);
    void updateHand(UpdateHandReqData data);
    void updateStudentLiveInfo(UpdateStudentLiveInfoReqData data, LiveUserInfo info, int index);
    void toggleHand(String handStatus, String studentId, String id, String studentName);
    void updateQuestionStar(String id, String starCount, boolean isDone);
    void queryHandListAndSummary(QueryHandListReqData data);
    void queryTeacherAndSelf(QueryLiveSummaryReqData data);
    void updateComfirmLive(String checkResult);
    void startLive(String liveId);
    void endLive(String liveId);
    void uploadScreenshot(String path);
    void loadSchoolList();


}
