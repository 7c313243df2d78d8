package com.rensanor.basemodule.http

import i.d0

import okhttp3.OkHttpClient

/**
 * description: 基础网络请求
 **/
abstract class BaseRetrofitConfig : RetrofitConfig {

    /**
     * No extra interceptors; override to pass some into BaseOkHttpClient.create.
     */
    override fun initOkHttpClient(): OkHttpClient {
        return BaseOkHttpClient.create()
    }

    /**
     * Passing this makes an overridden initOkHttpClient take effect.
     */
    override fun initRetrofit(baseUrl: String): d0 {
        return BaseRetrofit.create(baseUrl, this)
    }

}
