/*
 * Connects the older ILiveView rooms to LivePresenter, which reports to a LiveRoomView. attachView
 * wraps the room in an anonymous LiveRoomView whose methods forward one to one and passes that
 * wrapper to the attachView that takes a LiveRoomView. The presenter therefore holds the wrapper
 * rather than the room, and every callback reaches the room through it. Rooms attach through this
 * overload.
 */
package com.welratro.arl.presenter.impl;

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
import com.welratro.arl.contract.live.view.ILiveView;
import com.welratro.arl.mvp.view.LiveRoomView;
import com.welratro.arl.presenter.live.LivePresenter;

import java.util.ArrayList;

/**
 * The live room presenter for the older live rooms: it reports to an ILiveView through a
 * LiveRoomView that passes each call on.
 */
public class LivePresenterImpl extends LivePresenter {

    /**
     * The anonymous class captures view, so the room stays referenced for as long as the presenter
     * holds the wrapper.
     */
    public void attachView(ILiveView view) {
        attachView(new LiveRoomView() {
            // The name changes here: the room's own showLoading returns nothing, so the wrapper
            // calls showLoadingIndicator and returns its Void result.
            @Override public Void showLoading() { return view.showLoadingIndicator(); }
            // The room's hideLoading returns void, so the wrapper supplies the null that its Void
            // signature needs.
            @Override public Void hideLoading() { view.hideLoading(); return null; }
            // Presenter code that needs a Context gets the room's own.
            @Override public Context getContext() { return view.getContext(); }
            // showMessage already returns Void in ILiveView, so its result passes through
            // unchanged.
            @Override public Void showMessage(String message) { return view.showMessage(message); }
            // From here on, each callback forwards its arguments unchanged and in the same order.
            // A new LiveRoomView method needs a matching ILiveView method and a forwarding line
            // here.
            @Override public void onScreenshotAdded() { view.onScreenshotAdded(); }
            @Override public void onRateQuestionError(int code, String message) { view.onRateQuestionError(code, message); }
            @Override public void showLiveSummary(QueryLiveSummaryRespData summary) { view.showLiveSummary(summary); }
            @Override public void onSummaryError(int code, String message) { view.onSummaryError(code, message); }
            @Override public void showTeacherAndSelf(QueryTeacherAndSelfRespData data) { view.showTeacherAndSelf(data); }
            @Override public void onClearHandsError(int code, String message) { view.onClearHandsError(code, message); }
            @Override public void onUpdateHand(UpdateHandReqData reqData) { view.onUpdateHand(reqData); }
            @Override public void showHandList(ArrayList<QueryHandListRespData> handList) { view.showHandList(handList); }
            @Override public void onUpdateStudentLiveInfoError(int code, String message) { view.onUpdateStudentLiveInfoError(code, message); }
            @Override public void onHandUpdateError(int code, String message) { view.onHandUpdateError(code, message); }
            // Forwards the reply together with the request, the user info and the indicator int,
            // in the same order.
            @Override public void onUpdateStudentLiveInfo(UpdateStudentLiveInfoRespData respData, UpdateStudentLiveInfoReqData reqData, LiveUserInfo liveUserInfo, int myselfIndicate) {
                view.onUpdateStudentLiveInfo(respData, reqData, liveUserInfo, myselfIndicate);
            }
            // folderName and resourceType pass through with the list, so the room gets them
            // alongside the rows.
            @Override public void showResourceList(ArrayList<FindResourceListRespData> resList, String folderName, String resourceType) { view.showResourceList(resList, folderName, resourceType); }
            @Override public void onResourceListError(int code, String message) { view.onResourceListError(code, message); }
            @Override public void onConfirmError(int code, String message) { view.onConfirmError(code, message); }
            @Override public void showSchoolList(ArrayList<SchoolListRespData.Rows> resList) { view.showSchoolList(resList); }
            @Override public void onTeacherAndSelfError(int code, String message) { view.onTeacherAndSelfError(code, message); }
            @Override public void onHandsCleared() { view.onHandsCleared(); }
            @Override public void onLiveStarted() { view.onLiveStarted(); }
            @Override public void onLiveEnded() { view.onLiveEnded(); }
            @Override public void onQuestionRated() { view.onQuestionRated(); }
            @Override public void onStudentListError(int code, String message) { view.onStudentListError(code, message); }
            @Override public void onCheckResult(String s) { view.onCheckResult(s); }
            @Override public void onScreenshotUploaded(String url) { view.onScreenshotUploaded(url); }
            @Override public void onCommentError(int code, String message) { view.onCommentError(code, message); }
            @Override public void onUploadScreenshotError(int code, String message) { view.onUploadScreenshotError(code, message); }
            @Override public void onStartLiveError(int code, String message) { view.onStartLiveError(code, message); }
            @Override public void onEndLiveError(int code, String message) { view.onEndLiveError(code, message); }
            // indicate is passed on as received; its values are not interpreted here.
            @Override public void showStudentConfirm(QueryStudentComfirmRespData data, int indicate) { view.showStudentConfirm(data, indicate); }
        });
    }
}
