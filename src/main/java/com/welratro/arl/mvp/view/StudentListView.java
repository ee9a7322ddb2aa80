/*
 * Student list screen callbacks: the loaded list data on success, or an error code and message.
 */
package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.FindAllByStudentRespData;

public interface StudentListView extends BaseView {
    /**
     * 展示学生列表
     */
    void showStudentList(FindAllByStudentRespData resData);

    /**
     * 展示学生列表错误
     */
    void onStudentListFailed(int code, String message);

}
