/*
 * Serializable login payload holding username, password and a force-login flag, each kept as a
 * string.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class LoginReqData extends BaseReqData implements Serializable {

    /**
     * A string rather than a boolean, so whatever text is set is carried unchanged; it stays null
     * if never set.
     */
    private String forceLoginFlag;

    private String password;

    private String username;

    public String getForceLoginFlag() {
        return forceLoginFlag;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setForceLoginFlag(String forceLoginFlag) {
        this.forceLoginFlag = forceLoginFlag;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
