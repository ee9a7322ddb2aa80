/*
 * Backs the student main screen: it loads the student's info, courses and live list, rates
 * answered questions, reports the app as online, and handles version checks, logout and switching
 * to another account. Each request builds a fresh model from the view's context, keeps it in a
 * field and forwards the outcome to the attached StudentView. The view must be attached before any
 * method is called. detachView leaves the reference set and no callback tests it for null, so
 * callbacks keep reaching the view. Logout and account switching clear the token in AppState and
 * ApiKeys and reset the user role to 0.
 */
package com.welratro.arl.presenter.main;

import com.welratro.arl.bean.req.FindAllByStudentReqData;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.req.QueryNewestVersionReqData;
import com.welratro.arl.bean.req.UpdateQuestionStarCountReqData;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.contract.QuestionContract;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.StudentView;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.model.common.BaseModel;
import com.welratro.arl.model.live.LiveModel;
import com.welratro.arl.model.common.MainModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.elrerel.app.constant.ApiKeys;

import java.util.ArrayList;

public class StudentPresenterImpl implements QuestionContract {
    /**
     * Set by attachView and never cleared in this class.
     */
    private StudentView view = null;
    /**
     * Each model field only holds the instance built by the most recent call that uses it, because
     * every method that needs a model assigns a new one before using it.
     */
    private MainModel mainModel = null;
    private LoginModel loginModel = null;
    private BaseModel baseModel = null;

    public StudentPresenterImpl() {

    }

    @Override
    public void attachView(BaseView v) {
        this.view = (StudentView) v;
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
                    view.showNewVersion(respData);
                }
            }
        });
    }

    /**
     * Hides the loading indicator first, then logs out. The new login starts from the logout
     * callback whatever code the logout returned, so it always runs after the old session has been
     * cleared.
     */
    @Override
    public void switchAccount(String userName, String passWord) {
        view.hideLoading();
        loginModel = new LoginModel(view.getContext());
        loginModel.logout(new LoginModel.LogoutListener() {
            @Override
            public void onResult(int code, String msg) {
                // Session state is cleared before the view is told, so the view already sees a
                // logged-out state in onLoggedOutForSwitch.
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
                            // earlier entry is removed before the fresh one is appended at the
                            // end.
                            if (userInfo != null && userInfo.size() > 0) {
                                for (int k = 0; k < userInfo.size(); k++) {
                                    if (userInfo.get(k).getAccount().equals(userName)) {
                                        userInfo.remove(k);
                                        break;
                                    }
                                }
                            }
                            // The switched-to account is always saved, with no remember-account
                            // choice like the one at login.
                            AccountBean bean = new AccountBean();
                            bean.setAccount(userName);
                            bean.setPassWord(passWord);
                            bean.setUserIconUrl(loginRespData.getUser().getAvatar());
                            bean.setUserName(loginRespData.getUser().getName());
                            userInfo.add(bean);
                            prefsStore.saveAccountList(view.getContext(), userInfo);
                            // The view receives the raw userType string, not the mapped role
                            // number.
                            view.onAccountSwitched(loginRespData.getUser().getUserType());
                        } else {
                            // On a failed login the loading indicator is shown and the message is
                            // msg followed by code; for example, "wrong password" and 401 give
                            // "wrong password401". logout() then hides the indicator and reports
                            // onLoggedOut.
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
     * 更新问题
     */
    @Override
    public void rateQuestion(String questionId, String starCount, boolean solved) {
        // Loading is shown before the request and hidden first thing in the callback, before
        // either outcome is reported.
        view.showLoading();
        UpdateQuestionStarCountReqData reqData = new UpdateQuestionStarCountReqData();
        reqData.setId(questionId);
        reqData.setStudentStarCount(starCount);
        // A solved question sends "2" and an unsolved one sends "1"; starCount is passed through
        // as the string the caller gives.
        reqData.setTeacherSolveStatus(solved ? "2" : "1");
        baseModel = new BaseModel(view.getContext());
        // The request goes through BaseModel with LiveModel's callback type, and the data string
        // it returns is not used.
        baseModel.updateQuestionStarCount(reqData, new LiveModel.UpdateQuestionStarCountCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                view.hideLoading();
                if (code == 200) {
                    view.onQuestionRated();
                } else {
                    view.onRateQuestionError(code, msg);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Hides the loading indicator, which the failed-switch branch has just shown, then clears
        // the session whatever code the server returns.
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
    public void reportOnline() {
        baseModel = new BaseModel(view.getContext());
        // No callback is passed, so the view is never told the outcome.
        baseModel.reportOnline();
    }

    @Override
    public void loadCourses(String startDate, String endDate) {
        mainModel = new MainModel(view.getContext());
        FindAllByStudentReqData.Dto dto = new FindAllByStudentReqData.Dto();
        dto.setStartTime2(startDate);
        dto.setEndTime(endDate);
        FindAllByStudentReqData reqData = new FindAllByStudentReqData();
        // Only the first page of up to 200 courses in the range is requested, and no further pages
        // are fetched.
        reqData.setPageIndex(1);
        reqData.setPageSize(200);
        reqData.setDto(dto);
        mainModel.findAllByStudent(reqData, new MainModel.FindAllByStudentListener() {
            @Override
            public void onResult(int code, String msg, FindAllByStudentRespData data) {
                if (code == 200) {
                    view.showStudentCourses(data);
                } else {
                    view.onStudentError(code, msg);
                }
            }
        });
    }

    @Override
    public void loadStudentInfo() {
        // Loading is shown before the request and hidden in the callback before either outcome is
        // reported.
        view.showLoading();
        mainModel = new MainModel(view.getContext());
        mainModel.getStudentInfo(new MainModel.StudentInfoListener() {
            @Override
            public void onResult(int code, String msg, StudentInfoRespData data) {
                view.hideLoading();
                if (code == 200) {
                    view.showStudentInfo(data);
                } else {
                    view.onStudentLoadError(code, msg);
                }
            }
        });
    }

    @Override
    public void loadLiveList() {
        mainModel = new MainModel(view.getContext());
        mainModel.getLiveList((code, msg, data) -> {
            // Only the first live entry is shown; an error, a null list or an empty list leaves
            // the view unchanged and shows no message.
            if (code == 200 && data != null && !data.isEmpty()) {
                view.showLiveInfo(data.get(0));
            }
        });
    }
}
