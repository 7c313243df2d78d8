/*
 * Holds quickObserve's two handlers. Setting one again replaces it, and if both stay null
 * quickObserve observes nothing.
 */
package com.rensanor.basemodule.mvvm

/**
 * Receiver of the IMvmView.quickObserve block.
 */
class ObserveBuilder<T> {
    internal var successBlock: ((T?) -> Unit)? = null
    internal var failureBlock: ((String?) -> Unit)? = null

    fun onSuccess(block: (T?) -> Unit) {
        successBlock = block
    }

    fun onFailure(block: (String?) -> Unit) {
        failureBlock = block
    }
}
