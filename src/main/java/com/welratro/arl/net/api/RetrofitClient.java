/*
 * Builds a fresh Retrofit stack on each createApiService call, with an OkHttp client keeping up to
 * five idle connections for 60 seconds and 10-second connect, write and read timeouts. Requests go
 * to AppConfig's base URL, bodies pass through GsonConverterFactory2, and the RxJava adapter
 * serves Observable return types.
 */
package com.welratro.arl.net.api;

import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.config.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitClient {

    private static Retrofit createRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置连接池  有效个数 以及 失效时间
        builder.connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS));

        //设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);

        // Checked once per build, so a service built before a token exists never sends one;
        // TokenInterceptor reads AppState.token on each request, so later token changes are picked
        // up.
        if (AppState.token != null) {
            TokenInterceptor interceptor = new TokenInterceptor();
            builder.addInterceptor(interceptor);
        }
        LogUtil.writeLog(LogUtil.tokenKey, "token：" + (AppState.token == null ? "null" : "***"));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.Companion.get().getBaseUrl())
                .addConverterFactory(GsonConverterFactory2.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(builder.build())
                .build();

        return retrofit;
    }

    public static ApiService createApiService() {
        return createRetrofit().create(ApiService.class);
    }

    public static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // header() replaces any token header already on the request; method and body are
            // copied unchanged.
            Request request = chain.request();
            //新的请求
            Request newRequest = request.newBuilder()
                    .header("token", AppState.token)
                    .method(request.method(), request.body())
                    .build();

            return chain.proceed(newRequest);
        }
    }

}
