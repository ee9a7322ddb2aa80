package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;

import java.util.ArrayList;

/**
 * Teacher list screen.
 */
public interface TeacherListView extends BaseView {
    /**
     * 排课时间已删除
     */
    void onScheduleDeleted();

    /**
     * 预约状态已更新
     */
    void onAppointmentUpdated();

    /**
     * 排课时间已新增
     */
    void onSchedulesInserted();

    /**
     * 展示教师列表
     */
    void showTeacherListItems(ArrayList<QueryAllByTeacherRespData> resData);

    /**
     * 展示教师列表错误
     */
    void onTeacherListFailed(int code, String message);


}
