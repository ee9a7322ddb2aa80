/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it.
 * createService assembles an OkHttp client with the TLSv1.2 socket factory and CertTrustManager, a
 * 10-second connect timeout, an optional token header interceptor and a debug-gated logging
 * interceptor. It then points Retrofit at AppConfig's base URL with the Gson and RxJava adapters.
 * Later calls reuse the cached instance, so the token check and base URL read at the first build
 * stay fixed for the process.
 */
package com.elrerel.app.net

import com.elrerel.app.base.BaseApplication
import com.elrerel.app.config.AppConfig
import com.elrerel.app.config.CertTrustManager
import com.elrerel.app.config.TlsSocketFactory
import com.elrerel.app.constant.ApiKeys
import com.elrerel.app.constant.ArgumentKeys
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

class RetrofitClient {
    /**
     * Set by the first createService call and never reset afterwards.
     */
    private var retrofit: Retrofit? = null

    companion object {
        fun getInstance(): RetrofitClient {
            return SingletonHolder.instance.getClient()
        }
    }

    /**
     * The companion values are created when the holder is first used, so the single RetrofitClient
     * is built lazily.
     */
    private class SingletonHolder {
        fun getClient(): RetrofitClient {
            return client
        }

        companion object {
            val instance = SingletonHolder()
            private val client = RetrofitClient()
        }
    }

    fun <T> createService(serviceClass: Class<T>): T? {
        if (retrofit == null) {
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            val trust: Array<TrustManager> = arrayOf(CertTrustManager())
            val sslSocket: TlsSocketFactory = TlsSocketFactory(null, trust, SecureRandom())
            // The token is checked only at build time. If it is empty now, no header interceptor
            // is added, even if a token is set later.
            if (ApiKeys.token.isNotEmpty()) {
                builder.addInterceptor(HeaderInterceptor())
            }
            val client: OkHttpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor())
                .sslSocketFactory(sslSocket, trust[0] as X509TrustManager)
                .build()
            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            retrofitBuilder.baseUrl(AppConfig.get().getBaseUrl())
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            retrofitBuilder.client(client)
            retrofit = retrofitBuilder.build()
        }
        return retrofit?.create(serviceClass)
    }

    internal inner class LoggingInterceptor : Interceptor {
        /**
         * The logging level is read per request, so toggling BaseApplication.debugMode takes effect
         * without rebuilding the client.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val loggingInterceptor = HttpLoggingInterceptor()
                .setLevel(
                    if (BaseApplication.debugMode)
                        HttpLoggingInterceptor.Level.BODY
                    else
                        HttpLoggingInterceptor.Level.NONE
                )
            return loggingInterceptor.intercept(chain)
        }
    }

    internal class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            // header replaces any existing value under that name, while the method and body are
            // copied unchanged.
            val requestBuilder = original.newBuilder()
                .header(
                    ArgumentKeys.header.headerName(),
                    ApiKeys.token
                )
                .method(original.method(), original.body())
            val request = requestBuilder.build()
            return chain.proceed(request)
        }
    }
}
