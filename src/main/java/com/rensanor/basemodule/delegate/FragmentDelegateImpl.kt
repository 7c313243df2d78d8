/*
 * Runs an IFragment's init steps in a fixed order once the fragment's view has been created.
 */
package com.rensanor.basemodule.delegate

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.rensanor.basemodule.base.IFragment

/**
 * description: Fragment 生命周期代理实现类
 **/
open class FragmentDelegateImpl(fm: FragmentManager, fragment: Fragment) {

    /**
     * The cast happens once at construction, so a fragment that is not an IFragment fails before
     * any step runs.
     */
    private val iFragment = fragment as IFragment

    open fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        iFragment.initBefore()
        iFragment.initView()
        iFragment.initData()
        iFragment.initListener()
    }
}
