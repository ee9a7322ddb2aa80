/*
 * Wraps the live-class HTTP endpoints in callback methods. Each public method asks for an API
 * service, starts one asynchronous request and turns the reply into exactly one onResult(code,
 * msg, data) call on a small callback interface for that endpoint. Transport failures and replies
 * whose body could not be read both become code -1 with the fixed message "网络异常" and null data.
 * Readable replies pass the server's own code and message through unchanged. Three methods
 * (endLive, updateHand and updateStudentLiveInfo) choose between two endpoints by reading the
 * shared AppState.liveInfo at call time, so that state must be filled before they run.
 * uploadScreenshot works differently: it sends a multipart file through an RxJava observable from
 * RetrofitProvider and delivers its result on the Android main thread.
 */
package com.welratro.arl.model.live;

import android.content.Context;

import com.welratro.arl.bean.req.AccessReqData;
import com.welratro.arl.bean.req.AddScreenshotReqData;
import com.welratro.arl.bean.req.FindResourceListReqData;
import com.welratro.arl.bean.req.QueryHandListReqData;
import com.welratro.arl.bean.req.QueryLiveSummaryReqData;
import com.welratro.arl.bean.req.QueryStudentComfirmReqData;
import com.welratro.arl.bean.req.StartLiveReqData;
import com.welratro.arl.bean.req.UpdateComfirmLiveReqData;
import com.welratro.arl.bean.req.UpdateHandReqData;
import com.welratro.arl.bean.req.UpdateQuestionStarCountReqData;
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData;
import com.welratro.arl.bean.req.UploadByDirReqData;
import com.welratro.arl.bean.resp.AccessRespData;
import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.EndLiveRespData;
import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.QueryHandListRespData;
import com.welratro.arl.bean.resp.QueryLiveSummaryRespData;
import com.welratro.arl.bean.resp.QueryStudentComfirmRespData;
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData;
import com.welratro.arl.bean.resp.SchoolListRespData;
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.net.api.ApiService;
import com.welratro.arl.net.api.RetrofitClient;
import com.welratro.arl.net.client.RetrofitProvider;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.znet.model.BaseReqData;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields, so instances carry no state between calls. The only shared input is the static
 * AppState.liveInfo, which three of the methods read to choose an endpoint; any number of requests
 * may be in flight at once.
 */
public class LiveModel
{
    public LiveModel(Context context)
    {
    }
    
    /**
     * Receives the result of both requestAccess and requestAccessAlternate. Data is null whenever
     * code is -1, and it can also be null on a readable reply if the server sent no payload.
     */
    public interface AccessCallback
    {
        void onResult(int code, String msg, AccessRespData Data);
    }
    
    /**
     * Sends the student access request and returns at once; the outcome arrives later through
     * callback. With Retrofit's default Android callback executor, that happens on the main
     * thread. The request and the Retrofit response object are each written to the HTTP log as
     * JSON.
     */
    public void requestAccess(AccessReqData reqData, final AccessCallback callback)
    {
        // Logged before enqueue, so the request is recorded even when the call never reaches the
        // server.
        LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .studentAccess(reqData)
              .enqueue(new Callback<BaseRespData<AccessRespData>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<AccessRespData>> call,
                  Response<BaseRespData<AccessRespData>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(response));
                  // onResponse runs for any HTTP reply Retrofit could read. A reply with no body
                  // (an HTTP error status) is reported like a transport failure; otherwise the
                  // server's own code and msg are passed through unchanged.
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<AccessRespData>> call, Throwable t)
              {
                  // Retrofit reaches onFailure for transport errors, such as no connection or a
                  // timeout, and for a body that its converter could not parse. These share code
                  // -1 with the empty-body case, so a caller needs only one error branch.
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
    
    /**
     * The list elements reuse AddScreenshotReqData, the same type that addScreenshot and
     * requestScreenshotDelete take as their request.
     */
    public interface ScreenshotListCallback
    {
        void onResult(int code, String msg, ArrayList<AddScreenshotReqData> Data);
    }
    
    /**
     * Fetches the screenshot list for the given request. No logging is done here, unlike
     * addScreenshot.
     */
    public void requestScreenshotList(AddScreenshotReqData reqData, final ScreenshotListCallback callback)
    {
        RetrofitClient.createApiService()
              .queryScreenshot(reqData)
              .enqueue(new Callback<BaseRespData<ArrayList<AddScreenshotReqData>>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<ArrayList<AddScreenshotReqData>>> call,
                      Response<BaseRespData<ArrayList<AddScreenshotReqData>>> response)
                  {
                      // Returning early on an empty body keeps getCode, getMsg and getData from
                      // being called on null.
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                          response.body().getMsg(),
                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<ArrayList<AddScreenshotReqData>>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Used only by addScreenshot. Data is the server's string payload, passed through unchanged.
     * Several callbacks below declare this same onResult(int, String, String) signature, so one
     * class implementing more than one of them gets a single shared onResult body.
     */
    public interface ScreenshotStringCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Posts the screenshot record as JSON through addScreenshot; no image bytes travel with it.
     * The multipart file upload is done separately by uploadScreenshot. Both the request and the
     * response are logged.
     */
    public void addScreenshot(AddScreenshotReqData reqData, final ScreenshotStringCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .addScreenshot(reqData)
              .enqueue(new Callback<BaseRespData<String>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                  {
                      LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(response));
                      // A reply with an HTTP error status has a null body here and is reported
                      // exactly like a transport failure.
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Has the same shape as ScreenshotStringCallback but is a separate type, so a caller can hand
     * add and delete results to different handlers.
     */
    public interface ScreenshotDeleteCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Deletes through deleteScreenshot, using the same request type as addScreenshot. Unlike
     * addScreenshot, it writes nothing to the log.
     */
    public void requestScreenshotDelete(AddScreenshotReqData reqData, final ScreenshotDeleteCallback callback)
    {
        RetrofitClient.createApiService()
              .deleteScreenshot(reqData)
              .enqueue(new Callback<BaseRespData<String>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                  {
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Besides the server result, this callback carries the name and resourceType taken from the
     * request. A caller with several lookups in flight can use them to match a reply to its
     * request.
     */
    public interface FindResourceListCallback
    {
        void onResult(int code,
                      String msg,
                      ArrayList<FindResourceListRespData> Data,
                      String name,
                      String resourceType);
    }
    
    /**
     * Queries folder resource information and logs both the request and the response as JSON.
     */
    public void findResourceList(FindResourceListReqData reqData, final FindResourceListCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "getFolderResourceInfo:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .findFolderResourceInfo(reqData)
              .enqueue(new Callback<BaseRespData<ArrayList<FindResourceListRespData>>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<ArrayList<FindResourceListRespData>>> call,
                  Response<BaseRespData<ArrayList<FindResourceListRespData>>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "getFolderResourceInfo:" + JsonUtils.toJson(response));
                  if (response.body() == null)
                  {
                      // On both failure paths, name and resourceType are null as well rather than
                      // taken from reqData.
                      callback.onResult(-1, "网络异常", null, null, null);
                      return;
                  }
                  // name and resourceType are read from reqData when the reply arrives, not when
                  // the call is made. If the caller changes reqData while the request is in
                  // flight, the echoed values follow the change. For example, a request named "A"
                  // that is renamed "B" before the reply arrives comes back tagged "B".
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData(),
                                      reqData.getName(),
                                      reqData.getResourceType());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<ArrayList<FindResourceListRespData>>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null, null, null);
              }
          });
    }
    
    /**
     * Data is the server's list of hand entries, or null on failure.
     */
    public interface HandListCallback
    {
        void onResult(int code, String msg, ArrayList<QueryHandListRespData> Data);
    }
    
    /**
     * Fetches the hand list. QueryHandListReqData is shared with deleteHandByTeacher, so the same
     * request object can drive both calls.
     */
    public void queryHandList(QueryHandListReqData reqData, final HandListCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "queryHandList:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .queryHandList(reqData)
              .enqueue(new Callback<BaseRespData<ArrayList<QueryHandListRespData>>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<ArrayList<QueryHandListRespData>>> call,
                  Response<BaseRespData<ArrayList<QueryHandListRespData>>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "queryHandList:" + JsonUtils.toJson(response));
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<ArrayList<QueryHandListRespData>>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
    
    public interface DeleteHandCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Always uses the teacher delete endpoint, whatever AppState.liveInfo holds. updateHand, by
     * contrast, chooses its endpoint from the user type.
     */
    public void deleteHandByTeacher(QueryHandListReqData reqData, final DeleteHandCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "deleteHandByTeacher:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .deleteHandByTeacher(reqData)
              .enqueue(new Callback<BaseRespData<String>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                  {
                      LogUtil.writeLog(LogUtil.httpScheme, "deleteHandByTeacher:" + JsonUtils.toJson(response));
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Data is the summary object, or null on failure or when the server sends none.
     */
    public interface QueryLiveSummaryCallback
    {
        void onResult(int code, String msg, QueryLiveSummaryRespData Data);
    }
    
    /**
     * Neither the request nor the response is logged on this path.
     */
    public void queryLiveSummary(QueryLiveSummaryReqData reqData,
                                 final QueryLiveSummaryCallback callback)
    {
        RetrofitClient.createApiService()
              .queryLiveSummary(reqData)
              .enqueue(new Callback<BaseRespData<QueryLiveSummaryRespData>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<QueryLiveSummaryRespData>> call,
                      Response<BaseRespData<QueryLiveSummaryRespData>> response)
                  {
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<QueryLiveSummaryRespData>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    public interface QueryTeacherAndSelfCallback
    {
        void onResult(int code, String msg, QueryTeacherAndSelfRespData Data);
    }
    
    /**
     * Reuses QueryLiveSummaryReqData as its request type, so one request object can serve both
     * this call and queryLiveSummary. Nothing is logged.
     */
    public void queryTeacherAndSelf(QueryLiveSummaryReqData reqData,
                                    final QueryTeacherAndSelfCallback callback)
    {
        RetrofitClient.createApiService()
              .queryTeacherAndSelf(reqData)
              .enqueue(new Callback<BaseRespData<QueryTeacherAndSelfRespData>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<QueryTeacherAndSelfRespData>> call,
                      Response<BaseRespData<QueryTeacherAndSelfRespData>> response)
                  {
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<QueryTeacherAndSelfRespData>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    public interface QueryStudentConfirmCallback
    {
        void onResult(int code, String msg, QueryStudentComfirmRespData Data);
    }
    
    /**
     * Logs the request and the response under the queryStudentComfirm label; the reply is passed
     * through as in the other methods.
     */
    public void queryStudentConfirm(QueryStudentComfirmReqData reqData,
                                    final QueryStudentConfirmCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "queryStudentComfirm:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .queryStudentComfirm(reqData)
              .enqueue(new Callback<BaseRespData<QueryStudentComfirmRespData>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<QueryStudentComfirmRespData>> call,
                  Response<BaseRespData<QueryStudentComfirmRespData>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "queryStudentComfirm:" + JsonUtils.toJson(response));
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<QueryStudentComfirmRespData>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
    
    /**
     * Data is the EndLiveRespData payload from whichever end endpoint endLive chose.
     */
    public interface EndLiveCallback
    {
        void onResult(int code, String msg, EndLiveRespData Data);
    }
    
    /**
     * Chooses the endpoint from AppState.liveInfo's live type at the moment of the call. Live type
     * "1" goes to endLive, and any other value, for example "2", goes to endOneToOneLive. Both
     * branches log and handle the reply identically, so the caller sees no difference in callback
     * shape.
     */
    public void endLive(StartLiveReqData reqData, final EndLiveCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "endLive:" + JsonUtils.toJson(reqData));
        
        Call<BaseRespData<EndLiveRespData>> call = null;
        // equals is called on the live type itself. AppState.liveInfo and its live type must
        // therefore be non-null before endLive runs, or a NullPointerException is thrown before
        // any request is sent.
        if (AppState.liveInfo.getLiveType().equals("1")) // 按直播类型选择接口
        {
            call = RetrofitClient.createApiService().endLive(reqData);
            call.enqueue(new Callback<BaseRespData<EndLiveRespData>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<EndLiveRespData>> call,
                                       Response<BaseRespData<EndLiveRespData>> response)
                {
                    LogUtil.writeLog(LogUtil.httpScheme, "endLive:" + JsonUtils.toJson(response));
                    if (response.body() == null)
                    {
                        callback.onResult(-1, "网络异常", null);
                        return;
                    }
                    callback.onResult(response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getData());
                }
        
                @Override
                public void onFailure(Call<BaseRespData<EndLiveRespData>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", null);
                }
            });
        }
        else
        {
            // Reached for every live type other than "1".
            call = RetrofitClient.createApiService().endOneToOneLive(reqData);
            call.enqueue(new Callback<BaseRespData<EndLiveRespData>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<EndLiveRespData>> call,
                                       Response<BaseRespData<EndLiveRespData>> response)
                {
                    LogUtil.writeLog(LogUtil.httpScheme, "endLive:" + JsonUtils.toJson(response));
                    if (response.body() == null)
                    {
                        callback.onResult(-1, "网络异常", null);
                        return;
                    }
                    callback.onResult(response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getData());
                }
        
                @Override
                public void onFailure(Call<BaseRespData<EndLiveRespData>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", null);
                }
            });
        }
    }
    
    /**
     * Data is the LiveBean the server returns for the started record, or null on failure.
     */
    public interface StartLiveCallback
    {
        void onResult(int code, String msg, LiveBean Data);
    }
    
    /**
     * Takes the same StartLiveReqData type as endLive. Only the response is logged here, not the
     * request.
     */
    public void startLive(StartLiveReqData reqData, final StartLiveCallback callback)
    {
        RetrofitClient.createApiService()
              .startLiveRecord(reqData)
              .enqueue(new Callback<BaseRespData<LiveBean>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<LiveBean>> call, Response<BaseRespData<LiveBean>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "startLive:" + JsonUtils.toJson(response));
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<LiveBean>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
    
    public interface UpdateConfirmLiveCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Logs the request and the response, and passes the server's string data through.
     */
    public void updateConfirmLive(UpdateComfirmLiveReqData reqData,
                                  final UpdateConfirmLiveCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "updateComfirmLive:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .updateComfirmLive(reqData)
              .enqueue(new Callback<BaseRespData<String>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                  {
                      LogUtil.writeLog(LogUtil.httpScheme, "updateComfirmLive:" + JsonUtils.toJson(response));
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Data here is not server data. updateHand fills it with the hand status taken from the
     * request, on success and failure alike.
     */
    public interface UpdateHandCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Chooses the endpoint from AppState.liveInfo's user type: "2" goes to the teacher update
     * endpoint and any other value to the student one. Only the request is logged; neither branch
     * logs the reply.
     */
    public void updateHand(UpdateHandReqData reqData, final UpdateHandCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "upDateHand:" + JsonUtils.toJson(reqData));
        Call<BaseRespData<String>> call = null;
        // As in endLive, AppState.liveInfo and its user type must be non-null, or the equals call
        // throws before any request is made.
        if (AppState.liveInfo.getUserType().equals("2")) // 按用户类型选择接口
        {
            call = RetrofitClient.createApiService().updateHandByTeacher(reqData);
            call.enqueue(new Callback<BaseRespData<String>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                {
                    if (response.body() == null)
                    {
                        // Even on failure the requested hand status is returned, so the caller
                        // learns which status the failed request tried to set.
                        callback.onResult(-1, "网络异常", reqData.getHandStatus());
                        return;
                    }
                    // The server's data payload is ignored. For a request with hand status "1", a
                    // readable reply yields onResult(serverCode, serverMsg, "1").
                    callback.onResult(response.body().getCode(),
                            response.body().getMsg(),
                            reqData.getHandStatus());
                }
        
                @Override
                public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", reqData.getHandStatus());
                }
            });
        }
        else
        {
            call = RetrofitClient.createApiService().updateHandByStudent(reqData);
            call.enqueue(new Callback<BaseRespData<String>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                {
                    if (response.body() == null)
                    {
                        // The student branch repeats the teacher branch's handling, including
                        // echoing the requested hand status on failure.
                        callback.onResult(-1, "网络异常", reqData.getHandStatus());
                        return;
                    }
                    callback.onResult(response.body().getCode(),
                            response.body().getMsg(),
                            reqData.getHandStatus());
                }
        
                @Override
                public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", reqData.getHandStatus());
                }
            });
        }
    }
    
    public interface UpdateQuestionStarCountCallback
    {
        void onResult(int code, String msg, String Data);
    }
    
    /**
     * Sends the star-count update and logs both the request and the response. The server's string
     * data is passed through, or null on failure.
     */
    public void updateQuestionStarCount(final UpdateQuestionStarCountReqData reqData,
                                        final UpdateQuestionStarCountCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .updateQuestionStarCount(reqData)
              .enqueue(new Callback<BaseRespData<String>>()
              {
                  @Override
                  public void onResponse(Call<BaseRespData<String>> call, Response<BaseRespData<String>> response)
                  {
                      LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(response));
                      if (response.body() == null)
                      {
                          callback.onResult(-1, "网络异常", null);
                          return;
                      }
                      callback.onResult(response.body().getCode(),
                                          response.body().getMsg(),
                                          response.body().getData());
                  }
                  
                  @Override
                  public void onFailure(Call<BaseRespData<String>> call, Throwable t)
                  {
                      callback.onResult(-1, "网络异常", null);
                  }
              });
    }
    
    /**
     * Data is the updated live-info payload, or null on failure.
     */
    public interface UpdateStudentLiveInfoCallback
    {
        void onResult(int code, String msg, UpdateStudentLiveInfoRespData Data);
    }
    
    /**
     * User type "2" goes to the updateStudentLiveInfo endpoint and any other value to
     * updateLiveInfoByStudent. Both share the request type and the reply handling, and neither
     * path logs. AppState.liveInfo and its user type must be non-null before the call.
     */
    public void updateStudentLiveInfo(final UpdateStudentLiveInfoReqData reqData,
                                      final UpdateStudentLiveInfoCallback callback)
    {
        Call<BaseRespData<UpdateStudentLiveInfoRespData>> call = null;
        if (AppState.liveInfo.getUserType().equals("2")) // 按用户类型选择接口
        {
            call = RetrofitClient.createApiService().updateStudentLiveInfo(reqData);
            call.enqueue(new Callback<BaseRespData<UpdateStudentLiveInfoRespData>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<UpdateStudentLiveInfoRespData>> call,
                                       Response<BaseRespData<UpdateStudentLiveInfoRespData>> response)
                {
                    if (response.body() == null)
                    {
                        callback.onResult(-1, "网络异常", null);
                        return;
                    }
                    callback.onResult(response.body().getCode(),
                                        response.body().getMsg(),
                                        response.body().getData());
                }
                
                @Override
                public void onFailure(Call<BaseRespData<UpdateStudentLiveInfoRespData>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", null);
                }
            });
        }
        else
        {
            // Reached for every user type other than "2".
            call = RetrofitClient.createApiService().updateLiveInfoByStudent(reqData);
            call.enqueue(new Callback<BaseRespData<UpdateStudentLiveInfoRespData>>()
            {
                @Override
                public void onResponse(Call<BaseRespData<UpdateStudentLiveInfoRespData>> call,
                                       Response<BaseRespData<UpdateStudentLiveInfoRespData>> response)
                {
                    if (response.body() == null)
                    {
                        callback.onResult(-1, "网络异常", null);
                        return;
                    }
                    callback.onResult(response.body().getCode(),
                                        response.body().getMsg(),
                                        response.body().getData());
                }
                
                @Override
                public void onFailure(Call<BaseRespData<UpdateStudentLiveInfoRespData>> call, Throwable t)
                {
                    callback.onResult(-1, "网络异常", null);
                }
            });
        }
    }
    
    /**
     * Receives only the Rows list from SchoolListRespData, not the wrapper around it, so any other
     * fields of that payload never reach the caller.
     */
    public interface SchoolListCallback
    {
        void onResult(int code, String msg, ArrayList<SchoolListRespData.Rows> Data);
    }
    
    /**
     * Takes the library's plain BaseReqData rather than a live-specific request type, and logs the
     * request and the response.
     */
    public void getSchoolList(BaseReqData reqData, final SchoolListCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "schoolList:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .schoolList(reqData)
              .enqueue(new Callback<BaseRespData<SchoolListRespData>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<SchoolListRespData>> call,
                  Response<BaseRespData<SchoolListRespData>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "schoolList:" + JsonUtils.toJson(response));
                  // The server's payload is unwrapped to its rows before delivery; a reply
                  // without data (an error code) passes null rows with its code and msg.
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData() == null ? null : response.body().getData().getRows());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<SchoolListRespData>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
    
    /**
     * Data is the server's string reply to the upload, or null on error.
     */
    public interface UploadScreenshotCallback
    {
        void onResult(int code, String msg, String Data);
    }

    /**
     * Uploads the image file at path as multipart form data, using the RxJava-based service from
     * RetrofitProvider rather than RetrofitClient's Call-based one. OkHttp reads a file body only
     * while writing the request on the io thread. A missing or unreadable file therefore surfaces
     * through onError as code -1, not as an exception thrown from this method.
     */
    public void uploadScreenshot(String path, final UploadScreenshotCallback callback)
    {
        // 被添加的文件夹名称
        UploadByDirReqData data = new UploadByDirReqData();
        data.setFileDir("screenshot");

        // 发送的文件File对象
        File file = new File(path);

        // 把上传文件封装成RequestBody对象
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form part is named "file" and uses the file's own name. For example, a path of
        // /sdcard/pics/shot.jpg sends the part with file name shot.jpg and media type image/jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // 把上传文件的参数封装成RequestBody对象
        RequestBody fileDir = RequestBody.create(MediaType.parse("text/plain"), "screenshot");
        // Text fields go in a map keyed by form field name. Here "fileDir" carries the folder name
        // "screenshot" as a text/plain part beside the file part.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("fileDir", fileDir);


        // subscribeOn(Schedulers.io()) runs the upload off the main thread, and
        // observeOn(AndroidSchedulers.mainThread()) moves onNext and onError back to it, so the
        // callback may touch views. The subscription is not kept, so nothing here can cancel an
        // upload in progress.
        RetrofitProvider.getRetrofit().create(ApiService.class).uploadFile(map, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRespData<String>>()
        {
            // Left empty because onNext has already delivered the result by the time a successful
            // call completes.
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                // Any error ends here as code -1, including HTTP error statuses, which Retrofit's
                // RxJava adapter raises as exceptions when the observable is typed to the body.
                callback.onResult(-1, "网络异常", null);
            }

            @Override
            public void onNext(BaseRespData<String> stringBaseRespData)
            {
                // Called once with the parsed body; the server's code, message and string data
                // pass through unchanged.
                callback.onResult(stringBaseRespData.getCode(),
                        stringBaseRespData.getMsg(),
                        stringBaseRespData.getData());
            }
        });
    }
    
    /**
     * Follows the same flow as requestAccess but posts to the teacher access endpoint. It shares
     * AccessCallback, so one handler can serve the student and teacher access results alike; both
     * paths log the request and the response.
     */
    public void requestAccessAlternate(AccessReqData reqData, final AccessCallback callback)
    {
        LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(reqData));
        RetrofitClient.createApiService()
              .teacherAccess(reqData)
              .enqueue(new Callback<BaseRespData<AccessRespData>>()
          {
              @Override
              public void onResponse(Call<BaseRespData<AccessRespData>> call,
                  Response<BaseRespData<AccessRespData>> response)
              {
                  LogUtil.writeLog(LogUtil.httpScheme, "updateQuestionStarCount:" + JsonUtils.toJson(response));
                  if (response.body() == null)
                  {
                      callback.onResult(-1, "网络异常", null);
                      return;
                  }
                  callback.onResult(response.body().getCode(),
                                      response.body().getMsg(),
                                      response.body().getData());
              }
        
              @Override
              public void onFailure(Call<BaseRespData<AccessRespData>> call, Throwable t)
              {
                  callback.onResult(-1, "网络异常", null);
              }
          });
    }
}
