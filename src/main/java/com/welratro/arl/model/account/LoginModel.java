/*
 * Runs the account session against the server. login posts the credentials and, on code 200,
 * stores the token and user details in static AppState and ApiKeys fields, then starts queryInfo,
 * which registers a JPush alias and saves its name and sequence in PrefsStore. logout posts to the
 * server and, once any body comes back, clears those fields and deletes that alias using the saved
 * sequence. All requests run asynchronously through Retrofit enqueue; login and logout report
 * through their listeners, while queryInfo only logs.
 */
package com.welratro.arl.model.account;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.welratro.arl.bean.req.LoginReqData;
import com.welratro.arl.bean.req.LogoutReqData;
import com.welratro.arl.bean.resp.BaseRespData;
import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.NullRespData;
import com.welratro.arl.bean.resp.QueryInfoData;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.net.api.RetrofitClient;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.constant.ApiKeys;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.znet.model.BaseReqData;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel {

    /**
     * Used for JPush calls, PrefsStore access and the broadcasts, and kept alive by any pending
     * callback.
     */
    private final Context context;

    public LoginModel(Context context) {
        this.context = context;
    }

    /**
     * Called from login after a 200 code; it has no listener, so a failure is only logged.
     */
    public void queryInfo() {
        Call<BaseRespData<QueryInfoData>> call = RetrofitClient
                .createApiService()
                .queryInfo(new BaseReqData());
        call.enqueue(new Callback<BaseRespData<QueryInfoData>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRespData<QueryInfoData>> call,
                                   @NonNull Response<BaseRespData<QueryInfoData>> response) {
                // Without both a body and its data, no JPush setup happens at all.
                if (response.body() != null && response.body().getData() != null) {
                    QueryInfoData data = response.body().getData();

                    // Push is resumed first because logout stops it, and a later login must turn
                    // it back on.
                    JPushInterface.resumePush(context);
                    PrefsStore prefsStore = new PrefsStore();
                    // random sequence number used for the JPush alias calls
                    Random rnd = new Random();
                    // nextInt(100) gives 0 to 99. The value goes into PrefsStore, not just a
                    // local, because logout reads it back to delete this same alias.
                    int sequence = rnd.nextInt(100);
                    prefsStore.setJPushInt(context, sequence);
                    prefsStore.setJPushString(context, data.getJpushName());

                    LogUtil.writeLog(LogUtil.httpScheme, "queryInfo:" + sequence + ","+ data.getJpushName());
                    // Both calls use the values read back from PrefsStore, so what is set here
                    // matches what logout later removes.
                    JPushInterface.setAlias(context, prefsStore.getJPushInt(context), prefsStore.getJPushString(context));
                    JPushInterface.getAllTags(context, prefsStore.getJPushInt(context));

                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRespData<QueryInfoData>> call, @NonNull Throwable t) {
                LogUtil.writeFormattedLog(LogUtil.httpScheme, "queryInfo:", t);
            }
        });
    }

    public void login(LoginReqData data, final LoginListener listener) {
        if (data != null) {
            data.setDeviceId(JPushInterface.getRegistrationID(Utils.getApp()));
        }
        Call<BaseRespData<LoginRespData>> call = RetrofitClient
                .createApiService()
                .appLogin(data);
        call.enqueue(new Callback<BaseRespData<LoginRespData>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRespData<LoginRespData>> call,
                                   @NonNull Response<BaseRespData<LoginRespData>> response) {
                if (response.body() != null) {
                    BaseRespData<LoginRespData> respBody = response.body();
                    LoginRespData respData = respBody.getData();
                    if (respData != null) {
                        // The catch keeps a failure to serialize or broadcast the control data
                        // from skipping the server-time sync below; a response with data runs this
                        // even when its code is not 200.
                        try {
                            Intent intent = new Intent("com.fundot.launcher.login");
                            intent.putExtra("data", JsonUtils.toJson(respData.getControl()));
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.syncServerTime(respData.getSysConfig().getCurTime());
                    }
                    // The null check comes first so a missing code counts as failure instead of
                    // throwing when the Integer is unboxed.
                    if (respBody.getCode() != null && respBody.getCode() == 200) {
                        // Both token holders are set before queryInfo starts, so that request is
                        // created with the new session in place.
                        AppState.token = response.body().getData().getToken();
                        ApiKeys.token = response.body().getData().getToken();
                        queryInfo();
                        // userType "1" maps to role 1 and any other value, such as "2" or "0",
                        // maps to role 2; role 0 is set only by logout.
                        if(response.body().getData().getUser().getUserType().equals("1")){
                            AppState.userRole = 1;
                        }else{
                            AppState.userRole = 2;
                        }
                        AppState.userId = response.body().getData().getUser().getId();
                        AppState.userName = response.body().getData().getUser().getName();
                        AppState.userAvatar = response.body().getData().getUser().getAvatar();
                        AppState.sysConfig = response.body().getData().getSysConfig();
                    }
                    // The listener is always told, on success or not; a null code is reported
                    // as -1.
                    listener.onResult(respBody.getCode() != null ? respBody.getCode() : -1, respBody.getMsg(), respBody.getData());
                } else {
                    // A response without a body, such as an HTTP error status, becomes code -1
                    // with a fixed network-error message, and the raw response is logged.
                    listener.onResult(-1, "网络异常", null);
                    LogUtil.writeFormattedLog(LogUtil.httpScheme, "login:", response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRespData<LoginRespData>> call, @NonNull Throwable t) {
                listener.onResult(-1, "网络异常", null);
                LogUtil.writeFormattedLog(LogUtil.httpScheme, "login:", t);
            }
        });
    }

    public void logout(final LogoutListener listener) {
        logout(listener, new LogoutReqData());
    }

    public void logout(final LogoutListener listener, LogoutReqData data) {
        if (data == null) {
            data = new LogoutReqData();
        }
        Call<BaseRespData<NullRespData>> call = RetrofitClient
                .createApiService()
                .logout(data);
        call.enqueue(new Callback<BaseRespData<NullRespData>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRespData<NullRespData>> call,
                                   @NonNull Response<BaseRespData<NullRespData>> response) {
                // Local state is cleared only when a body arrives, whatever its code; after a
                // failure or bodyless response the token and role stay set.
                if (response.body() != null) {

                    AppState.token = null;
                    ApiKeys.token = null;
                    AppState.userRole = 0;
                    Intent mIntent = new Intent("com.fundot.launcher.logout");
                    context.sendBroadcast(mIntent);

                    PrefsStore prefsStore = new PrefsStore();
                    // 删除别名
                    JPushInterface.deleteAlias(context, prefsStore.getJPushInt(context));
                    prefsStore.setJPushString(context, null);
                    prefsStore.setJPushInt(context, 0);
                    JPushInterface.stopPush(context);
                    JPushInterface.getAllTags(context, prefsStore.getJPushInt(context));

                    listener.onResult(response.body().getCode() != null ? response.body().getCode() : -1, response.body().getMsg());
                } else {
                    listener.onResult(-1, "网络异常");
                    LogUtil.writeFormattedLog(LogUtil.httpScheme, "logOut:", response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRespData<NullRespData>> call, @NonNull Throwable t) {
                listener.onResult(-1, "网络异常");
                LogUtil.writeFormattedLog(LogUtil.httpScheme, "logOut:", t);
            }
        });
    }

    /**
     * data is null on a failed call or missing body, both reported as -1; a body with no code is
     * also reported as -1 but keeps its data.
     */
    public interface LoginListener {
        void onResult(int code, String msg, LoginRespData data);
    }

    /**
     * Same code convention as LoginListener, without data.
     */
    public interface LogoutListener {
        void onResult(int code, String msg);
    }

}
