/*
 * Hooks into every activity creation. Each FragmentActivity gets a fragment callback, and non-Mvm
 * activities stop there. For an IMvmActivity, public fields marked @BindViewModel are filled
 * before setContentView, so initView and the later steps can already use them.
 */
package com.rensanor.basemodule.delegate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStoreOwner

import com.rensanor.basemodule.annotation.BindViewModel
import com.rensanor.basemodule.common.ViewModelFactory
import com.rensanor.basemodule.mvvm.IMvmActivity
import com.rensanor.basemodule.mvvm.IMvmFragment

/**
 * Starts IMvmActivity screens inside Activity.onCreate: initBefore, @BindViewModel fields and the
 * layout, initView, initData, initListener, dataObserver. IMvmFragment fragments start through
 * MvmFragmentDelegateImpl once their view exists.
 */
object LifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // A new delegate is built each time a view is created, so a recreated fragment view
            // runs the init steps again.
            if (f is IMvmFragment) MvmFragmentDelegateImpl(fm, f).onViewCreated(v, savedInstanceState)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        if (activity !is IMvmActivity) return
        activity.initBefore()
        // javaClass.fields returns only public fields, inherited ones included, so an annotated
        // private field is never filled.
        activity.javaClass.fields.filter { it.isAnnotationPresent(BindViewModel::class.java) }.forEach {
            it.set(activity, ViewModelFactory.createViewModel(activity as ViewModelStoreOwner, it))
        }
        // The layout comes after initBefore and the view models, so no views exist yet while
        // initBefore runs.
        activity.setContentView(activity.getLayoutId())
        activity.initView()
        activity.initData()
        activity.initListener()
        activity.dataObserver()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
