/*
 * Extends the fragment lifecycle delegate so that, when the view is created, fields marked
 * BindViewModel get ViewModels from ViewModelFactory before the base handling runs, and the
 * fragment's dataObserver runs afterwards.
 */
package com.rensanor.basemodule.delegate

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel

import com.rensanor.basemodule.annotation.BindViewModel
import com.rensanor.basemodule.common.ViewModelFactory
import com.rensanor.basemodule.mvvm.IMvmFragment

import java.lang.reflect.Field

/**
 * description: Mvm架构 Fragment 生命周期代理实现类
 **/
class MvmFragmentDelegateImpl(private val fm: FragmentManager, private val fragment: Fragment) : FragmentDelegateImpl(fm, fragment), IMvmFragment {

    /**
     * The cast runs at construction, so a fragment not implementing IMvmFragment fails here.
     */
    private val iMvmFragment = fragment as IMvmFragment

    private fun getViewModel(field: Field): ViewModel {
        return ViewModelFactory.createViewModel(fragment, field)
    }

    private fun initViewModel() {
        // Java fields lists only public fields, inherited ones included, so non-public annotated
        // fields are skipped.
        fragment::class.java.fields.filter {
            it.isAnnotationPresent(BindViewModel::class.java)
        }.forEach {
            it.isAccessible = true
            it.set(fragment, getViewModel(it))
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        initViewModel()
        super.onViewCreated(v, savedInstanceState)
        iMvmFragment.dataObserver()
    }

    override fun getLayoutId(): Int {
        return 0
    }
}
