/*
 * Drives the login screen by running the version check, the login request and the runtime
 * permission check, and passes each result to the attached LoginView. A view must be attached
 * through attachView before any request method is called, because each one reads the view's
 * context at once. detachView clears the reference, so login and version results that arrive later
 * are dropped. On a successful login the presenter writes the token to both AppState and ApiKeys,
 * sets the user role and rewrites the saved account list kept by PrefsStore before it tells the
 * view.
 */
package com.welratro.arl.presenter.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.req.QueryNewestVersionReqData;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.contract.LiveStatusContract;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.mvp.view.BaseView;
import com.welratro.arl.mvp.view.LoginView;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.model.common.BaseModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.elrerel.app.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenterImpl implements LiveStatusContract {
    /**
     * Null until attachView and null again after detachView; only the callbacks of
     * checkNewestVersion and login test it, and the other paths read it directly.
     */
    private LoginView view = null;
    /**
     * Permissions that checkPermissions tests one by one; their order here is the order in which
     * missing ones are passed to the view.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Reused between calls and cleared at the start of each checkPermissions, so it only holds the
     * result of the latest check.
     */
    private final List<String> missingPermissions = new ArrayList<String>();

    public LoginPresenterImpl() {

    }

    /**
     * Needs an attached view, since the view's context is read to build the request before it is
     * sent; the request carries the package name taken from that context.
     */
    @Override
    public void checkNewestVersion() {
        BaseModel model = new BaseModel(view.getContext());
        QueryNewestVersionReqData reqData = new QueryNewestVersionReqData();
        reqData.setPackName(CommonUtils.getPackName(view.getContext()));
        model.checkNewestVersion(reqData, new BaseModel.NewestVersionListener() {
            @Override
            public void onResult(Integer code, String msg, QueryNewestVersionRespData respData) {
                // A null code, any code other than 200, or a view detached while the request ran
                // means the result is dropped without telling the view.
                if (code != null && code == 200 && view != null) {
                    view.onVersionChecked(respData);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView v) {
        this.view = (LoginView) v;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Shows loading before the request and hides it again in both result branches, so the
     * indicator stays up only when the view was detached before the callback ran.
     */
    @Override
    public void login(boolean rememberAccount, final String userName, final String passWord, String forceLogin) {
        view.showLoading();
        LoginModel loginModel = new LoginModel(view.getContext());
        LoginReqData loginReqData = new LoginReqData();
        loginReqData.setUsername(userName);
        loginReqData.setPassword(passWord);
        loginReqData.setForceLoginFlag(forceLogin);
        loginModel.login(loginReqData, new LoginModel.LoginListener() {
            @Override
            public void onResult(int code, String msg, LoginRespData loginRespData) {
                // If the view was detached during the request, the whole response is ignored,
                // including the token, so no session state is stored.
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    //登录成功
                    AppState.token = loginRespData.getToken();
                    // The same token is written to both AppState and ApiKeys; the logout paths in
                    // the other presenters clear both together.
                    ApiKeys.token = loginRespData.getToken();
                    AppState.loginData = loginRespData;
                    // A userType of "1" maps to role 1 and any other value maps to role 2; the
                    // logout paths in the other presenters reset the role to 0.
                    if (loginRespData.getUser().getUserType().equals("1")) {
                        AppState.userRole = 1;
                    } else {
                        AppState.userRole = 2;
                    }
                    //保存账号信息
                    PrefsStore prefsStore = new PrefsStore();
                    // A null list from PrefsStore is treated as having no saved accounts.
                    ArrayList<AccountBean> userInfo = prefsStore.getAccountList(view.getContext());
                    if (userInfo == null) {
                        userInfo = new ArrayList<>();
                    }
                    if (userInfo.size() > 0) {
                        // Stepping k back after each removal keeps the next element from being
                        // skipped, so every saved entry with this account name is removed; for
                        // example, matches at index 0 and 1 are both dropped.
                        for (int k = 0; k < userInfo.size(); k++) {
                            if (userInfo.get(k).getAccount().equals(userName)) {
                                userInfo.remove(k);
                                k--;
                            }
                        }
                    }
                    // Without rememberAccount the account is only removed, so a login with the box
                    // cleared also forgets an earlier saved entry. With rememberAccount the entry
                    // is re-added at the end with the name and avatar from the response.
                    if (rememberAccount) {
                        AccountBean bean = new AccountBean();
                        bean.setAccount(userName);
                        bean.setPassWord(passWord);
                        bean.setUserIconUrl(loginRespData.getUser().getAvatar());
                        bean.setUserName(loginRespData.getUser().getName());
                        userInfo.add(bean);
                    }
                    // The list is saved even when nothing in it changed, and this happens before
                    // the view hears of the success.
                    prefsStore.saveAccountList(view.getContext(), userInfo);
                    view.onLoginSuccess(loginRespData);
                    view.hideLoading();
                } else {
                    view.hideLoading();
                    view.onLoginError(code, msg);
                }
            }
        });
    }

    /**
     * Requires an attached view; below API 23 (Marshmallow) the missing permissions are still
     * collected, but the view is not asked to request them.
     */
    @Override
    public void checkPermissions() {
        missingPermissions.clear();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(view.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() > 0) {
            // Copies the list into an array in declaration order; for example, if CAMERA and
            // RECORD_AUDIO are missing, the result is a two-element array with CAMERA first.
            String[] permissions = new String[missingPermissions.size()];
            for (int i = 0; i < missingPermissions.size(); i++) {
                permissions[i] = missingPermissions.get(i);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.requestMissingPermissions(permissions);
            }
        }
    }
}
