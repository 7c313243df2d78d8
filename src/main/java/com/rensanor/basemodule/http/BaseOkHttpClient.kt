/*
 * Builds an OkHttpClient. Caller interceptors are added first, then logging and URL interceptors.
 * It uses fixed read, write and connect timeouts and an SSL socket factory built from a
 * certificate in the application's assets.
 */
package com.rensanor.basemodule.http

import com.rensanor.basemodule.http.intercept.LoggingInterceptor
import com.rensanor.basemodule.http.intercept.UrlInterceptor
import com.rensanor.basemodule.provider.ContextProvider
import com.rensanor.basemodule.util.HttpsUtil

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * description: 网络请求
 **/
object BaseOkHttpClient {

    fun create(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        interceptors.forEach {
            builder.addInterceptor(it)
        }

        // The asset is opened on each call, so ContextProvider.application must be set before
        // create runs.
        val sslParams = HttpsUtil.getSslSocketFactory(
            arrayOf(ContextProvider.application.assets.open("4212354_drive.caldara.com.pem")), null, null)

        return builder
            .addInterceptor(LoggingInterceptor.init())
            .addInterceptor(UrlInterceptor())
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
            .build()
    }

}
