/*
 * Collects four photos and a contact phone for a driver's license annual review, then posts them
 * with the fee as JSON and opens the payment screen. On start, initData requests the fee, which
 * both money labels show. Each photo slot calls setBuilderSheetItem with its own tag from 1001 to
 * 1004. The image result comes back through imgData and is routed by that tag to the matching view
 * and field. Submission validates the four images, the phone and the agreement checkbox in order.
 * Only then does it call licenseSubmit, whose success result is forwarded to PayActivity in a
 * bundle.
 */
package com.caldara.drive.ui

import android.os.Bundle
import android.view.View
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.ImageLoader
import com.caldara.drive.utils.newIntent
import com.caldara.drive.utils.setBuilderSheetItem
import com.caldara.drive.view.TipDialog
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import kotlinx.android.synthetic.main.driver_license_replase_2_layout.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class AnnualReviewActivity2 : BaseActivity() {

    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel

    /**
     * Image strings for the ID front and back (img1, img2) and license front and back (img3,
     * img4); an empty value means not yet set, and checkInput refuses to submit until all four are
     * filled.
     */
    var img1 = "";var img2 = ""
    var img3 = ""; var img4 = ""
    var city = ""
    var name = ""
    override fun dataObserver() {
        // Both labels get the same annual_cost, and money2's text is what checkInput later sends
        // as "money".
        quickObserveSuccess(submitViewModel.moneyData){
            hideLoading()
            money1.text = it?.annual_cost
           money2.text = it?.annual_cost
        }
        //提交接口数据
        quickObserveSuccess(submitViewModel.submitData){
            hideLoading()
            var bundle = Bundle()
            bundle.putSerializable("data", it)
            newIntent<PayActivity>(bundle)
        }

        //图片回调
        quickObserveSuccess(submitViewModel.imgData) {
            hideLoading()
            it?.let {
                // The result string carries the image string and the tag joined by "aqa", so
                // "pic.jpgaqa1003" gives data[0] = "pic.jpg" and data[1] = "1003", which fills
                // license1 and img3; a tag outside 1001 to 1004 matches no branch and changes
                // nothing.
                val data = it.split("aqa")
                when (data[1]) {
                    "1001" -> {
                        //身份证正面
                        ImageLoader(idCard1,data[0])
                        img1 = data[0]

                    }
                    "1002" -> {
                        //身份证反面
                        ImageLoader(idCard2,data[0])
                        img2 = data[0]
                    }
                    "1003" -> {
                        //驾驶证
                        ImageLoader(license1,data[0])
                        img3 = data[0]
                    }
                    "1004" -> {
                        //驾驶证
                        ImageLoader(license2,data[0])
                        img4 = data[0]
                    }

                }
            }
        }
    }
    override fun initData() {
        submitViewModel.money()
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        tvProtocol.setOnClickListener {
            TipDialog(this, "《车务代办服务协议》", R.string.daiban_xieyi).show()
        }
        idCard1.setOnClickListener {
            setBuilderSheetItem(1001,this,submitViewModel)
        }
        idCard2.setOnClickListener {
            setBuilderSheetItem(1002,this,submitViewModel)
        }
        license1.setOnClickListener {
            setBuilderSheetItem(1003,this,submitViewModel)
        }
        license2.setOnClickListener {
            setBuilderSheetItem(1004,this,submitViewModel)
        }
        btnText.setOnClickListener {
            checkInput()
        }
    }

    private fun checkInput() {
        if(img1.isEmpty()){
            showToast("请上传身份证正面照片")
            return
        }
        if(img2.isEmpty()){
            showToast("请上传身份证反面照片")
            return
        }
        if(img3.isEmpty()){
            showToast("请上传驾驶证正面照片")
            return
        }
        if(img4.isEmpty()){
            showToast("请上传驾驶证反面照片")
            return
        }
        // Only the length is checked, so the phone must be exactly 11 characters, with no check
        // that they are digits.
        if(edPhone.text.length==0){
            showToast("请输入联系电话")
            return
        }
        if(edPhone.text.length!=11){
            showToast("输入正确联系电话")
            return
        }
        if(!checkBox.isChecked){
            showToast("请同意《车务代办服务协议》")
            return
        }
        // identity and driver are put as JSON array text inside string values, e.g.
        // "[\"a\",\"b\"]", not as nested arrays; state 2 and status "3" are sent as fixed values.
        val dataMap = JSONObject()
        dataMap.put("state",2)
        dataMap.put("identity", "[\"$img1\",\"$img2\"]")
        dataMap.put("driver", "[\"$img3\",\"$img4\"]")
        dataMap.put("driver_name", name)
        dataMap.put("mobile", edPhone.text.toString())
        dataMap.put("status", "3")
        dataMap.put("drive_address", city)
        dataMap.put("money", money2.text.toString())
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            dataMap.toString()
        )
        submitViewModel.licenseSubmit(body)

    }

    override fun initView() {

        tvTitle.text = "驾驶证年审"
        // The layout is shared, so this screen shows the phone row and hides the fifth image, its
        // tip and the address row it does not use.
        phoneLayout.visibility = View.VISIBLE
        tvTitle3.visibility = View.GONE
        ivImg5.visibility = View.GONE
        tipText5.visibility  = View.GONE
        addressLayout.visibility = View.GONE
        // toString on a missing extra gives the text "null" rather than an empty string, and that
        // value is then sent as drive_address or driver_name.
        city = intent?.getBundleExtra("bundle")?.getString("city").toString()
        name = intent?.getBundleExtra("bundle")?.getString("name").toString()
    }

    override fun getLayoutId(): Int =R.layout.driver_license_replase_2_layout

}
