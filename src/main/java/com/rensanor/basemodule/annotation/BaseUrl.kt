package com.rensanor.basemodule.annotation

/**
 * Base URL of a Retrofit service interface, read by RetrofitFactory.create.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl(val value: String)
