/*
 * Routes each call outcome to the view: success is ignored, failures become toasts, exceptions
 * become error messages, and result codes pass through unchanged.
 */
package com.rensanor.basemodule.mvvm.actuator.impl

import com.rensanor.basemodule.mvvm.IMvmView
import com.rensanor.basemodule.mvvm.actuator.IActivityActuator

/**
 * Default ActivityActuator <br></br>
 * Default Mode : Callback message to the UI.
 */
class DefaultActivityActuator : IActivityActuator {

    override fun <R> success(mvmView: IMvmView, data: R?) {
        //Not implementation
    }

    override fun failure(mvmView: IMvmView, message: String?) {
        // A null message is replaced by a fixed fallback text before it reaches the toast.
        val showMsg = message ?: "unknown error"
        mvmView.showToast(showMsg)
    }

    override fun exception(mvmView: IMvmView, throwable: Throwable?) {
        // A null throwable or a null message gives an empty string, unlike the fallback text used
        // for failures.
        val showMsg = throwable?.message ?: ""
        mvmView.showError(showMsg)
    }

    override fun code(mvmView: IMvmView, code: String?) {
        mvmView.resultCode(code)
    }

}
