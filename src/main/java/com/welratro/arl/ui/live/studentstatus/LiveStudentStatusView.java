/*
 * BaseView contract through which student live status reaches the screen: single user beans and
 * infos, the status of all users, one user's status by id, status messages tied to a room id,
 * teacher-and-self data, coded messages and the user list. onStudentInfoUpdated hands the update
 * response back together with the request and the user it concerned.
 */
package com.welratro.arl.ui.live.studentstatus;

import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.user.LiveUserBean;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.welratro.arl.bean.vo.LiveAllUserStatus;
import com.elrerel.app.base.BaseView;

import java.util.ArrayList;

public interface LiveStudentStatusView extends BaseView {

  void showUserBean(LiveUserBean liveUserBeans);
  void showUserInfo(LiveUserInfo liveUserInfos);
  void showAllUserStatus(LiveAllUserStatus allUserStatus);
  void showUserState(String id, int status);
  void showStatusMessage(String message, String roomId);
  void showTeacherAndSelf(QueryTeacherAndSelfRespData selfData);
  void showCodeMessage(Integer code, String mesasge);
  void showUserList(ArrayList<LiveUserInfo> userList);
  void onStudentInfoUpdated(UpdateStudentLiveInfoRespData updateStudentLiveInfoRespData,
    UpdateStudentLiveInfoReqData updateStudentLiveInfoReqData,
    LiveUserInfo liveUserInfo);
}
