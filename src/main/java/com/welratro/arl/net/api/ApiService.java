/*
 * Declares every server endpoint the client calls; all are POSTs under the apiv3 prefix, resolved
 * against the base URL that RetrofitClient sets. Most send a JSON body through the Gson converter
 * and get BaseRespData back, typed by its payload. The two downloads return the raw ResponseBody
 * so the file bytes are not parsed. uploadFile is the only multipart method and the only one
 * returning an RxJava Observable; every other method returns a Call that the caller must execute
 * or enqueue.
 */
package com.welratro.arl.net.api;

import com.welratro.arl.bean.req.AccessReqData;
import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.bean.req.DeleteByTeacherReqData;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.req.FindAllByStudentReqData;
import com.welratro.arl.bean.req.FindResourceListReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.req.LogoutReqData;
import com.welratro.arl.bean.req.QueryAllByTeacherReqData;
import com.welratro.arl.bean.req.QueryHandListReqData;
import com.welratro.arl.bean.req.QueryLiveSummaryReqData;
import com.welratro.arl.bean.req.QueryNewestVersionReqData;
import com.welratro.arl.bean.req.QueryStudentComfirmReqData;
import com.welratro.arl.bean.req.StartLiveReqData;
import com.welratro.arl.bean.req.UpdateComfirmLiveReqData;
import com.welratro.arl.bean.req.UpdateHandReqData;
import com.welratro.arl.bean.req.UpdateQuestionStarCountReqData;
import com.welratro.arl.bean.req.UpdateStudentAppointmentQuestionReqData;
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.resp.AccessRespData;
import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.EndLiveRespData;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.NullRespData;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.QueryHandListRespData;
import com.welratro.arl.bean.resp.QueryInfoData;
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData;
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData;
import com.welratro.arl.bean.resp.SchoolListRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.vo.LiveBean;
import com.elrerel.app.znet.model.BaseReqData;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit builds the implementation in RetrofitClient.createApiService; a call carries the token
 * header only if AppState.token was set when that service instance was built.
 */
public interface ApiService {

    /**
     * 文件上传
     */
    @Multipart
    @POST("apiv3/common/file/uploadByDir")
    Observable<com.welratro.arl.bean.resp.BaseRespData<String>> uploadFile(@PartMap Map<String, RequestBody> file, @Part MultipartBody.Part Multipart);

    /**
     * 登录接口
     */
    @POST("apiv3/common/appLogin")
    Call<BaseRespData<LoginRespData>> appLogin(@Body LoginReqData requestBack);

    /**
     * 登出
     */
    @POST("apiv3/common/logout")
    Call<BaseRespData<NullRespData>> logout(@Body LogoutReqData requestBack);

    /**
     * 获取学校列表
     */
    @POST("apiv3/common/school/schoolList")
    Call<BaseRespData<SchoolListRespData>> schoolList(@Body BaseReqData body);

    /**
     *获取用户的信息
     */
    @POST("apiv3/common/user/queryInfo")
    Call<BaseRespData<QueryInfoData>> queryInfo(@Body BaseReqData body);

    /**
     * 介入直播
     */
    @POST("apiv3/teacher/live/access")
    Call<BaseRespData<AccessRespData>> teacherAccess(@Body AccessReqData requestBack);

    /**
     * 删除上课老师的约谈时间
     */
    @POST("apiv3/appointment/scheduleTime/deleteByTeacher")
    Call<BaseRespData<String>> deleteScheduleByTeacher(@Body DeleteByTeacherReqData body);

    /**
     * 下载试卷
     */
    @POST("apiv3/teacher/math/paper/downloadPaperPdf")
    Call<ResponseBody> downloadPaperPdf(@Body DownloadReqData body);

    /**
     * The result is a single FindAllByStudentRespData object, not a list like the folder and hand
     * lookups.
     */
    @POST("apiv3/appointment/question/findAllByStudent")
    Call<BaseRespData<FindAllByStudentRespData>> findAllQuestionsByStudent(@Body FindAllByStudentReqData body);

    /**
     * 查询直播讲义列表接口
     */
    @POST("apiv3/teacher/live/getFolderResourceInfo")
    Call<BaseRespData<ArrayList<FindResourceListRespData>>> findFolderResourceInfo(@Body FindResourceListReqData body);
    /**
     * 查询授课老师的约谈时间
     */
    @POST("apiv3/appointment/scheduleTime/queryAllByTeacher")
    Call<BaseRespData<QueryAllByTeacherRespData[]>> queryAllScheduleByTeacher(@Body QueryAllByTeacherReqData body);

    /**
     * 直播中删除学生举手状态
     */
    @POST("apiv3/teacher/live/deleteHandByTeacher")
    Call<BaseRespData<String>> deleteHandByTeacher(@Body QueryHandListReqData body);

    /**
     * 获取直播的信息
     */
    @POST("apiv3/teacher/live/queryLiveSummary")
    Call<BaseRespData<QueryLiveSummaryRespData>> queryLiveSummary(@Body QueryLiveSummaryReqData body);

    /**
     * 获取最新的版本
     */
    @POST("apiv3/common/version/queryNewestVersion")
    Call<BaseRespData<QueryNewestVersionRespData>> queryNewestVersion(@Body QueryNewestVersionReqData body);

    /**
     * The path segment queryStudentComfirm is sent exactly as written, so renaming it changes the
     * URL; it is the read side of updateComfirmLive.
     */
    @POST("apiv3/student/live/queryStudentComfirm")
    Call<BaseRespData<QueryStudentComfirmRespData>> queryStudentComfirm(@Body QueryStudentComfirmReqData body);

    /**
     * The method name differs from the route liveRecordTran, and only the route reaches the
     * server; endLive and endOneToOneLive take the same StartLiveReqData body.
     */
    @POST("apiv3/teacher/live/liveRecordTran")
    Call<BaseRespData<LiveBean>> startLiveRecord(@Body StartLiveReqData body);

    /**
     * Student-side write whose state queryStudentComfirm reads back.
     */
    @POST("apiv3/student/live/updateComfirmLive")
    Call<BaseRespData<String>> updateComfirmLive(@Body UpdateComfirmLiveReqData body);

    /**
     * Teacher route for the hand state; updateHandByStudent posts the same UpdateHandReqData to
     * the student route.
     */
    @POST("apiv3/teacher/live/updateHandByTeacher")
    Call<BaseRespData<String>> updateHandByTeacher(@Body UpdateHandReqData body);

    /**
     * Only a status string comes back, so callers re-query to see the new count.
     */
    @POST("apiv3/appointment/question/updateQuestionStarCount")
    Call<BaseRespData<String>> updateQuestionStarCount(@Body UpdateQuestionStarCountReqData body);

    /**
     * Takes the same request type as updateStudentAppointmentQuestion; only the route decides
     * whether a course or a question is updated.
     */
    @POST("apiv3/appointment/course/updateStudentAppointmentCourse")
    Call<BaseRespData<String>> updateStudentAppointmentCourse(@Body UpdateStudentAppointmentQuestionReqData body);

    /**
     * Teacher counterpart of updateLiveInfoByStudent, with the same request and response types.
     */
    @POST("apiv3/teacher/live/updateStudentLiveInfo")
    Call<BaseRespData<UpdateStudentLiveInfoRespData>> updateStudentLiveInfo(@Body UpdateStudentLiveInfoReqData body);

    /**
     * Sends only the base request fields and gets a list of LiveBean.
     */
    @POST("apiv3/student/live/queryLiveList")
    Call<BaseRespData<ArrayList<LiveBean>>> queryLiveList(@Body BaseReqData body);

    /**
     * 老师 安排约谈时间
     */
    @POST("apiv3/appointment/scheduleTime/insertBatchByTeacher")
    Call<BaseRespData<String>> insertBatchScheduleByTeacher(@Body ArrayList<InsertBatchByTeacherReqData> body);

    /**
     * Same request and response types as teacherAccess; the student or teacher route selects the
     * role.
     */
    @POST("apiv3/student/live/access")
    Call<BaseRespData<AccessRespData>> studentAccess(@Body AccessReqData body);

    /**
     * AddScreenshotReqData serves both as the query body and as the element type of the returned
     * list.
     */
    @POST("apiv3/common/live/queryScreenshot")
    Call<BaseRespData<ArrayList<AddScreenshotReqData>>> queryScreenshot(@Body AddScreenshotReqData body);
    /**
     *下载讲义
     */
    @POST("apiv3/teacher/handoutDraft/downloadHandout")
    Call<ResponseBody> downloadHandout(@Body DownloadReqData body);
    /**
     *获取举手列表
     */
    @POST("apiv3/teacher/live/queryHandList")
    Call<BaseRespData<ArrayList<QueryHandListRespData>>> queryHandList(@Body QueryHandListReqData body);
    /**
     *获取学生端的老师和自己
     */
    @POST("apiv3/student/live/queryTeacherAndSelf")
    Call<BaseRespData<QueryTeacherAndSelfRespData>> queryTeacherAndSelf(@Body QueryLiveSummaryReqData body);
    /**
     *直播结束
     */
    @POST("apiv3/teacher/live/endlive")
    Call<BaseRespData<EndLiveRespData>> endLive(@Body StartLiveReqData body);

    /**
     * Student counterpart of updateHandByTeacher, with the same request type.
     */
    @POST("apiv3/student/live/updateHandByStudent")
    Call<BaseRespData<String>> updateHandByStudent(@Body UpdateHandReqData body);

    /**
     * Same body type as updateStudentAppointmentCourse.
     */
    @POST("apiv3/appointment/question/updateStudentAppointmentQuestion")
    Call<BaseRespData<String>> updateStudentAppointmentQuestion(@Body UpdateStudentAppointmentQuestionReqData body);

    /**
     * Student route paired with updateStudentLiveInfo.
     */
    @POST("apiv3/student/live/updateLiveInfoByStudent")
    Call<BaseRespData<UpdateStudentLiveInfoRespData>> updateLiveInfoByStudent(@Body UpdateStudentLiveInfoReqData body);

    /**
     * 添加在线用户
     */
    @POST("apiv3/common/userOnline/addUserOnline")
    Call<BaseRespData<String>> addUserOnline(@Body BaseReqData body);

    /**
     * Shares its body type with queryScreenshot and deleteScreenshot.
     */
    @POST("apiv3/common/live/addScreenshot")
    Call<BaseRespData<String>> addScreenshot(@Body AddScreenshotReqData body);

    /**
     * Result is only a status string.
     */
    @POST("apiv3/common/live/deleteScreenshot")
    Call<BaseRespData<String>> deleteScreenshot(@Body AddScreenshotReqData body);

    /**
     * Same request and response types as endLive, on a separate route.
     */
    @POST("apiv3/teacher/live/endOneToOneLive")
    Call<BaseRespData<EndLiveRespData>> endOneToOneLive(@Body StartLiveReqData body);

    /**
     * Student home data from the base request alone; teacherInfo is the teacher equivalent.
     */
    @POST("apiv3/student/studentHome/studentInfo")
    Call<BaseRespData<StudentInfoRespData>> studentInfo(@Body BaseReqData body);

    /**
     * Teacher home data from the base request alone.
     */
    @POST("apiv3/teacher/teacherHome/teacherInfo")
    Call<BaseRespData<TeacherInfoRespData>> teacherInfo(@Body BaseReqData body);

    /**
     * The body holds only base fields; the token travels as a header added by TokenInterceptor.
     */
    @POST("apiv3/common/user/queryByToken")
    Call<BaseRespData<QueryByTokenRespData>> queryByToken(@Body BaseReqData body);
}
