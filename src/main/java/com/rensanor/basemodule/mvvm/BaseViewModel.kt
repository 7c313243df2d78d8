package com.rensanor.basemodule.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rensanor.basemodule.bean.KResponse
import com.rensanor.basemodule.bean.SharedData
import com.rensanor.basemodule.bean.SharedType
import com.rensanor.basemodule.mvvm.actuator.ILiveDataActuator
import com.rensanor.basemodule.mvvm.actuator.impl.DefaultLiveDataActuator
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.launch

/**
 * description: Mvm架构 ViewModel 基类
 * R is the repository type; its no-argument constructor builds repository.
 **/
abstract class BaseViewModel<R> : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val repository: R = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>)
        .getDeclaredConstructor().newInstance()

    /**
     * Loading, toast and failure events for the view (IMvmView.observeShared).
     */
    val sharedData = MutableLiveData<SharedData>()

    private val liveDataActuator: ILiveDataActuator = DefaultLiveDataActuator()

    fun showToast(msg: String) {
        sharedData.value = SharedData(msg, type = SharedType.TOAST)
    }

    /**
     * Runs block and hands its result code, data, failure message or exception to liveData.
     */
    fun <T> superLaunchRequest(liveData: CommonLiveData<T>, block: suspend () -> KResponse<T>) = quickLaunch<T> {
        request(block)
        onSuccess { liveDataActuator.success(liveData, it) }
        onFailure { liveDataActuator.failure(liveData, it); shareUnobservedError(liveData) }
        onException { liveDataActuator.exception(liveData, it); shareUnobservedError(liveData) }
        onCode { liveDataActuator.resultCode(liveData, it) }
    }

    /**
     * A failure that no screen observes on liveData (quickObserve) goes to the view as an ERROR event.
     */
    private fun shareUnobservedError(liveData: CommonLiveData<*>) {
        if (!liveData.errorLiveData.hasObservers()) {
            sharedData.value = SharedData(liveData.errorLiveData.value ?: "unknown error", type = SharedType.ERROR)
        }
    }

    /**
     * Runs the request in viewModelScope while the loading shows; the code goes out before the
     * data or the failure. A failure without onFailure is toasted by KResponse.execute2. Hiding the
     * loading comes last, so it is the event a stopped view still gets when it starts again.
     */
    fun <T> quickLaunch(block: LaunchBuilder<T>.() -> Unit) {
        val builder = LaunchBuilder<T>().apply(block)
        viewModelScope.launch {
            sharedData.value = SharedData(type = SharedType.SHOW_LOADING)
            runCatching { builder.requestBlock() }.onSuccess { response ->
                response.execute2(builder.successBlock, builder.failureBlock, builder.codeBlock)
            }.onFailure { builder.exceptionBlock?.invoke(it) }
            sharedData.value = SharedData(type = SharedType.HIDE_LOADING)
        }
    }
}
