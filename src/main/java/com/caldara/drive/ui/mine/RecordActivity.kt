/*
 * Shows the user's query records in a list. initData requests them once when the screen is set up.
 * The recordData observer then refills the adapter's shared `list` in place and redraws it.
 */
package com.caldara.drive.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.caldara.drive.R
import com.caldara.drive.adapter.RecordAdapter
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.RocordResult
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import kotlinx.android.synthetic.main.record_layout.*

class RecordActivity : BaseActivity() {
    val list = arrayListOf<RocordResult>()
    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel
    lateinit var recordAdapter: RecordAdapter

    override fun dataObserver() {
        quickObserveSuccess(licenseViewModel.recordData) {
            hideLoading()
            // A null result keeps whatever was already shown, because the clear runs only when
            // records arrive.
            it?.let { records ->
                list.clear()
                list.addAll(records)
                recordAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId() = R.layout.record_layout

    override fun initData() {
        licenseViewModel.licenseRecord()
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        tvTitle.text = "查询记录"
        recordAdapter = RecordAdapter(this, R.layout.record_list_item_layout, list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recordAdapter
    }
}
