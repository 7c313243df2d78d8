/*
 * Writes each call outcome into a CommonLiveData: success sets its observed value, while failure,
 * exception and result code set matching properties, and the failure and exception setters also
 * update errorLiveData.
 */
package com.rensanor.basemodule.mvvm.actuator.impl

import com.rensanor.basemodule.mvvm.actuator.ILiveDataActuator
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData

/**
 * Default LiveDataActuator <br></br>
 * Default Mode : LiveData sets data.
 */
class DefaultLiveDataActuator : ILiveDataActuator {

    override fun <R> success(liveData: CommonLiveData<R>, data: R?) {
        // LiveData.setValue must be called on the main thread.
        liveData.value = data
    }

    override fun <R> failure(liveData: CommonLiveData<R>, message: String?) {
        liveData.failureMessage = message
    }

    override fun <R> exception(liveData: CommonLiveData<R>, throwable: Throwable?) {
        liveData.exception = throwable
    }

    override fun <R> resultCode(liveData: CommonLiveData<R>, data: String?) {
        liveData.resultCode = data
    }

}
