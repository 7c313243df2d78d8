/*
 * Four callbacks carry a request's data, failure message, exception or result code to an IMvmView;
 * every payload may be null.
 */
package com.rensanor.basemodule.mvvm.actuator

import com.rensanor.basemodule.mvvm.IMvmView

/**
 * Hands request results to the view.
 */
interface IActivityActuator {

    fun <R> success(mvmView: IMvmView, data: R?)

    fun failure(mvmView: IMvmView, message: String?)

    fun exception(mvmView: IMvmView, throwable: Throwable?)

    fun code(mvmView: IMvmView, code: String?)
}
