/*
 * Builds a Retrofit for the given base URL that parses bodies with Gson and sends requests through
 * the client the config supplies.
 */
package com.rensanor.basemodule.http

import com.google.gson.Gson

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * description: 网络请求
 **/
object BaseRetrofit {

    fun create(baseUrl: String, config: BaseRetrofitConfig): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(config.initOkHttpClient())
            .build()
    }

}
