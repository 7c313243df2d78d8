package com.rensanor.basemodule.http

import i.d0

import okhttp3.OkHttpClient

/**
 * description: 网络请求配置接口
 **/
interface RetrofitConfig {

    fun initRetrofit(baseUrl: String): d0

    /**
     * BaseRetrofit.create calls this once for each instance it builds.
     */
    fun initOkHttpClient(): OkHttpClient

}
