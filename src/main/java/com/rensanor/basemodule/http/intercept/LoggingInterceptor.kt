package com.rensanor.basemodule.http.intercept

import android.util.Log

import okhttp3.Interceptor

/**
 * description: 网络请求日志
 **/
object LoggingInterceptor {

    /**
     * Logs each request's method and URL, then the response code.
     */
    fun init(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        Log.d("http", "${request.method()} ${request.url()}")
        chain.proceed(request).also { Log.d("http", "${it.code()} ${request.url()}") }
    }
}
