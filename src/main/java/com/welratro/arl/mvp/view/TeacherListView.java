package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;

import java.util.ArrayList;

/**
 * Teacher list screen. It uses its own method names, apart from TeacherView, so one class can
 * implement both interfaces.
 */
public interface TeacherListView extends BaseView {
    /**
     * 开始直播
     */
    void onTeacherListStart();

    /**
     * 停止直播
     */
    void onTeacherListStop();

    /**
     * 加载完成
     */
    void onTeacherListDone();

    /**
     * 展示教师列表
     */
    void showTeacherListItems(ArrayList<QueryAllByTeacherRespData> resData);

    /**
     * 展示教师列表错误
     */
    void onTeacherListFailed(int code, String message);


}
