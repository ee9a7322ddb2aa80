package com.welratro.arl.mvp.view;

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

import java.util.ArrayList;

/**
 * Callbacks for the live room screen. Each data request has a show or on callback plus an error
 * callback that takes a numeric code and a description.
 */
public interface LiveRoomView extends BaseView {
    /**
     * 截图已添加
     */
    void onScreenshotAdded();

    /**
     * 问题评价错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onRateQuestionError(int code, String message);

    /**
     * 显示直播信息系
     *
     * @param summary 直播信息
     */
    void showLiveSummary(QueryLiveSummaryRespData summary);

    /**
     * 直播信息请求错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onSummaryError(int code, String message);

    /**
     * 显示老师和自己的信息
     *
     * @param data 老师和自己的信息
     */
    void showTeacherAndSelf(QueryTeacherAndSelfRespData data);

    /**
     * 清除举手错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onClearHandsError(int code, String message);

    /**
     * 更新举手信息
     *
     * @param reqData 要更新举手信息
     */
    void onUpdateHand(UpdateHandReqData reqData);

    /**
     * 显示举手列表
     *
     * @param handList 举手诶列表
     */
    void showHandList(ArrayList<QueryHandListRespData> handList);

    /**
     * 更新直播学生信息错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onUpdateStudentLiveInfoError(int code, String message);

    /**
     * 更新举手错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onHandUpdateError(int code, String message);

    /**
     * 更新直播学生信息
     *
     * @param respData       直播学生信息
     * @param reqData        更新后的学生信息
     */
    void onUpdateStudentLiveInfo(UpdateStudentLiveInfoRespData respData, UpdateStudentLiveInfoReqData reqData, LiveUserInfo liveUserInfo, int myselfIndicate);

    /**
     * 显示资源列表
     *
     * @param resList      资源列表
     * @param folderName   文件夹名称
     * @param resourceType 资源类型
     */
    void showResourceList(ArrayList<FindResourceListRespData> resList, String folderName, String resourceType);

    /**
     * 显示资源列表错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onResourceListError(int code, String message);

    /**
     * 学生确认请求错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onConfirmError(int code, String message);

    /**
     * 显示学校列表
     *
     * @param resList 学校列表
     */
    void showSchoolList(ArrayList<SchoolListRespData.Rows> resList);

    /**
     * 老师和自己的信息请求错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onTeacherAndSelfError(int code, String message);

    /**
     * 举手已全部清除
     */
    void onHandsCleared();

    /**
     * 直播已开始
     */
    void onLiveStarted();

    /**
     * 直播已结束
     */
    void onLiveEnded();

    /**
     * 问题评价完成
     */
    void onQuestionRated();

    /**
     * 学生列表出错
     */
    void onStudentListError(int code,String message);

    /**
     * 切换学生签到
     */
    void onCheckResult(String s);
    /**
     * 截图上传成功
     *
     * @param url 截图地址
     */
    void onScreenshotUploaded(String url);

    /**
     * 评论错误
     */
    void onCommentError(int code,String message);

    /**
     * 上传截图错误
     */
    void onUploadScreenshotError(int code,String message);

    /**
     * 开始直播错误
     */
    void onStartLiveError(int code,String message);

    /**
     * 结束直播错误
     */
    void onEndLiveError(int code,String message);

    /**
     * 显示学生列表
     */
    void showStudentConfirm(QueryStudentComfirmRespData data, int indicate);
}
