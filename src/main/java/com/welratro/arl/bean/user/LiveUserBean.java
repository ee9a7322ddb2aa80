/*
 * Wraps one list of LiveUserInfo entries, exposed only through its getter.
 */
package com.welratro.arl.bean.user;

import java.util.ArrayList;

public final class LiveUserBean {
    private ArrayList<LiveUserInfo> studentLiveCourseList;

    public final ArrayList<LiveUserInfo> getStudentLiveCourseList() {
        return studentLiveCourseList;
    }
}
