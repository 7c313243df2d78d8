/*
 * Four callbacks write a request's data, failure message, exception or result code into a
 * CommonLiveData. superLaunchRequest calls them through DefaultLiveDataActuator.
 */
package com.rensanor.basemodule.mvvm.actuator

import com.rensanor.basemodule.mvvm.livedata.CommonLiveData

/**
 * Hands request results to a CommonLiveData.
 */
interface ILiveDataActuator {

    fun <R> success(liveData: CommonLiveData<R>, data: R?)

    fun <R> failure(liveData: CommonLiveData<R>, message: String?)

    fun <R> exception(liveData: CommonLiveData<R>, throwable: Throwable?)

    fun <R> resultCode(liveData: CommonLiveData<R>, data: String?)
}
