/*
 * View contract that receives a list of live users, a notice made of content, sta and sto strings,
 * and warning texts.
 */
package com.welratro.arl.ui.live.dialog;

import com.welratro.arl.bean.user.LiveUserInfo;
import com.elrerel.app.mvp.view.MessageCenter;

import java.util.ArrayList;

public interface LiveUserListView extends MessageCenter {

    void showUserList(ArrayList<LiveUserInfo> userList);
    void showNotice(String content, String sta, String sto);
    void showWarning(String warning);
}
