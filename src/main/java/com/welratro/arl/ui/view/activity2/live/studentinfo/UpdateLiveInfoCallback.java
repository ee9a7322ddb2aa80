/*
 * Callback for a student live-info update; success carries the response, the request, the user
 * info and a request id; failure carries a nullable error code and message.
 */
package com.welratro.arl.ui.view.activity2.live.studentinfo;

import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.elrerel.app.base.BaseView;

public interface UpdateLiveInfoCallback extends BaseView {

    void onUpdateStudentLiveInfo(UpdateStudentLiveInfoRespData respData, UpdateStudentLiveInfoReqData reqData, LiveUserInfo userInfo, int requestId);

    void onUpdateFailed(Integer err, String errMsg);

}
