package com.caldara.drive.base

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import com.rensanor.basemodule.mvvm.IMvmActivity

import e.h.a.j.h_2
import e.h.a.k.g.j_2

@SuppressLint("MissingSuperCall")
abstract class BaseActivity :AppCompatActivity(), IMvmActivity {

    /**
     * Set only in initBefore; calling showLoading or hideLoading before that throws
     * UninitializedPropertyAccessException, since the property is lateinit.
     */
    lateinit var tipDialog : j_2

    override fun initBefore() {
        h_2.b(this)
        tipDialog = j_2
            .a(this)
            .apply {
                a_4 = 1
                c = "正在加载..."
            }
            .a()
    }

    override fun showLoading() {
        tipDialog.show()
    }

    override fun hideLoading() {
        tipDialog.dismiss()
    }
}
