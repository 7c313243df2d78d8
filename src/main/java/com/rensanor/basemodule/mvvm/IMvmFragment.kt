package com.rensanor.basemodule.mvvm

import com.rensanor.basemodule.base.IFragment

/**
 * Mvm fragment; MvmFragmentDelegateImpl starts it.
 */
interface IMvmFragment : IMvmView, IFragment
