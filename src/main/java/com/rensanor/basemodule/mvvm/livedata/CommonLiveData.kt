package com.rensanor.basemodule.mvvm.livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * General LiveData
 *
 */
class CommonLiveData<T> : MutableLiveData<T>() {
    val errorLiveData = MutableLiveData<String>()
    var resultCode: String? = ""

    var exception: Throwable? = null
        set(value) {
            field = value
            // Clearing with null also writes "unknown error", so a reset is not silent.
            setError(value?.message ?: "unknown error")
        }

    var failureMessage: String? = ""
        set(value) {
            field = value
            setError(value)
        }

    /** Sets the message on the main thread and posts it from any other. */
    private fun setError(message: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) errorLiveData.value = message else errorLiveData.postValue(message)
    }

    val isException: Boolean
        get() = exception != null

    fun postException(error: Throwable) {
        // The setter has already set (or, off the main thread, posted) errorLiveData with a
        // fallback; the raw, possibly null message is then posted.
        this.exception = error
        errorLiveData.postValue(error.message)
    }

    fun postFailureMessage(message: String?) {
        this.failureMessage = message
        errorLiveData.postValue(message)
    }
}
