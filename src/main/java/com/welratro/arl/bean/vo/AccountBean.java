/*
 * Serializable holder for one saved login: account, password, avatar URL and display name, each
 * null until set. PrefsStore keeps a list of these as one JSON string, so the field names define
 * the stored keys.
 */
package com.welratro.arl.bean.vo;

import java.io.Serializable;

public class AccountBean implements Serializable {

    private String account;
    private String passWord;
    private String userIconUrl;
    private String userName;

    public String getAccount() {
        return account;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
