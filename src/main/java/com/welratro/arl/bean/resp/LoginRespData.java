/*
 * Login reply, carried as the data of a BaseRespData: the token, the user with its type, the
 * control settings left untyped, and the system configuration. User is a nested bean of its own
 * and implements Serializable like the reply.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * Reply to login: the session token, the user, the device control settings (passed on as JSON) and the system configuration.
 */
public class LoginRespData implements Serializable {

    /**
     * Nothing here checks the token, so a reply without one leaves it null.
     */
    private String token;
    private User user;
    /**
     * Typed as Object, so any JSON shape fits; readers must cast it or serialize it again before
     * they use it.
     */
    private Object control;
    private SysConfig sysConfig;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Object getControl() {
        return control;
    }

    public void setControl(Object control) {
        this.control = control;
    }

    public SysConfig getSysConfig() {
        return sysConfig;
    }

    public void setSysConfig(SysConfig sysConfig) {
        this.sysConfig = sysConfig;
    }

    public static class User implements Serializable {
        private String id;
        private String name;
        private String avatar;
        /**
         * "1" student, "2" teacher.
         */
        private String userType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Compared as a string; values other than "1" and "2" are not rejected here.
         */
        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
