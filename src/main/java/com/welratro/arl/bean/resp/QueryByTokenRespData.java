/*
 * Reply bean for looking up the current user by token: three strings read through getters.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * The logged-in user found by the token.
 */
public class QueryByTokenRespData implements Serializable {

    private String avatar;
    private String name;
    /**
     * Kept apart from name; a field the reply leaves out stays null.
     */
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
