/*
 * Login screen callbacks: a presenter reports login success or failure, hands over the newest
 * version data and asks for missing permissions.
 */
package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;

/**
 * 登录界面接口相关
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(LoginRespData respData);//登录成功
    void onLoginError(int code, String message);//登录失败
    void onVersionChecked(QueryNewestVersionRespData respData);//显示最新版本对话框
    void requestMissingPermissions(String[] permissions);//申请缺少的权限
}
