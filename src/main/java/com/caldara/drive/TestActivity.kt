/*
 * Test screen that inflates a_test_layout and, one second after initView, calls setValuse(5) on
 * the MyViewq view through a postDelayed on the layout.
 */
package com.caldara.drive

import android.widget.LinearLayout
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.view.MyViewq

class TestActivity : BaseActivity() {
    override fun initView() {
        findViewById<LinearLayout>(R.id.layout).postDelayed(Runnable {
            findViewById<MyViewq>(R.id.views).setValuse(5)
        },1000)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_test_layout
    }
}
