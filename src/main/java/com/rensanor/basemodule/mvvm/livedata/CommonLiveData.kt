package com.rensanor.basemodule.mvvm.livedata

import d.n.r

/**
 * General LiveData
 *
 */
class CommonLiveData<T> : r<T>() {
    val errorLiveData = r<String>()
    var resultCode: String? = ""

    var exception: Throwable? = null
        set(value) {
            field = value
            // Clearing with null also writes "unknown error", so a reset is not silent.
            errorLiveData.value = value?.message ?: "unknown error"
        }

    var failureMessage: String? = ""
        set(value) {
            field = value
            errorLiveData.value = value
        }

    val isException: Boolean
        get() = exception != null

    fun postException(error: Throwable) {
        // The setter has already set errorLiveData with a fallback; the raw, possibly null message
        // is then posted.
        this.exception = error
        errorLiveData.postValue(error.message)
    }

    fun postFailureMessage(message: String?) {
        this.failureMessage = message
        errorLiveData.postValue(message)
    }
}
