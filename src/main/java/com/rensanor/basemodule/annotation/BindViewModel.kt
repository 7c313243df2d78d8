package com.rensanor.basemodule.annotation

/**
 * Marks a public view model field; the delegates fill it through ViewModelFactory.createViewModel.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindViewModel
