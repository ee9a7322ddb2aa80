package com.welratro.arl.contract;

import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;

import java.util.ArrayList;

/**
 * Teacher home presenter: version check, account switch and logout, schedule times, appointment
 * answers, online report, and loading the teacher and token info.
 */
public interface ResourceContract extends BasePresenter {
    void checkNewestVersion();
    void logout();
    void updateQuestionAppointment(String id, String status);
    void switchAccount(String userName, String passWord);
    void downloadResource(DownloadReqData data);
    void loadSchedule(String startDate, String endDate);

    void deleteSchedule(String scheduleId);

    void updateCourseAppointment(String id, String status);

    /**
     * The list uses the teacher batch request type as its element type.
     */
    void insertSchedules(ArrayList<InsertBatchByTeacherReqData> data);

    void reportOnline();

    void loadTeacherInfo();

    void loadTokenInfo();
}
