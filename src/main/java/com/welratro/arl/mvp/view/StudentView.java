package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.vo.LiveBean;

/**
 * Student home screen. Loading, refresh and leave each have their own callback.
 */
public interface StudentView extends BaseView {
    /**
     * 展示学生课程列表
     */
    void showStudentCourses(FindAllByStudentRespData repData);

    /**
     * 刷新
     */
    void onRefresh();

    /**
     * 获取学生信息
     */
    void showStudentInfo(StudentInfoRespData respData);

    /**
     * 显示完成
     */
    void onStudentLoaded();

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
     * 通过Intent获取的消息
     */
    void showStudentMessage(String userJson);

    /**
     * 离开课堂
     */
    void onLeaveRoom();

    /**
     * Called when the leave room request fails, in place of onLeaveRoom.
     */
    void onLeaveError(int code, String message);//离开课堂错误
}
