/*
 * Collects the request and the handlers for one quickLaunch call. Each setter stores its block,
 * and a second call to the same setter replaces the first. quickLaunch reads the fields only after
 * the builder block has run.
 */
package com.rensanor.basemodule.mvvm

import com.rensanor.basemodule.bean.KResponse

/**
 * Receiver of the BaseViewModel.quickLaunch block.
 */
class LaunchBuilder<T> {
    /**
     * If request is never called, reading this inside quickLaunch's runCatching throws, and the
     * error reaches exceptionBlock like a failed request.
     */
    internal lateinit var requestBlock: suspend () -> KResponse<T>
    internal var successBlock: ((T?) -> Unit)? = null
    internal var failureBlock: ((String) -> Unit)? = null
    internal var exceptionBlock: ((Throwable) -> Unit)? = null
    internal var codeBlock: ((String?) -> Unit)? = null

    fun request(block: suspend () -> KResponse<T>) {
        requestBlock = block
    }

    fun onSuccess(block: (T?) -> Unit) {
        successBlock = block
    }

    fun onFailure(block: (String) -> Unit) {
        failureBlock = block
    }

    fun onException(block: (Throwable) -> Unit) {
        exceptionBlock = block
    }

    fun onCode(block: (String?) -> Unit) {
        codeBlock = block
    }
}
