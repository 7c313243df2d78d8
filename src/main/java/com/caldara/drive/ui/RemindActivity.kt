/*
 * Runs a screen that buys a periodic reminder for one chosen license. On start it requests the
 * cycle cost and the license list. The user picks a license from a bottom sheet, requests an SMS
 * code for the phone number, and fills in the code. Pay sends these values as a JSON body. A
 * successful response opens PayActivity with that response and type "2".
 */
package com.caldara.drive.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.utils.builderSheetItem
import com.caldara.drive.utils.newIntent
import com.caldara.drive.vm.LicenseViewModel
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.remind_layout.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class RemindActivity : BaseActivity() {
    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel

    @BindViewModel
    lateinit var licenseViewModel: LicenseViewModel
    override fun getLayoutId(): Int {
        return R.layout.remind_layout
    }

    override fun initView() {
        tvTitle.text = "周期提醒"
    }

    override fun initData() {
        submitViewModel.money()
        licenseViewModel.licenseList()
    }

    /**
     * Stays empty until the money data arrives, so a submit made before then sends an empty
     * amount.
     */
    private var cycleCost = ""
    override fun dataObserver() {
        quickObserveSuccess(submitViewModel.moneyData) {
            hideLoading()
            if (it != null) {
                tvMoney.text = "${it.cycle_cost}元"
                cycleCost = it.cycle_cost
            }
        }
        quickObserveSuccess(licenseViewModel.licenseListData) {
            hideLoading()
            if (it != null) {
                // Both lists are filled in the same order, so one sheet position indexes both of
                // them. Each successful emission appends to the lists and never clears them.
                licenseList.addAll(it)
                nameList.addAll(it.map { x ->
                    x.name
                })
            }
        }
        quickObserveSuccess(licenseViewModel.periodiCodeData) {
            showToast("验证码发送成功")
            // The code button stays disabled until the timer's onFinish enables it again.
            timer.start()
            tvGetCode.isEnabled = false
        }
        quickObserveSuccess(submitViewModel.periodicData) {
            hideLoading()
            val bundle = Bundle()
            bundle.putSerializable("data", it)
            bundle.putString("type", "2")
            newIntent<PayActivity>(bundle)
        }
    }

    private val licenseList = ArrayList<LicenseResult>()
    private lateinit var bottomSheets: QMUIBottomSheet

    private var nameList = ArrayList<String>()

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        tvPay.setOnClickListener {
            checkInput()
        }
        tvLicense.setOnClickListener {
            // The sheet is built again on every tap from the current nameList, so it shows no
            // items until the license list has loaded.
            bottomSheets = builderSheetItem(this,
                nameList,
                object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(b: QMUIBottomSheet, v: View?, position: Int, item: String) {
                        tvLicense.text = nameList[position]
                        // The selected id is taken from licenseList at the sheet position, which
                        // depends on the two lists being filled together.
                        license_id = licenseList[position].id
                        bottomSheets.dismiss()
                    }
                })
            bottomSheets.show()
        }

        tvGetCode.setOnClickListener {
            if (etPhone.text.isEmpty()) {
                showToast("请输入手机号")
            } else {
                licenseViewModel.periodicCode(etPhone.text.toString())
            }
        }
    }


    /**
     * An empty string means no license has been picked yet.
     */
    private var license_id = ""
    /**
     * Checks license, phone and then code, in that order. It stops at the first missing value and
     * shows only that message.
     */
    private fun checkInput() {
        if (license_id == "") {
            showToast("请选择驾驶证")
            return
        }
        if (etPhone.text.isEmpty()) {
            showToast("请输入手机号")
            return
        }
        if (codeEdit.text.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        val data = JSONObject()
        data.put(
            "code", codeEdit.text.toString()
        )
        data.put(
            "mobile", etPhone.text.toString()
        )
        data.put(
            "amount", cycleCost
        )
        data.put(
            "license_id", license_id
        )
        data.put(
            "state", 2
        )
        val fileBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString())
        submitViewModel.periodic(fileBody)
    }


    /**
     * Runs for 60000 ms and ticks every 1000 ms. The label shows the whole seconds left, so 59400
     * ms shows 59.
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.text = "${millisUntilFinished / 1000}" + "S后重新获取"
        }

        override fun onFinish() {
            tvGetCode.text = "获取验证码"
            tvGetCode.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating views after the activity is destroyed.
        timer.cancel()
    }
}
