package com.caldara.drive.base

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment

import com.rensanor.basemodule.mvvm.IMvmFragment

import e.h.a.j.h_2
import e.h.a.k.g.j_2

@SuppressLint("MissingSuperCall")
abstract class BaseFragment :Fragment(), IMvmFragment {

    @JvmField
    var tipDialog : j_2? = null

    override fun initBefore() {
        h_2.b(activity)
        tipDialog = j_2.a(activity)
            .apply {
                a_4 = 1
                c = "正在加载..."
            }
            .a()
    }


    override fun showLoading() {
        tipDialog?.show()
    }

    override fun hideLoading() {
        tipDialog?.dismiss()
    }

}
