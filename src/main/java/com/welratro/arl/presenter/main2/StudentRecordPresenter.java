/*
 * Loads records for a date range through MainModel and passes the response to StudentListView,
 * with the loading indicator shown until the callback arrives. Code 200 calls showStudentList, and
 * any other code calls onStudentListFailed with the code and message.
 */
package com.welratro.arl.presenter.main2;

import com.welratro.arl.bean.req.FindAllByStudentReqData;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.contract.StudentRecordContract;
import com.welratro.arl.model.common.MainModel;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.StudentListView;

public class StudentRecordPresenter implements StudentRecordContract {

    /**
     * Null until attachView, which casts it to StudentListView.
     */
    private StudentListView view = null;
    private MainModel mainModel = null;

    @Override
    public void attachView(BaseView view) {
        this.view = (StudentListView) view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void loadRecords(String start, String end) {
        view.showLoading();
        mainModel = new MainModel(view.getContext());
        FindAllByStudentReqData.Dto dtoPage = new FindAllByStudentReqData.Dto();
        // The start date goes into setStartTime2 and the end date into setEndTime, both as the
        // given strings.
        dtoPage.setStartTime2(start);
        dtoPage.setEndTime(end);

        FindAllByStudentReqData reqData = new FindAllByStudentReqData();
        // Asks for page 1 with 200 entries per page, so one call requests at most the first 200
        // matches.
        reqData.setPageIndex(1);
        reqData.setPageSize(200);
        reqData.setDto(dtoPage);

        mainModel.findAllByStudent(reqData, new MainModel.FindAllByStudentListener() {
            @Override
            public void onResult(int code, String msg, FindAllByStudentRespData data) {
                view.hideLoading();
                if (code == 200){
                    view.showStudentList(data);
                }else {
                    view.onStudentListFailed(code, msg);
                }
            }
        });
    }
}
