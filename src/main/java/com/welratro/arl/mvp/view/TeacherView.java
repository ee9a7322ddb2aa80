package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;

import java.util.ArrayList;

/**
 * Teacher home screen: schedule and appointment changes, teacher list, token check, version check,
 * account switch and logout.
 */
public interface TeacherView extends BaseView {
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
    void showTeacherList(ArrayList<QueryAllByTeacherRespData> resData);

    /**
     * 展示教师列表错误
     */
    void onTeacherListError(int code, String message);

    /**
     * 切换账号时已退出登录
     */
    void onLoggedOutForSwitch();

    /**
     * 展示三方身份校验信息
     */
    void showTokenInfo(QueryByTokenRespData repData);

    /**
     * 三方身份校验失败
     */
    void onTokenError(int code, String message);

    /**
     * 检查更新
     */
    void showVersionInfo(QueryNewestVersionRespData repData);

    /**
     * 显示老师信息
     */
    void showTeacherInfo(TeacherInfoRespData respData);

    /**
     * 获取老师信息错误
     */
    void onTeacherError(int code, String message);

    /**
     * 切换账号登录成功，传入用户类型
     */
    void onAccountSwitched(String userType);

    /**
     * 退出登录
     */
    void onLoggedOut();
}
