package com.rensanor.basemodule.http

import com.rensanor.basemodule.annotation.BaseUrl

/**
 * description: 创建网络请求服务
 **/
object RetrofitFactory {

    /**
     * Builds the service at the base URL given by its @BaseUrl annotation.
     */
    fun <T> create(service: Class<T>): T =
        object : BaseRetrofitConfig() {}.initRetrofit(service.getAnnotation(BaseUrl::class.java).value).create(service)
}
