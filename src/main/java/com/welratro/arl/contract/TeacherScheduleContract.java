/*
 * Presenter contract for a teacher's schedule list: query by date range, insert a batch, delete
 * one entry and set an appointment's status.
 */
package com.welratro.arl.contract;

import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;

import java.util.ArrayList;

public interface TeacherScheduleContract extends BasePresenter {

    void deleteSchedule(String id);

    void insertBatch(ArrayList<InsertBatchByTeacherReqData> request);

    void queryByDateRange(String startDate, String endDate);

    void updateAppointmentStatus(String id, String status);
}
