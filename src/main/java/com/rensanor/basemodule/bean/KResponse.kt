/*
 * Defines a response contract with a numeric code, an optional payload, a message and a success
 * flag, plus default helpers that branch on isSuccess. On success, the plain variants pass the
 * payload and the Rsp variants pass the whole response to the success callback. On failure, the
 * message goes to the error callback, or is shown as a toast when no error callback is given.
 */
package com.rensanor.basemodule.bean

import com.rensanor.ktwing.ext.Toasts

interface KResponse<T> {
    val codeData: Int
    val kData: T?
    val kMessage: String?
    val isSuccess: Boolean

    fun execute(success: ((T?) -> Unit)?, error: ((String) -> Unit)? = null) {
        if (isSuccess) {
            success?.invoke(kData)
        } else {
            // A null message becomes a fixed fallback text, so the error path always gets a
            // non-null string.
            val message = kMessage ?: "message is null"
            (error?.invoke(message) ?: Toasts.show(message))
        }
    }

    fun executeRsp(successResponse: ((KResponse<T>) -> Unit)?, error: ((String) -> Unit)? = null) {
        if (isSuccess) {
            successResponse?.invoke(this)
        } else {
            val message = kMessage ?: "message is null"
            (error?.invoke(message) ?: Toasts.show(message))
        }
    }

    fun execute2(
        success: ((T?) -> Unit)?,
        error: ((String) -> Unit)? = null,
        code: ((String?) -> Unit)? = null
    ) {
        // The code callback runs first on both outcomes: a codeData of 200 arrives as "200" before
        // either branch runs.
        code?.invoke(codeData.toString())
        if (isSuccess) {
            success?.invoke(kData)
        } else {
            val message = kMessage ?: "message is null"
            (error?.invoke(message) ?: Toasts.show(message))
        }
    }

    fun executeRsp2(
        successResponse: ((KResponse<T>) -> Unit)?,
        error: ((String) -> Unit)?=null,
        code: ((String) -> Unit)? = null
    ) {
        code?.invoke(codeData.toString())
        if (isSuccess) {
            successResponse?.invoke(this)
        } else {
            val message = kMessage ?: "message is null"
            (error?.invoke(message) ?: Toasts.show(message))
        }
    }

}
