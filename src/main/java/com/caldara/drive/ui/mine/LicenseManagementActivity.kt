/*
 * Lists the signed-in user's driver licenses and lets them delete one or open the add screen.
 * onResume requests the list, and the licenseListData observer refills `list` and redraws. A
 * confirmed delete shows a toast, then requests the list again, so it refreshes through that same
 * observer. The add button is blocked while `list` holds three entries.
 */
package com.caldara.drive.ui.mine

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.adapter.DriverLicenseAdapter
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.interfaces.OnItemClickListener
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.view.DoubleDialog2
import com.caldara.drive.vm.LicenseViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import kotlinx.android.synthetic.main.license_management_layout.*

class LicenseManagementActivity : BaseActivity() {
    lateinit var adapter: DriverLicenseAdapter
    // The adapter is built with this same instance in initView. It is therefore only cleared and
    // refilled in place, because reassigning it would leave the adapter showing the old contents.
    val list = arrayListOf<LicenseResult>()
    lateinit var dialog: DoubleDialog2

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel

    override fun dataObserver() {
        quickObserveSuccess(licenseViewModel.licenseListData) {
            hideLoading()
            list.clear()
            // A null result leaves the list empty after the clear, so the screen shows no licenses
            // rather than stale ones.
            it?.let { licenses -> list.addAll(licenses) }
            adapter.notifyDataSetChanged()
        }
        quickObserveSuccess(licenseViewModel.deleteData) {
            showToast("删除成功")
            // Requests the list again so the deleted license drops out through the licenseListData
            // observer above.
            licenseViewModel.licenseList()
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        addDriverLicense.setOnClickListener {
            // at most three licenses can be added
            if (list.size == 3) {
                showToast("已添加驾照已满，请适当删除后添加")
            } else {
                val intent = Intent(this, AddDriverLicense::class.java)
                // The login check and navigation run only when checkDoubleClick returns true for
                // this intent.
                if (checkDoubleClick(intent)) {
                    // adding a license requires a logged-in user
                    if (App.instance.isLogin) {
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                }
            }
        }
    }

    override fun initView() {
        tvTitle.text = "驾驶证管理"
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DriverLicenseAdapter(this, R.layout.driver_license_item_layout, list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun OnItemClick(pos: Int) {
                // `list[pos]` is read only when the confirm button is clicked. Any click the
                // dialog passes to this listener dismisses it, but only right_text triggers the
                // delete.
                dialog = DoubleDialog2(this@LicenseManagementActivity, "删除", "您确定要删除吗?", View.OnClickListener {
                    if (it.id == R.id.right_text) {
                        licenseViewModel.deleteData(list[pos].id)
                    }
                    dialog.dismiss()
                })
                dialog.show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        licenseViewModel.licenseList()
    }

    override fun getLayoutId() = R.layout.license_management_layout
}
