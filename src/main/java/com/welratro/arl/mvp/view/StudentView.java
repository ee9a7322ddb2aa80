package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.vo.LiveBean;

/**
 * Student home screen. Loading, account switch, logout and question rating each have their own
 * callback.
 */
public interface StudentView extends BaseView {
    /**
     * 展示学生课程列表
     */
    void showStudentCourses(FindAllByStudentRespData repData);

    /**
     * 切换账号时已退出登录
     */
    void onLoggedOutForSwitch();

    /**
     * 获取学生信息
     */
    void showStudentInfo(StudentInfoRespData respData);

    /**
     * 问题评价完成
     */
    void onQuestionRated();

    /**
     * 显示错误
     */
    void onStudentLoadError(int code, String message);


    /**
     * 检查更新
     */
    void showNewVersion(QueryNewestVersionRespData repData);

    /**
     * 显示直播间信息
     */
    void showLiveInfo(LiveBean liveBean);

    /**
     * 学生信息发生错误
     */
    void onStudentError(int code, String message);

    /**
     * 切换账号登录成功，传入用户类型
     */
    void onAccountSwitched(String userType);

    /**
     * 退出登录
     */
    void onLoggedOut();

    /**
     * Called when the rate question request fails, in place of onQuestionRated.
     */
    void onRateQuestionError(int code, String message);//评价问题错误
}
