/*
 * Contract for supplying the OkHttpClient and building a Retrofit per base URL.
 */
package com.rensanor.basemodule.http

import retrofit2.Retrofit

import okhttp3.OkHttpClient

/**
 * description: 网络请求配置接口
 **/
interface RetrofitConfig {

    fun initRetrofit(baseUrl: String): Retrofit

    fun initOkHttpClient(): OkHttpClient

}
