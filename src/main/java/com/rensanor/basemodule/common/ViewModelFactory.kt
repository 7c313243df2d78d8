package com.rensanor.basemodule.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.rensanor.basemodule.mvvm.BaseViewModel
import com.rensanor.basemodule.mvvm.IMvmView

import java.lang.reflect.Field

/**
 * Creates the view models of @BindViewModel fields.
 */
object ViewModelFactory {

    /**
     * The owner's view model of the field's type; an IMvmView owner observes its events.
     */
    @Suppress("UNCHECKED_CAST")
    fun createViewModel(owner: ViewModelStoreOwner, field: Field): ViewModel =
        ViewModelProvider(owner).get(field.type as Class<ViewModel>).also {
            if (it is BaseViewModel<*> && owner is IMvmView) owner.observeShared(it)
        }
}
