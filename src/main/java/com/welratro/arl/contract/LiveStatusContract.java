package com.welratro.arl.contract;

/**
 * Login presenter: version check, login and the permission check.
 */
public interface LiveStatusContract extends BasePresenter {
    void login(boolean rememberAccount, String userName, String passWord, String forceLogin);
    void checkNewestVersion();
    void checkPermissions();
}
