package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;

import java.util.ArrayList;

/**
 * Teacher home screen: live start and stop, teacher list, token check, version check and leave.
 */
public interface TeacherView extends BaseView {
    /**
     * 开始直播
     */
    void onTeacherStart();

    /**
     * 停止直播
     */
    void onTeacherStop();

    /**
     * 加载完成
     */
    void onTeacherDone();

    /**
     * 展示教师列表
     */
    void showTeacherList(ArrayList<QueryAllByTeacherRespData> resData);

    /**
     * 展示教师列表错误
     */
    void onTeacherListError(int code, String message);

    /**
     * 刷新
     */
    void onTeacherRefresh();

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
     * 通过Intent获取的消息
     */
    void showTeacherMessage(String userId);

    /**
     * 离开课堂
     */
    void onTeacherLeave();
}
