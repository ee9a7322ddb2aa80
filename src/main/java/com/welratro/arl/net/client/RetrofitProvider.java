/*
 * Builds one process-wide Retrofit instance on first use, backed by an OkHttp client with fixed
 * timeouts, a connection pool, a conditional token interceptor and request logging. Callers get it
 * from getRetrofit; responses are converted with Gson, and an RxJava call adapter is registered
 * alongside Retrofit's built-in Call support.
 */
package com.welratro.arl.net.client;

import android.util.Log;

import com.welratro.arl.net.api.RetrofitClient;
import com.welratro.arl.session.AppState;
import com.elrerel.app.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    /**
     * Null until the first getRetrofit call; once set it is never replaced, so client settings and
     * base URL are fixed for the process.
     */
    private static Retrofit retrofit = null;

    private static OkHttpClient createClient() {
        HttpLoggingInterceptor.Logger httpListener = message ->
                Log.d("HttpRequestClientTAG", message);
        // Only the request line and status are logged so tokens and credentials stay out of the log
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(httpListener);
        httpLoggingInterceptor.setLevel(logLevel);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keeps at most 5 idle connections, each evicted after 60 seconds unused.
        builder.connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS));
        // Connect, write and read are each limited to 10 seconds; a slower phase fails the call.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        // The token check happens on every request, so a token set after the first getRetrofit
        // call is still sent by this shared client.
        final RetrofitClient.TokenInterceptor tokenInterceptor = new RetrofitClient.TokenInterceptor();
        builder.addInterceptor(chain -> AppState.token != null
                ? tokenInterceptor.intercept(chain)
                : chain.proceed(chain.request()));
        // Added after the token step, so it logs the request as that step passes it on.
        builder.addInterceptor(httpLoggingInterceptor);
        return builder.build();
    }

    public static Retrofit getRetrofit() {
        // Checked once without the lock and again inside it, so concurrent first callers do not
        // build two instances; the base URL is read from AppConfig only here.
        if (retrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .client(createClient())
                            .baseUrl(AppConfig.Companion.get().getBaseUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

}
