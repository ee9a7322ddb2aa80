/*
 * Wraps the teacher-side requests: deleting, listing and batch-inserting schedule items, updating
 * an appointment's course or question, and fetching data by token and the teacher's info. Each
 * method posts through RetrofitClient's API service, logs the response as JSON (and the request,
 * when there is one), then reports to its own listener type. The write methods pass only code and
 * message, the reads also pass data; a failed call or a response without a body is always reported
 * as -1 with "error". No state is kept, so calls are independent and can be made in any order.
 */
package com.welratro.arl.model.common;

import android.content.Context;

import com.welratro.arl.bean.req.DeleteByTeacherReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.req.QueryAllByTeacherReqData;
import com.welratro.arl.bean.req.UpdateStudentAppointmentQuestionReqData;
import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;
import com.welratro.arl.net.api.RetrofitClient;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.znet.model.BaseReqData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTeacherModel {

    /**
     * The context is accepted but not kept; the class has no fields.
     */
    public MainTeacherModel(Context context) {
    }

    /**
     * Reports only code and message; the String data in the response is not passed on.
     */
    public void deleteByTeacher(DeleteByTeacherReqData data, DeleteListener listener) {
        // The request is logged as JSON before sending, so it can be matched with the response
        // logged on arrival.
        LogUtil.writeLog(LogUtil.httpScheme, "deleteByTeacher:"+ JsonUtils.toJson(data));
        Call<BaseRespData<String>> call = RetrofitClient
                .createApiService()
                .deleteScheduleByTeacher(data);
        call.enqueue(new Callback<BaseRespData<String>>() {
            @Override
            public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "deleteByTeacher:"+ JsonUtils.toJson(response));
                // A missing body is reported like a transport failure; a null code throws before
                // the listener runs.
                if (response.body() == null) {
                    listener.onResult(-1, "error");
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg());
            }

            @Override
            public void onFailure(Call<BaseRespData<String>> call, Throwable t) {
                // A failure gives the same -1 and "error" as a missing body, so the listener
                // cannot tell a timeout from an HTTP error status.
                listener.onResult(-1, "error");
            }
        });
    }

    /**
     * Lists schedule items; the server's array is turned into an ArrayList before reaching the
     * listener.
     */
    public void queryAllByTeacher(QueryAllByTeacherReqData data, final QueryAllListener listener) {
        LogUtil.writeLog(LogUtil.httpScheme, "queryAllByTeacher:"+ JsonUtils.toJson(data));
        Call<BaseRespData<QueryAllByTeacherRespData[]>> call = RetrofitClient
                .createApiService()
                .queryAllScheduleByTeacher(data);
        call.enqueue(new Callback<BaseRespData<QueryAllByTeacherRespData[]>>() {
            @Override
            public void onResponse(Call<BaseRespData<QueryAllByTeacherRespData[]>> call, Response<BaseRespData<QueryAllByTeacherRespData[]>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "queryAllByTeacher:"+ JsonUtils.toJson(response));


                // A missing body is reported like a transport failure; otherwise only the array
                // inside it may be null or empty.
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                QueryAllByTeacherRespData[] data = response.body().getData();
                // Copied element by element in order: an array of three items gives a list of
                // those same three objects, while a null or zero-length array gives an empty list.
                ArrayList<QueryAllByTeacherRespData> messageList = new ArrayList<>();
                if(data != null && data.length > 0){
                    for(int i = 0; i < data.length; i++){
                        messageList.add(data[i]);
                    }
                }

                // Code and message still come from the body, so an empty list alone says nothing
                // about success; check the code.
                listener.onResult(response.body().getCode(), response.body().getMsg(),messageList);
            }

            @Override
            public void onFailure(Call<BaseRespData<QueryAllByTeacherRespData[]>> call, Throwable t) {
                // Unlike a response with a body, a failure passes null rather than an empty list,
                // so listeners must handle both.
                listener.onResult(-1, "error",null);
            }
        });
    }

    /**
     * Posts an UpdateStudentAppointmentQuestionReqData to the course-update API method; it shares
     * that request type with updateStudentAppointmentQuestion and differs only in the method
     * called.
     */
    public void updateStudentAppointmentCourse(UpdateStudentAppointmentQuestionReqData data, UpdateCourseListener listener) {
        LogUtil.writeLog(LogUtil.httpScheme, "updateStudentAppointmentCourse:"+ JsonUtils.toJson(data));
        Call<BaseRespData<String>> call = RetrofitClient
                .createApiService()
                .updateStudentAppointmentCourse(data);
        call.enqueue(new Callback<BaseRespData<String>>() {
            @Override
            public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response) {
                LogUtil.writeLog(LogUtil.httpScheme,"updateStudentAppointmentCourse:"+ JsonUtils.toJson(response));
                // Same body check and code assumption as deleteByTeacher.
                if (response.body() == null) {
                    listener.onResult(-1, "error");
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg());
            }

            @Override
            public void onFailure(Call<BaseRespData<String>> call, Throwable t) {
                listener.onResult(-1, "error");
            }
        });
    }

    /**
     * Counterpart of updateStudentAppointmentCourse: same request type and listener shape,
     * different API method.
     */
    public void updateStudentAppointmentQuestion(UpdateStudentAppointmentQuestionReqData data, UpdateQuestionListener listener) {
        LogUtil.writeLog(LogUtil.httpScheme, "updateStudentAppointmentQuestion:"+ JsonUtils.toJson(data));
        Call<BaseRespData<String>> call = RetrofitClient
                .createApiService()
                .updateStudentAppointmentQuestion(data);
        call.enqueue(new Callback<BaseRespData<String>>() {
            @Override
            public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "updateStudentAppointmentQuestion:"+ JsonUtils.toJson(response));
                // Same body check and code assumption as deleteByTeacher.
                if (response.body() == null) {
                    listener.onResult(-1, "error");
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg());
            }

            @Override
            public void onFailure(Call<BaseRespData<String>> call, Throwable t) {
                listener.onResult(-1, "error");
            }
        });
    }

    /**
     * Sends no parameters beyond an empty BaseReqData, and unlike the methods above the request is
     * not logged, only the response.
     */
    public void queryByToken(final QueryByTokenListener listener) {
        Call<BaseRespData<QueryByTokenRespData>> call = RetrofitClient
                .createApiService()
                .queryByToken(new BaseReqData());
        call.enqueue(new Callback<BaseRespData<QueryByTokenRespData>>() {
            @Override
            public void onResponse(Call<BaseRespData<QueryByTokenRespData>> call, Response<BaseRespData<QueryByTokenRespData>> response) {
                LogUtil.writeLog(LogUtil.httpScheme,"queryByToken:"+ JsonUtils.toJson(response));
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                // Code, message and data are passed straight through; data is whatever the body
                // holds, possibly null.
                listener.onResult(response.body().getCode(), response.body().getMsg(), response.body().getData());
            }

            @Override
            public void onFailure(Call<BaseRespData<QueryByTokenRespData>> call, Throwable t) {
                listener.onResult(-1, "error", null);
            }
        });
    }

    /**
     * Same shape as queryByToken, for the teacher's info.
     */
    public void getTeacherInfo(final TeacherInfoListener listener){
        Call<BaseRespData<TeacherInfoRespData>> call = RetrofitClient
                .createApiService()
                .teacherInfo(new BaseReqData());
        call.enqueue(new Callback<BaseRespData<TeacherInfoRespData>>() {
            @Override
            public void onResponse(Call<BaseRespData<TeacherInfoRespData>> call, Response<BaseRespData<TeacherInfoRespData>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "teacherInfo:"+ JsonUtils.toJson(response));
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg(), response.body().getData());
            }
            @Override
            public void onFailure(Call<BaseRespData<TeacherInfoRespData>> call, Throwable t) {
                listener.onResult(-1, "error", null);
            }
        });
    }

    /**
     * Posts the whole list as one request; the log line holds the full list as JSON, so its size
     * grows with the batch.
     */
    public void insertBatchByTeacher(ArrayList<InsertBatchByTeacherReqData> data, InsertBatchListener listener) {
        LogUtil.writeLog(LogUtil.httpScheme,"insertBatchByTeacher:" + JsonUtils.toJson(data));
        Call<BaseRespData<String>> call = RetrofitClient
                .createApiService()
                .insertBatchScheduleByTeacher(data);
        call.enqueue(new Callback<BaseRespData<String>>() {
            @Override
            public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "insertBatchByTeacher:"+ JsonUtils.toJson(response));
                if (response.body() == null) {
                    listener.onResult(-1, "error");
                    return;
                }
                // As with the other writes, only code and message reach the listener.
                listener.onResult(response.body().getCode(), response.body().getMsg());
            }

            @Override
            public void onFailure(Call<BaseRespData<String>> call, Throwable t) {
                listener.onResult(-1, "error");
            }
        });
    }

    /**
     * The four write listeners (delete, update question, update course, insert batch) share one
     * shape: code and message, with -1 and "error" on a failed call or missing body.
     */
    public interface DeleteListener {
        void onResult(int code, String msg);
    }

    /**
     * The list holds the objects from the response array in the same order.
     */
    public interface QueryAllListener {
        void onResult(int code, String msg, ArrayList<QueryAllByTeacherRespData> data);
    }

    public interface UpdateQuestionListener {
        void onResult(int code, String msg);
    }

    public interface UpdateCourseListener {
        void onResult(int code, String msg);
    }

    /**
     * data is null on a failed call or missing body.
     */
    public interface QueryByTokenListener {
        void onResult(int code, String msg, QueryByTokenRespData data);
    }

    /**
     * Same convention as QueryByTokenListener.
     */
    public interface TeacherInfoListener {
        void onResult(int code, String msg, TeacherInfoRespData data);
    }

    public interface InsertBatchListener {
        void onResult(int code, String msg);
    }
}
