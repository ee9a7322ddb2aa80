/*
 * Turns each live-room action into one request on a freshly built LiveModel and routes the outcome
 * to LiveRoomView. Code 200 calls the view's success method, and any other code calls a matching
 * error method with the code and message. attachView must run first, because every method reads
 * the view field and builds its model from view.getContext(). Methods that act on the current
 * session read the live id from AppState.liveInfo, so that must be set beforehand. toggleHand
 * builds a request and delegates to updateHand, and queryHandListAndSummary fires two requests at
 * once.
 */
package com.welratro.arl.presenter.live;

import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.bean.req.FindResourceListReqData;
import com.welratro.arl.bean.req.QueryHandListReqData;
import com.welratro.arl.bean.req.QueryLiveSummaryReqData;
import com.welratro.arl.bean.req.QueryStudentComfirmReqData;
import com.welratro.arl.bean.req.StartLiveReqData;
import com.welratro.arl.bean.req.UpdateComfirmLiveReqData;
import com.welratro.arl.bean.req.UpdateHandReqData;
import com.welratro.arl.bean.req.UpdateQuestionStarCountReqData;
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.resp.EndLiveRespData;
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.contract.LiveContract;
import com.welratro.arl.model.live.LiveModel;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.LiveRoomView;
import com.welratro.arl.session.AppState;
import com.elrerel.app.znet.model.BaseReqData;

public class LivePresenter implements LiveContract {

    /**
     * Starts null and is set only by attachView; it is held as LiveRoomView so the callbacks can
     * reach its live-room methods.
     */
    private LiveRoomView view = null;
    /**
     * Replaced by a new LiveModel at the start of each request method, and only read inside the
     * method that just set it.
     */
    private LiveModel liveModel;

    @Override
    public void attachView(BaseView view) {
        // The cast throws ClassCastException when the attached view is not a LiveRoomView.
        this.view = (LiveRoomView) view;
    }

    /**
     * Does nothing, so the view field stays set and callbacks that arrive later still call into
     * the same view.
     */
    @Override
    public void detachView() {

    }

    @Override
    public void loadSchoolList() {
        // Sends an empty BaseReqData; failures share onCommentError with checkStudentConfirm.
        liveModel = new LiveModel(view.getContext());
        liveModel.getSchoolList(new BaseReqData(), (code, msg, result) -> {
            if (code==200){
                view.showSchoolList(result);
            }else {
                view.onCommentError(code, msg);
            }
        });
    }

    @Override
    public void uploadScreenshot(String path) {
        liveModel = new LiveModel(view.getContext());
        // The indicator is shown before the upload starts, and the callback hides it before
        // branching, so it clears on both success and failure.
        view.showLoading();
        liveModel.uploadScreenshot(path, new LiveModel.UploadScreenshotCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                view.hideLoading();
                if (code == 200) {
                    view.onScreenshotUploaded(data);
                } else {
                    view.onUploadScreenshotError(code, msg);
                }
            }
        });
    }

    @Override
    public void endLive(String liveId) {
        // The same StartLiveReqData type carries the id for both starting and ending a live.
        StartLiveReqData data = new StartLiveReqData();
        data.setId(liveId);
        liveModel = new LiveModel(view.getContext());
        // This call shows no loading indicator; on 200 the view's onLiveEnded runs.
        liveModel.endLive(data, new LiveModel.EndLiveCallback() {
            @Override
            public void onResult(int code, String msg, EndLiveRespData result) {
                if (code== 200){
                    view.onLiveEnded();
                }else {
                    view.onEndLiveError(code, msg);
                }
            }
        });
    }

    @Override
    public void startLive(String liveId) {
        StartLiveReqData data = new StartLiveReqData();
        data.setId(liveId);
        liveModel = new LiveModel(view.getContext());
        // No loading indicator here either; a 200 result calls onLiveStarted.
        liveModel.startLive(data, new LiveModel.StartLiveCallback() {
            @Override
            public void onResult(int code, String msg, LiveBean bean) {
                if (code==200){
                    view.onLiveStarted();
                }else {
                    view.onStartLiveError(code, msg);
                }
            }
        });
    }

    @Override
    public void updateComfirmLive(String responseData) {
        UpdateComfirmLiveReqData data = new UpdateComfirmLiveReqData();
        // Needs AppState.liveInfo to be set; if it is null, this line throws before any request is
        // made.
        data.setLiveId(AppState.liveInfo.getId());
        // The argument is sent as the operation type, and on 200 it is handed back unchanged to
        // onCheckResult, so the view gets back the value it sent rather than the response string.
        data.setOperType(responseData);
        liveModel = new LiveModel(view.getContext());
        liveModel.updateConfirmLive(data, new LiveModel.UpdateConfirmLiveCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                if (code==200){
                    view.onCheckResult(responseData);
                }else {
                    view.onConfirmError(code, msg);
                }
            }
        });
    }

    @Override
    public void queryTeacherAndSelf(QueryLiveSummaryReqData data) {
        liveModel = new LiveModel(view.getContext());
        // The teacher-and-self query takes the live summary request type.
        liveModel.queryTeacherAndSelf(data, new LiveModel.QueryTeacherAndSelfCallback() {
            @Override
            public void onResult(int code, String msg, QueryTeacherAndSelfRespData result) {
                if (code==200){
                    view.showTeacherAndSelf(result);
                }else {
                    view.onTeacherAndSelfError(code, msg);
                }
            }
        });
    }

    /**
     * Issues two requests back to back without waiting: first the hand list from the given data,
     * then the summary for the current live id from AppState. Failures from both report through
     * onSummaryError.
     */
    @Override
    public void queryHandListAndSummary(QueryHandListReqData data) {
        liveModel = new LiveModel(view.getContext());
        liveModel.queryHandList(data, (code, msg, result) -> {
            if (code==200){
                view.showHandList(result);
            }else {
                view.onSummaryError(code, msg);
            }
        });
        QueryLiveSummaryReqData reqData = new QueryLiveSummaryReqData();
        reqData.setLiveId(AppState.liveInfo.getId());
        liveModel.queryLiveSummary(reqData, new LiveModel.QueryLiveSummaryCallback() {
            @Override
            public void onResult(int code, String msg, QueryLiveSummaryRespData result) {
                // Only the summary callback calls hideLoading, and this method never calls
                // showLoading itself; the hand-list callback leaves the indicator untouched.
                view.hideLoading();
                if (code==200){
                    view.showLiveSummary(result);
                }else {
                    view.onSummaryError(code, msg);
                }
            }
        });
    }

    @Override
    public void updateQuestionStar(String id, String starCount, boolean isDone) {
        view.showLoading();
        UpdateQuestionStarCountReqData data = new UpdateQuestionStarCountReqData();
        data.setId(id);
        // Maps the flag to a solve status string: isDone true sends "2" and false sends "1"; the
        // star count is passed through as given.
        data.setTeacherSolveStatus(isDone ? "2" : "1");
        data.setStudentStarCount(starCount);
        liveModel = new LiveModel(view.getContext());
        liveModel.updateQuestionStarCount(data, new LiveModel.UpdateQuestionStarCountCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                view.hideLoading();
                if (code==200){
                    view.onQuestionRated();
                }else {
                    view.onRateQuestionError(code, msg);
                }
            }
        });
    }

    /**
     * The new status is "0" only when handStatus is exactly "1"; "0", null or any other value
     * becomes "1". For example, a student showing "1" is sent "0".
     */
    @Override
    public void toggleHand(String handStatus, String studentId, String id, String studentName) {
        // 切换举手状态
        String newHandStatus = "1".equals(handStatus) ?"0":"1";
        UpdateHandReqData data = new UpdateHandReqData();
        // The live id comes from AppState.liveInfo, not from a parameter. The finished request
        // goes through updateHand, which shows and hides the loading indicator.
        data.setLiveId(AppState.liveInfo.getId());
        data.setStudentId(studentId);
        data.setId(id);
        data.setHandStatus(newHandStatus);
        data.setStudentName(studentName);
        updateHand(data);
    }

    /**
     * Shows no loading indicator. On success the view gets the result along with the original
     * request, the user info and the int (called index in LiveContract).
     */
    @Override
    public void updateStudentLiveInfo(UpdateStudentLiveInfoReqData responseData, LiveUserInfo userInfo, int type) {
        liveModel = new LiveModel(view.getContext());
        liveModel.updateStudentLiveInfo(responseData, new LiveModel.UpdateStudentLiveInfoCallback() {
            @Override
            public void onResult(int code, String msg, UpdateStudentLiveInfoRespData result) {
                if (code==200){
                    view.onUpdateStudentLiveInfo(result, responseData, userInfo, type);
                }else {
                    view.onUpdateStudentLiveInfoError(code, msg);
                }
            }
        });
    }

    @Override
    public void updateHand(UpdateHandReqData responseData) {
        // Direct calls and toggleHand both arrive here; the callback hides the indicator before
        // either branch.
        view.showLoading();
        liveModel = new LiveModel(view.getContext());
        liveModel.updateHand(responseData, new LiveModel.UpdateHandCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                view.hideLoading();
                if (code==200){
                    // On success the view gets back the request it sent, including the new hand
                    // status, rather than the response string.
                    view.onUpdateHand(responseData);
                }else {
                    view.onHandUpdateError(code, msg);
                }
            }
        });
    }

    /**
     * Unlike queryHandListAndSummary, this path neither shows nor hides the loading indicator.
     */
    @Override
    public void queryLiveSummary(QueryLiveSummaryReqData data) {
        liveModel = new LiveModel(view.getContext());
        liveModel.queryLiveSummary(data, new LiveModel.QueryLiveSummaryCallback() {
            @Override
            public void onResult(int code, String msg, QueryLiveSummaryRespData result) {
                if (code==200){
                    view.showLiveSummary(result);
                }else {
                    view.onSummaryError(code, msg);
                }
            }
        });
    }

    @Override
    public void clearHands(QueryHandListReqData data) {
        liveModel = new LiveModel(view.getContext());
        // This sends a delete-hand request, and a 200 result calls onHandsCleared.
        liveModel.deleteHandByTeacher(data, new LiveModel.DeleteHandCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                if (code==200){
                    view.onHandsCleared();
                }else {
                    view.onClearHandsError(code, msg);
                }
            }
        });
    }

    @Override
    public void findResources(FindResourceListReqData responseData) {
        liveModel = new LiveModel(view.getContext());
        // List, folder name and resource type are all forwarded to the view on success.
        liveModel.findResourceList(responseData, (code, msg, list, folderName, resourceType) -> {
            if (code==200){
                view.showResourceList(list, folderName, resourceType);
            }else {
                view.onResourceListError(code, msg);
            }
        });
    }

    @Override
    public void addScreenshot(AddScreenshotReqData responseData) {
        liveModel = new LiveModel(view.getContext());
        // Here the model is built before showLoading, the reverse of uploadScreenshot; either way
        // the callback hides the indicator first.
        view.showLoading();
        liveModel.addScreenshot(responseData, new LiveModel.ScreenshotStringCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                view.hideLoading();
                if (code == 200){
                    view.onScreenshotAdded();
                }else {
                    // Failures report through onConfirmError, the same method updateComfirmLive
                    // uses.
                    view.onConfirmError(code, msg);
                }

            }
        });
    }

    /**
     * The int is never sent; it only goes along to showStudentConfirm so the view gets it back
     * with the confirmation data. The request carries just the current live id from
     * AppState.liveInfo.
     */
    @Override
    public void checkStudentConfirm(int num) {
        QueryStudentComfirmReqData data = new QueryStudentComfirmReqData();
        data.setLiveId(AppState.liveInfo.getId());
        liveModel = new LiveModel(view.getContext());
        liveModel.queryStudentConfirm(data, (code, msg, responseData) -> {
            if (code==200){
                view.showStudentConfirm(responseData, num);
            }else {
                view.onCommentError(code, msg);
            }
        });
    }
}
