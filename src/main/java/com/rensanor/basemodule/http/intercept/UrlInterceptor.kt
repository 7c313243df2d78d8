package com.rensanor.basemodule.http.intercept

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the JVM system property drive.base.url is set, each request goes to that base URL: its
 * scheme, host and port, and its path before the request's path. Otherwise requests are left alone.
 */
class UrlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty("drive.base.url")?.let { HttpUrl.get(it) } ?: return chain.proceed(request)
        val url = request.url().newBuilder()
            .scheme(base.scheme())
            .host(base.host())
            .port(base.port())
            .encodedPath(base.encodedPath().trimEnd('/') + request.url().encodedPath())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
