/*
 * Teacher home reply that wraps a single nested IntegralTitle, which holds the points title text
 * and an avatar string.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * The teacher's home info: the title earned by points.
 */
public class TeacherInfoRespData implements Serializable {

    /**
     * Null when the reply has no title object, so callers check it before they read title or
     * avatar.
     */
    private IntegralTitle integralTitle;

    public IntegralTitle getIntegralTitle() {
        return integralTitle;
    }

    public void setIntegralTitle(IntegralTitle integralTitle) {
        this.integralTitle = integralTitle;
    }

    public static class IntegralTitle implements Serializable {
        private String title;
        private String avatar;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
