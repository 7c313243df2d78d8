package com.rensanor.basemodule.http

import com.google.gson.Gson

import i.d0
import i.i0.a.a

/**
 * description: 网络请求
 **/
object BaseRetrofit {

    /**
     * config.initOkHttpClient runs on every call, so an overriding config supplies its own client.
     */
    fun create(baseUrl: String, config: BaseRetrofitConfig): d0 {
        return d0.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(a(Gson()))
            .client(config.initOkHttpClient())
            .build()
    }

}
