/*
 * Holds one shared ApiService, built by RetrofitFactory on first access.
 */
package com.caldara.drive.http

import com.rensanor.basemodule.http.RetrofitFactory

object ServiceFactory {
    val apiService: ApiService by lazy {
        RetrofitFactory.create(ApiService::class.java)
    }
}
