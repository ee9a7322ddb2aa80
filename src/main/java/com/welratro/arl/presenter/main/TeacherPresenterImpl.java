/*
 * Backs the teacher main screen: it loads the teacher's info, schedule and the data returned by
 * queryByToken, adds and deletes schedule times, updates students' question and course
 * appointments, downloads resources, reports the app as online, and handles version checks, logout
 * and account switching. Each request builds a fresh model from the view's context, keeps it in a
 * field and forwards the outcome to the attached TeacherView. A view must be attached first.
 * detachView leaves the reference in place and no callback tests it for null. Logout and switching
 * clear the token in AppState and ApiKeys and reset the user role to 0.
 */
package com.welratro.arl.presenter.main;

import com.welratro.arl.bean.req.DeleteByTeacherReqData;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.req.QueryAllByTeacherReqData;
import com.welratro.arl.bean.req.QueryNewestVersionReqData;
import com.welratro.arl.bean.req.UpdateStudentAppointmentQuestionReqData;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.contract.ResourceContract;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.TeacherView;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.model.common.BaseModel;
import com.welratro.arl.model.common.MainTeacherModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.elrerel.app.constant.ApiKeys;

import java.util.ArrayList;

public class TeacherPresenterImpl implements ResourceContract {
    /**
     * Set by attachView and left in place by detachView.
     */
    private TeacherView view = null;
    /**
     * Each model field only holds the instance from the latest call that uses it, because every
     * method that needs a model assigns a new one before using it.
     */
    private MainTeacherModel teacherModel = null;
    private LoginModel loginModel = null;
    private BaseModel baseModel = null;

    public TeacherPresenterImpl() {

    }

    @Override
    public void attachView(BaseView v) {
        this.view = (TeacherView) v;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void checkNewestVersion() {
        baseModel = new BaseModel(view.getContext());
        QueryNewestVersionReqData reqData = new QueryNewestVersionReqData();
        reqData.setPackName(CommonUtils.getPackName(view.getContext()));
        baseModel.checkNewestVersion(reqData, new BaseModel.NewestVersionListener() {
            @Override
            public void onResult(Integer code, String msg, QueryNewestVersionRespData respData) {
                // A null or non-200 code drops the result without telling the view.
                if (code != null && code == 200) {
                    view.showVersionInfo(respData);
                }
            }
        });
    }

    /**
     * The result comes back through NewestVersionListener. On a 200 code the response message is
     * passed to the view's onAccountSwitched, and the returned data object is not used.
     */
    @Override
    public void downloadResource(DownloadReqData reqData) {
        baseModel = new BaseModel(view.getContext());
        baseModel.downloadPaper(reqData, new BaseModel.NewestVersionListener() {
            @Override
            public void onResult(Integer code, String msg, QueryNewestVersionRespData data) {
                if (code != null && code == 200) {
                    view.onAccountSwitched(msg);
                }
            }
        });
    }

    /**
     * 删除排课时间
     */
    @Override
    public void deleteSchedule(String id) {
        teacherModel = new MainTeacherModel(view.getContext());
        DeleteByTeacherReqData reqData = new DeleteByTeacherReqData();
        reqData.setId(id);
        teacherModel.deleteByTeacher(reqData, new MainTeacherModel.DeleteListener() {
            @Override
            public void onResult(int code, String msg) {
                // A failure shows the code followed by the message; for example, 500 and "fail"
                // give "500fail". onScheduleDeleted still runs after either outcome.
                if (code != 200) {
                    view.showMessage(code + msg);
                }
                view.onScheduleDeleted();
            }
        });
    }

    @Override
    public void switchAccount(String userName, String passWord) {
        // Follows the same sequence as the student screen: hide loading, log out, clear the
        // session and report it through onLoggedOutForSwitch, then log in with the new credentials
        // from the logout callback whatever code the logout returned.
        view.hideLoading();
        loginModel = new LoginModel(view.getContext());
        loginModel.logout(new LoginModel.LogoutListener() {
            @Override
            public void onResult(int code, String msg) {
                // Session state is cleared before the view is told, so the view already observes a
                // logged-out state.
                AppState.token = null;
                ApiKeys.token = null;
                AppState.userRole = 0;
                view.onLoggedOutForSwitch();
                loginModel = new LoginModel(view.getContext());
                LoginReqData loginReqData = new LoginReqData();
                loginReqData.setUsername(userName);
                loginReqData.setPassword(passWord);
                loginModel.login(loginReqData, new LoginModel.LoginListener() {
                    @Override
                    public void onResult(int code, String msg, LoginRespData loginRespData) {
                        if (code == 200) {
                            //登录成功
                            AppState.token = loginRespData.getToken();
                            // The new token goes to both AppState and ApiKeys; AppState.loginData
                            // is not set on this path.
                            ApiKeys.token = loginRespData.getToken();
                            // A userType of "1" gives role 1 and any other value gives role 2.
                            if (loginRespData.getUser().getUserType().equals("1")) {
                                AppState.userRole = 1;
                            } else {
                                AppState.userRole = 2;
                            }
                            //保存账号信息
                            PrefsStore prefsStore = new PrefsStore();
                            ArrayList<AccountBean> userInfo = prefsStore.getAccountList(view.getContext());
                            if (userInfo == null) {
                                userInfo = new ArrayList<>();
                            }
                            // The loop stops at the first entry with this account name, so one
                            // earlier entry is dropped before the new one, holding the name and
                            // avatar from the response, is appended at the end.
                            if (userInfo != null && userInfo.size() > 0) {
                                for (int k = 0; k < userInfo.size(); k++) {
                                    if (userInfo.get(k).getAccount().equals(userName)) {
                                        userInfo.remove(k);
                                        break;
                                    }
                                }
                            }
                            // The account is saved with no remember-account choice like the one at
                            // login.
                            AccountBean bean = new AccountBean();
                            bean.setAccount(userName);
                            bean.setPassWord(passWord);
                            bean.setUserIconUrl(loginRespData.getUser().getAvatar());
                            bean.setUserName(loginRespData.getUser().getName());
                            userInfo.add(bean);
                            prefsStore.saveAccountList(view.getContext(), userInfo);
                            // The view receives the raw userType string instead of the mapped
                            // role.
                            view.onAccountSwitched(loginRespData.getUser().getUserType());
                        } else {
                            // On failure the indicator is shown and the message is msg followed by
                            // code; for example, "locked" and 403 give "locked403". logout() then
                            // hides the indicator and ends with onLoggedOut.
                            view.showLoading();
                            view.showMessage(msg + code);
                            logout();
                        }
                    }
                });
            }
        });
    }

    /**
     * 新增排课时间
     */
    @Override
    public void insertSchedules(ArrayList<InsertBatchByTeacherReqData> courseList) {
        // Loading is shown for the batch and hidden in the callback before the outcome is
        // reported; an error shows the code followed by the message.
        view.showLoading();
        teacherModel = new MainTeacherModel(view.getContext());
        // The whole list is sent in one call and answered with a single code and message.
        teacherModel.insertBatchByTeacher(courseList, new MainTeacherModel.InsertBatchListener() {
            @Override
            public void onResult(int code, String msg) {
                view.hideLoading();
                if (code == 200) {
                    view.onSchedulesInserted();
                } else {
                    view.showMessage(code + msg);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Hides the loading indicator, then clears the session in the logout callback whatever
        // code the server returns, and reports onLoggedOut.
        view.hideLoading();
        loginModel = new LoginModel(view.getContext());
        loginModel.logout(new LoginModel.LogoutListener() {
            @Override
            public void onResult(int code1, String msg1) {
                AppState.token = null;
                ApiKeys.token = null;
                AppState.userRole = 0;
                view.onLoggedOut();
            }
        });
    }

    @Override
    public void loadSchedule(String startDate, String endDate) {
        teacherModel = new MainTeacherModel(view.getContext());
        QueryAllByTeacherReqData reqData = new QueryAllByTeacherReqData();
        reqData.setScheduleDateStart(startDate);
        reqData.setScheduleDateEnd(endDate);
        // No loading indicator is shown for this query; startDate and endDate bound the schedule
        // dates requested.
        teacherModel.queryAllByTeacher(reqData, (code, msg, data) -> {
            if (code == 200) {
                view.showTeacherList(data);
            } else {
                view.onTeacherListError(code, msg);
            }
        });
    }

    @Override
    public void reportOnline() {
        baseModel = new BaseModel(view.getContext());
        // No callback is passed, so the outcome never reaches the view.
        baseModel.reportOnline();
    }

    @Override
    public void updateQuestionAppointment(String id, String status) {
        // Question and course appointments share the request type
        // UpdateStudentAppointmentQuestionReqData. Only the model method differs:
        // updateStudentAppointmentQuestion here and updateStudentAppointmentCourse in
        // updateCourseAppointment.
        teacherModel = new MainTeacherModel(view.getContext());
        UpdateStudentAppointmentQuestionReqData reqData = new UpdateStudentAppointmentQuestionReqData();
        reqData.setId(id);
        reqData.setAppointmentStatus(status);
        teacherModel.updateStudentAppointmentQuestion(reqData, new MainTeacherModel.UpdateQuestionListener() {
            @Override
            public void onResult(int code, String msg) {
                // An error shows the code followed by the message, but onAppointmentUpdated runs
                // after either outcome.
                if (code != 200) {
                    view.showMessage(code + msg);
                }
                view.onAppointmentUpdated();
            }
        });
    }

    @Override
    public void loadTeacherInfo() {
        // Loading is shown before the request and hidden in the callback before either outcome is
        // reported.
        view.showLoading();
        teacherModel = new MainTeacherModel(view.getContext());
        teacherModel.getTeacherInfo(new MainTeacherModel.TeacherInfoListener() {
            @Override
            public void onResult(int code, String msg, TeacherInfoRespData data) {
                view.hideLoading();
                if (code == 200) {
                    view.showTeacherInfo(data);
                } else {
                    view.onTeacherError(code, msg);
                }
            }
        });
    }

    @Override
    public void updateCourseAppointment(String appointmentCourseId, String status) {
        // Reuses the question request type, with appointmentCourseId placed in its id field.
        teacherModel = new MainTeacherModel(view.getContext());
        UpdateStudentAppointmentQuestionReqData reqData = new UpdateStudentAppointmentQuestionReqData();
        reqData.setId(appointmentCourseId);
        reqData.setAppointmentStatus(status);
        teacherModel.updateStudentAppointmentCourse(reqData, new MainTeacherModel.UpdateCourseListener() {
            @Override
            public void onResult(int code, String msg) {
                // As with questions, onAppointmentUpdated is called on failure as well as on
                // success.
                if (code != 200) {
                    view.showMessage(code + msg);
                }
                view.onAppointmentUpdated();
            }
        });
    }

    @Override
    public void loadTokenInfo() {
        // Uses the same loading pattern as loadTeacherInfo, and the query takes no request object.
        view.showLoading();
        teacherModel = new MainTeacherModel(view.getContext());
        teacherModel.queryByToken(new MainTeacherModel.QueryByTokenListener() {
            @Override
            public void onResult(int code, String msg, QueryByTokenRespData data) {
                view.hideLoading();
                if (code == 200) {
                    view.showTokenInfo(data);
                } else {
                    view.onTokenError(code, msg);
                }
            }
        });
    }
}
