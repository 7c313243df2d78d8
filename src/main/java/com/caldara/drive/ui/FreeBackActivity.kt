/*
 * Collects free-text feedback and sends it through GeneralViewModel.freeBack. When freeBackData
 * reports success, its value is shown as a toast and the screen closes. A separate link opens
 * ProblemActivity.
 */
package com.caldara.drive.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.newIntent
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class FreeBackActivity : BaseActivity() {

    /**
     * This is lateinit and is filled in by the annotation's binding, so reading it before binding
     * throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel

    override fun getLayoutId() = R.layout.freeback_layout

    override fun dataObserver() {
        // Only success is handled here: the result's toString() becomes the toast text.
        quickObserveSuccess(generalViewModel.freeBackData) {
            showToast(it.toString())
            finish()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "投诉建议"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Only zero length is rejected, so whitespace such as two spaces (length 2) is still
            // submitted.
            if (findViewById<EditText>(R.id.editText).length() == 0) {
                showToast("内容不能为空")
                return@setOnClickListener
            }
            generalViewModel.freeBack(findViewById<EditText>(R.id.editText).text.toString())
        }
        findViewById<TextView>(R.id.tvProblem).setOnClickListener {
            newIntent<ProblemActivity>()
        }
    }
}
