/*
 * Wraps three student-side requests, namely the question list for a student, the student's info
 * and the live list, each sent asynchronously and answered through its own single-method listener.
 * Every method follows one pattern: post the request, log the full response as JSON, then hand the
 * body's code, message and data to the listener, or -1, "error" and null when there is no body or
 * the call fails. No state is kept between calls.
 */
package com.welratro.arl.model.common;

import android.content.Context;

import com.welratro.arl.bean.req.FindAllByStudentReqData;
import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.net.api.RetrofitClient;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.znet.model.BaseReqData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainModel {

    /**
     * The context is ignored and no fields exist, so one instance can serve any number of
     * requests.
     */
    public MainModel(Context context) {
    }

    public void findAllByStudent(FindAllByStudentReqData data, final FindAllByStudentListener listener) {
        // The request is logged as JSON before it is posted, and the full response is logged again
        // on arrival.
        LogUtil.writeLog(LogUtil.httpScheme, "findAllByStudent:"+ JsonUtils.toJson(data));
        Call<BaseRespData<FindAllByStudentRespData>> call = RetrofitClient
                .createApiService()
                .findAllQuestionsByStudent(data);
        call.enqueue(new retrofit2.Callback<BaseRespData<FindAllByStudentRespData>>() {
            @Override
            public void onResponse(Call<BaseRespData<FindAllByStudentRespData>> call, Response<BaseRespData<FindAllByStudentRespData>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "findAllByStudent:"+ JsonUtils.toJson(response));
                // An error status with no body is reported like a failure; a null code would throw
                // here instead of reaching the listener.
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                // Any server code, success or not, is passed through unchanged along with the
                // data, which may itself be null; the listener has to check the code.
                listener.onResult(response.body().getCode(), response.body().getMsg(), response.body().getData());
            }

            @Override
            public void onFailure(Call<BaseRespData<FindAllByStudentRespData>> call, Throwable t) {
                // A transport failure, such as a timeout or no connection, gives the same -1 and
                // "error" as a missing body, so listeners cannot tell the two apart.
                listener.onResult(-1, "error", null);
            }
        });
    }

    public void getStudentInfo(final StudentInfoListener listener) {
        Call<BaseRespData<StudentInfoRespData>> call = RetrofitClient
                .createApiService()
                .studentInfo(new BaseReqData());
        call.enqueue(new Callback<BaseRespData<StudentInfoRespData>>() {
            @Override
            public void onResponse(Call<BaseRespData<StudentInfoRespData>> call, Response<BaseRespData<StudentInfoRespData>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "getStudentInfo:"+ JsonUtils.toJson(response));
                // Same as findAllByStudent: a missing body is reported like a failure.
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg(), response.body().getData());
            }

            @Override
            public void onFailure(Call<BaseRespData<StudentInfoRespData>> call, Throwable t) {
                listener.onResult(-1, "error", null);
            }
        });
    }

    /**
     * data is null for a failed call or missing body, both reported as -1 with "error".
     */
    public interface FindAllByStudentListener {
        void onResult(int code, String msg, FindAllByStudentRespData data);
    }

    public interface StudentInfoListener {
        void onResult(int code, String msg, StudentInfoRespData data);
    }

    /**
     * Follows the same pattern, with a list of LiveBean as data; a body may still carry a null
     * list.
     */
    public void getLiveList(LiveListListener listener) {
        Call<BaseRespData<ArrayList<LiveBean>>> call = RetrofitClient
                .createApiService()
                .queryLiveList(new BaseReqData());
        call.enqueue(new Callback<BaseRespData<ArrayList<LiveBean>>>() {
            @Override
            public void onResponse(Call<BaseRespData<ArrayList<LiveBean>>> call, Response<BaseRespData<ArrayList<LiveBean>>> response) {
                LogUtil.writeLog(LogUtil.httpScheme, "getStudentInfo:"+ JsonUtils.toJson(response));
                if (response.body() == null) {
                    listener.onResult(-1, "error", null);
                    return;
                }
                listener.onResult(response.body().getCode(), response.body().getMsg(), response.body().getData());
            }

            @Override
            public void onFailure(Call<BaseRespData<ArrayList<LiveBean>>> call, Throwable t) {
                listener.onResult(-1, "error", null);
            }
        });
    }

    public interface LiveListListener {
        void onResult(int code, String msg, ArrayList<LiveBean> data);
    }

}
