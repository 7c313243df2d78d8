package com.rensanor.basemodule.mvvm

/**
 * Mvm activity; ContextProvider's activity callbacks start it.
 */
interface IMvmActivity : IMvmView
