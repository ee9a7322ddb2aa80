package com.welratro.arl.contract.live.view;

import android.content.Context;

import com.welratro.arl.bean.req.UpdateHandReqData;
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.QueryHandListRespData;
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData;
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData;
import com.welratro.arl.bean.resp.SchoolListRespData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.elrerel.app.base.BaseView;

import java.util.ArrayList;

/**
 * The older live rooms' side of LiveRoomView. The rooms are BaseMvpActivity screens, whose
 * BaseView has showLoading and hideLoading returning nothing, while LiveRoomView's BaseView has
 * them returning Void, so a room cannot be a LiveRoomView itself. LivePresenterImpl gives the
 * presenter a LiveRoomView that passes each call on to this view; its showLoading comes here as
 * showLoadingIndicator.
 */
public interface ILiveView extends BaseView {
    Context getContext();

    Void showMessage(String message);

    Void showLoadingIndicator();

    void onScreenshotAdded();

    void onRateQuestionError(int code, String message);

    void showLiveSummary(QueryLiveSummaryRespData summary);

    void onSummaryError(int code, String message);

    void showTeacherAndSelf(QueryTeacherAndSelfRespData data);

    void onClearHandsError(int code, String message);

    void onUpdateHand(UpdateHandReqData reqData);

    void showHandList(ArrayList<QueryHandListRespData> handList);

    void onUpdateStudentLiveInfoError(int code, String message);

    void onHandUpdateError(int code, String message);

    void onUpdateStudentLiveInfo(UpdateStudentLiveInfoRespData respData, UpdateStudentLiveInfoReqData reqData, LiveUserInfo liveUserInfo, int myselfIndicate);

    void showResourceList(ArrayList<FindResourceListRespData> resList, String folderName, String resourceType);

    void onResourceListError(int code, String message);

    void onConfirmError(int code, String message);

    void showSchoolList(ArrayList<SchoolListRespData.Rows> resList);

    void onTeacherAndSelfError(int code, String message);

    void onHandsCleared();

    void onLiveStarted();

    void onLiveEnded();

    void onQuestionRated();

    void onStudentListError(int code, String message);

    void onCheckResult(String s);

    void onScreenshotUploaded(String url);

    void onCommentError(int code, String message);

    void onUploadScreenshotError(int code, String message);

    void onStartLiveError(int code, String message);

    void onEndLiveError(int code, String message);

    void showStudentConfirm(QueryStudentComfirmRespData data, int indicate);
}
