/*
 * Default config whose Retrofit uses BaseOkHttpClient with no extra interceptors; overriding
 * initOkHttpClient changes the client it gets.
 */
package com.rensanor.basemodule.http

import retrofit2.Retrofit

import okhttp3.OkHttpClient

/**
 * description: 基础网络请求
 **/
abstract class BaseRetrofitConfig : RetrofitConfig {

    override fun initOkHttpClient(): OkHttpClient {
        return BaseOkHttpClient.create()
    }

    override fun initRetrofit(baseUrl: String): Retrofit {
        return BaseRetrofit.create(baseUrl, this)
    }

}
