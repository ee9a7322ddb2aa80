/*
 * Sends a teacher's schedule actions (delete, batch insert, date-range query and appointment
 * status update) through a new MainTeacherModel per call and reports back to TeacherListView. Each
 * method shows the loading indicator before the request and hides it first in the callback, so it
 * clears whatever the result. On code 200 each method calls its own success method. Otherwise,
 * delete, insert and status update show one message built from the code and text, while the query
 * reports the code and message separately through onTeacherListFailed. attachView must run first.
 */
package com.welratro.arl.presenter.main2;

import com.welratro.arl.bean.req.DeleteByTeacherReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.req.QueryAllByTeacherReqData;
import com.welratro.arl.bean.req.UpdateStudentAppointmentQuestionReqData;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.contract.TeacherScheduleContract;
import com.welratro.arl.model.common.MainTeacherModel;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.TeacherListView;

import java.util.ArrayList;

public class TeacherSchedulePresenter implements TeacherScheduleContract {

    /**
     * Null until attachView, where the cast throws ClassCastException for any view that is not a
     * TeacherListView.
     */
    private TeacherListView view = null;
    /**
     * Rebuilt from view.getContext() at the start of every method.
     */
    private MainTeacherModel mainTeacherModel = null;

    @Override
    public void attachView(BaseView view) {
        this.view = (TeacherListView) view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void deleteSchedule(String scheduleId) {
        view.showLoading();
        mainTeacherModel = new MainTeacherModel(view.getContext());
        DeleteByTeacherReqData req = new DeleteByTeacherReqData();
        req.setId(scheduleId);
        mainTeacherModel.deleteByTeacher(req, new MainTeacherModel.DeleteListener() {
            @Override
            public void onResult(int code, String msg) {
                view.hideLoading();
                if (code == 200){
                    view.onScheduleDeleted();
                }else {
                    // code+msg joins the two with no separator: code 500 and msg "fail" give
                    // "500fail", and a null msg gives "500null".
                    view.showMessage(code+msg);
                }
            }
        });
    }

    @Override
    public void insertBatch(ArrayList<InsertBatchByTeacherReqData> list) {
        view.showLoading();
        mainTeacherModel = new MainTeacherModel(view.getContext());
        // The list goes to the model as given, and one callback reports the result for the whole
        // list.
        mainTeacherModel.insertBatchByTeacher(list, new MainTeacherModel.InsertBatchListener() {
            @Override
            public void onResult(int code, String msg) {
                view.hideLoading();
                if (code == 200){
                    view.onSchedulesInserted();
                }else {
                    view.showMessage(code+msg);
                }
            }
        });
    }

    @Override
    public void queryByDateRange(String start, String end) {
        view.showLoading();
        mainTeacherModel = new MainTeacherModel(view.getContext());
        QueryAllByTeacherReqData request = new QueryAllByTeacherReqData();
        // The start and end dates are sent unchanged as strings; on success the result list goes
        // straight to showTeacherListItems.
        request.setScheduleDateStart(start);
        request.setScheduleDateEnd(end);
        mainTeacherModel.queryAllByTeacher(request, new MainTeacherModel.QueryAllListener() {
            @Override
            public void onResult(int code, String msg, ArrayList<QueryAllByTeacherRespData> list) {
                view.hideLoading();
                if (code == 200){
                    view.showTeacherListItems(list);
                }else {
                    view.onTeacherListFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void updateAppointmentStatus(String statusId, String value) {
        view.showLoading();
        mainTeacherModel = new MainTeacherModel(view.getContext());
        UpdateStudentAppointmentQuestionReqData data = new UpdateStudentAppointmentQuestionReqData();
        data.setId(statusId);
        // The status value is sent as given; success reports through onAppointmentUpdated.
        data.setAppointmentStatus(value);
        mainTeacherModel.updateStudentAppointmentQuestion(data, new MainTeacherModel.UpdateQuestionListener() {
            @Override
            public void onResult(int code, String msg) {
                view.hideLoading();
                if (code == 200){
                    view.onAppointmentUpdated();
                }else {
                    view.showMessage(code+msg);
                }
            }
        });
    }
}
