package com.rensanor.basemodule.mvvm

import androidx.lifecycle.LifecycleOwner

import com.rensanor.basemodule.base.IView
import com.rensanor.basemodule.bean.SharedType
import com.rensanor.basemodule.mvvm.actuator.impl.DefaultActivityActuator
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData
import com.rensanor.ktwing.ext.Toasts

/**
 * View side of the Mvm architecture; implemented by activities and fragments (LifecycleOwners).
 */
interface IMvmView : IView {

    /**
     * Runs after the view models are filled and the init methods have run.
     */
    fun dataObserver() {}

    fun showLoading() {}

    fun hideLoading() {}

    fun showToast(msg: String) = Toasts.show(msg)

    fun showError(msg: String) = showToast(msg)

    fun resultCode(code: String?) {}

    /**
     * The values of liveData go to onSuccess, its errorLiveData (failure and exception messages)
     * to onFailure, or to the IActivityActuator when the block gives no onFailure. A block that
     * gives neither observes nothing.
     */
    fun <T> quickObserve(liveData: CommonLiveData<T>, block: ObserveBuilder<T>.() -> Unit) {
        val owner = this as LifecycleOwner
        val builder = ObserveBuilder<T>().apply(block)
        if (builder.successBlock == null && builder.failureBlock == null) return
        liveData.observe(owner) { builder.successBlock?.invoke(it) }
        liveData.errorLiveData.observe(owner) { builder.failureBlock?.invoke(it) ?: DefaultActivityActuator().failure(this, it) }
    }

    fun <T> quickObserveSuccess(liveData: CommonLiveData<T>, block: (T?) -> Unit) =
        quickObserve(liveData) { onSuccess(block) }

    /**
     * Shows the loading, toast and failure events of viewModel; failures that no quickObserve takes
     * go through the IActivityActuator.
     */
    fun observeShared(viewModel: BaseViewModel<*>) {
        viewModel.sharedData.observe(this as LifecycleOwner) {
            when (it.type) {
                SharedType.SHOW_LOADING -> showLoading()
                SharedType.HIDE_LOADING -> hideLoading()
                SharedType.TOAST -> showToast(it.msg)
                SharedType.ERROR -> DefaultActivityActuator().failure(this, it.msg)
                else -> {}
            }
        }
    }
}
