/*
 * Declares, as a Retrofit interface, the HTTP endpoints the app calls for live classes,
 * hand-raising and grab-question handling, paper review, school lookup, file transcoding status
 * and device activation. Every method is a POST whose single parameter, a string-keyed map, is
 * serialized as the request body by the converter of the Retrofit instance that implements the
 * interface. Callers must fill the map with the fields each endpoint expects. Results are RxJava 1
 * Observables, which send the request only when subscribed and send it again on each new
 * subscription. Most replies parse into BaseRespData wrapping the payload type, while
 * findStatusBySn and activation parse straight into ApiResponse subclasses.
 */
package com.welratro.arl.api;

import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.EndLiveRespData;
import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData;
import com.welratro.arl.bean.resp.SchoolListRespData;
import com.welratro.arl.bean.resp.SysFile;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.user.LiveUserBean;
import com.welratro.arl.bean.user.LiveUserInfo;
import com.welratro.arl.bean.vo.LiveAllUserStatus;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.bean.work.MathPaperData;
import com.welratro.arl.entry.ActivationBean;
import com.welratro.arl.entry.ActiveStatusBean;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime, and the Observable return types work only when
 * an RxJava 1 call adapter is registered. Relative paths are appended to the base URL.
 * queryShowList's path starts with a slash, so Retrofit resolves it from the host root instead,
 * and it matches the other calls only when the base URL has no path segment.
 */
public interface ApiService {

    /**
     * 听课列表
     */
    @POST("apiv3/teacher/live/getLiveInfo")
    Observable<BaseRespData<LiveUserBean>> getLiveInfo(@Body Map<String, Object> temp);

    /**
     * 设备注销状态
     */
    @POST("common/device/findStatusBySn")
    Observable<ActiveStatusBean> findStatusBySn(@Body Map<String, Object> temp);

    //在线用户
    @POST("apiv3/teacher/live/queryLiveInitInfo")
    Observable<BaseRespData<LiveAllUserStatus>> queryLiveInitInfo(@Body Map<String, Object> temp);

    /**
     * This call sits under the student live path, unlike its teacher-side neighbours. Its payload
     * is read as a plain String, as with the hand-raise and cancel calls below.
     */
    @POST("apiv3/student/live/updateComfirmLive")
    Observable<BaseRespData<String>> updateComfirmLive(@Body Map<String, Object> temp);

    //取消抢答
    @POST("apiv3/appointment/question/cancelStudentGrabQuestion")
    Observable<BaseRespData<String>> cancelStudentGrabQuestion(@Body Map<String, Object> temp);

    //老师取消学生举手
    @POST("apiv3/teacher/live/deleteHandByTeacher")
    Observable<BaseRespData<String>> deleteHandByTeacher(@Body Map<String, Object> temp);

    //学生更新举手状态
    @POST("apiv3/student/live/updateHandByStudent")
    Observable<BaseRespData<String>> updateHandByStudent(@Body Map<String, Object> temp);

    //老师处理学生举手申请发言（举手）
    @POST("apiv3/teacher/live/updateHandByTeacher")
    Observable<BaseRespData<String>> updateHandByTeacher(@Body Map<String, Object> temp);

    //查询申请举手和正在上的人列表
    @POST("apiv3/teacher/live/queryStudentLive")
    Observable<BaseRespData<ArrayList<LiveUserInfo>>> queryStudentLive(@Body Map<String, Object> temp);

    //查询学校信息
    @POST("apiv3/common/school/schoolList")
    Observable<BaseRespData<SchoolListRespData>> schoolList(@Body Map<String, Object> temp);

    //设备激活
    @POST("common/device/activation")
    Observable<ActivationBean> activation(@Body Map<String, Object> temp);


    /*** 查询学生试卷信息*/
    @POST("apiv3/teacher/classPaper/queryStuPaperInfo")
    Observable<BaseRespData<MathPaperData>> queryStuPaperInfo(@Body Map<String, Object> params);

    //删除截屏
    @POST("apiv3/common/live/deleteScreenshot")
    Observable<BaseRespData<String>>
    deleteScreenshot(@Body Map<String, Object> params);


    //获取直播次显示的举手的人的
    @POST("/apiv3/teacher/live/queryShowList")
    Observable<BaseRespData<ArrayList<LiveUserInfo>>>
    queryShowList(@Body Map<String, Object> params);


    //结束一对一直播
    @POST("apiv3/teacher/live/endOneToOneLive")
    Observable<BaseRespData<EndLiveRespData>>endOneToOneLive(@Body Map<String, Object> object);


    /**
     * Posts to the liveRecordTran endpoint. Like startLive and startOneToOneLive, it parses the
     * payload as a LiveBean, so code that consumes a LiveBean can handle all three replies.
     */
    @POST("apiv3/teacher/live/liveRecordTran")
    Observable<BaseRespData<LiveBean>>liveRecordTran(@Body Map<String, Object> object);




    //一对一主讲
    @POST("apiv3/teacher/live/startOneToOneLive")
    Observable<BaseRespData<LiveBean>>startOneToOneLive(@Body Map<String, Object> object);


    //查询主讲人
    @POST("apiv3/teacher/live/queryHandList")
    Observable<BaseRespData<ArrayList<LiveUserInfo>>>queryHandList(@Body Map<String,Object> hashMap);

     //单个批阅
    @POST("apiv3/teacher/classPaper/updateReviewSingle")
    Observable<BaseRespData<Object>>updateReviewSingle(@Body Map<String,Object> hashMap);

    //上课
    @POST("apiv3/teacher/live/startlive")
    Observable<BaseRespData<LiveBean>>
    startLive(@Body Map<String, Object> object);

    //下课
    @POST("apiv3/teacher/live/endlive")
    Observable<BaseRespData<EndLiveRespData>>
    endLive(@Body Map<String, Object> object);

    //查询学生
    @POST("apiv3/student/live/queryStudentComfirm")
    Observable<BaseRespData<QueryStudentComfirmRespData>> queryStudentComfirm(@Body Map<String, Object> params);

    /**
     * 学生上课反馈
     */
    @POST("apiv3/teacher/live/updateStudentLiveInfo")
    Observable<BaseRespData<UpdateStudentLiveInfoRespData>> updateStudentLiveInfo(@Body Map<String, Object> params);

    /**
     * 所有上课记录
     */
    @POST("apiv3/teacher/live/queryLiveSummary")
    Observable<BaseRespData<QueryLiveSummaryRespData>> queryLiveSummary(@Body Map<String, Object> params);


    /**
     * 批阅完成
     */
    @POST("apiv3/teacher/classPaper/updateFinishReview")
    Observable<BaseRespData<Object>> updateFinishReview(@Body Map<String, Object> params);

    /**
     * 获取类目文件列表
     */
    @POST("apiv3/teacher/live/getFolderResourceInfo")
    Observable<BaseRespData<ArrayList<FindResourceListRespData>>> getFolderResourceInfo(@Body Map<String, Object> params);

    /**
     * 修改直播文件的转码状态
     */
    @POST("apiv3/teacher/live/updateTranscodeFile")
    Observable<BaseRespData<SysFile>> updateTranscodeFile(@Body Map<String, Object> params);


}
