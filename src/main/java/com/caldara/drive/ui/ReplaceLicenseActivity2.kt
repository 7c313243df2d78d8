/*
 * Collects the documents and mailing details for a license renewal order, submits them, and opens
 * payment on success. On start it reads city and name from the launching bundle and asks the view
 * model for the fee. Each of the five image slots passes its own request code to
 * setBuilderSheetItem, and the image result is routed back by that code into the matching slot.
 * The receipt city comes from a three-level picker whose lists are loaded once from a bundled JSON
 * asset. Submitting checks every field in a fixed order before building the JSON body.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.JsonBean
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.ImageLoader
import com.caldara.drive.utils.parseData
import com.caldara.drive.utils.setBuilderSheetItem
import com.caldara.drive.view.TipDialog
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.driver_license_replase_2_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class ReplaceLicenseActivity2 :  BaseActivity() {

 private var city: String = ""
 private var name: String = ""
 /**
  * img1 to img5 hold uploaded image URLs; an empty value means that slot has no image yet, which
  * checkInput rejects.
  */
 private var img1: String = ""
 private var img2: String = ""
 private var img3: String = ""
 private var img4: String = ""
 private var img5: String = ""
 /**
  * The three picker lists are index-aligned: province i, its city j at options2Items[i][j], and
  * that city's areas at options3Items[i][j].
  */
 private var options1Items = ArrayList<JsonBean>()
 private val options2Items = ArrayList<ArrayList<String>>()
 private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
 override fun getLayoutId(): Int = R.layout.driver_license_replase_2_layout

 @BindViewModel
 lateinit var submitViewModel: SubmitViewModel

 override fun initView() {
  tvTitle.text = "驾驶证到期换证"
  // When the bundle or key is absent, toString() on the null result gives the text "null", not an
  // empty string.
  city = intent?.getBundleExtra("bundle")?.getString("city").toString()
  name = intent?.getBundleExtra("bundle")?.getString("name").toString()
 }

 override fun dataObserver() {
  quickObserveSuccess(submitViewModel.moneyData) {
   hideLoading()
   money1.text = it?.expire_cost
   // money2's text is later sent as the "money" field of the submission.
   money2.text = it?.expire_cost
  }
  quickObserveSuccess(submitViewModel.submitData) {
   hideLoading()
   val bundle = Bundle()
   bundle.putSerializable("data", it)
   val intent = Intent(this, PayActivity::class.java)
   intent.putExtra("bundle", bundle)
   // The else pairs with the inner login check, so the login screen opens only when
   // checkDoubleClick passes and the user is not logged in.
   if (checkDoubleClick(intent)) if (App.instance.isLogin) startActivity(intent)
   else startActivity(Intent(this, LoginActivity::class.java))
  }
  quickObserveSuccess(submitViewModel.imgData) {
   hideLoading()
   // The uploaded image arrives as "<url>aqa<request code>"
   val tempString = it?.split("aqa")
   val whichImage = tempString?.get(1)
   if (whichImage != null && tempString != null) when (whichImage) {
    "1001" -> {
     ImageLoader(idCard1, tempString[0])
     img1 = tempString[0]
    }
    "1002" -> {
     ImageLoader(idCard2, tempString[0])
     img2 = tempString[0]
    }
    "1003" -> {
     ImageLoader(license1, tempString[0])
     img3 = tempString[0]
    }
    "1004" -> {
     ImageLoader(license2, tempString[0])
     img4 = tempString[0]
    }
    "1005" -> {
     ImageLoader(ivImg5, tempString[0])
     img5 = tempString[0]
    }
   }
  }
 }

 override fun initData() {
  submitViewModel.money()
 }

 override fun initListener() {
  backImg.setOnClickListener { this.finish() }

  tvProtocol.setOnClickListener {
   TipDialog(this, "《车务代办服务协议》", R.string.daiban_xieyi).show()
  }
  receiptCity.setOnClickListener {
   hideKeyboard(receiptCity)
   CoroutineScope(Dispatchers.Main).launch {
    // Parsing runs on the IO dispatcher under a lock, and only while options1Items is empty, so
    // repeated taps parse once. The picker then opens on the main thread.
    withContext(Dispatchers.IO) { synchronized(options2Items) { if (options1Items.isEmpty()) initJsonData() } }
    showPickerView()
   }
  }
  idCard1.setOnClickListener {
   setBuilderSheetItem(1001, this, submitViewModel)
  }
  idCard2.setOnClickListener {
   setBuilderSheetItem(1002, this, submitViewModel)
  }
  license1.setOnClickListener {
   setBuilderSheetItem(1003, this, submitViewModel)
  }
  license2.setOnClickListener {
   setBuilderSheetItem(1004, this, submitViewModel)
  }
  ivImg5.setOnClickListener {
   setBuilderSheetItem(1005, this, submitViewModel)
  }

  btnText.setOnClickListener {
   checkInput()
  }
 }

 /**
  * Checks run top to bottom and only the first failure is shown. The phone number must be exactly
  * 11 characters.
  */
 private fun checkInput() = when {
  img1.isEmpty() -> showToast("请上传身份证正面照片")
  img2.isEmpty() -> showToast("请上传身份证反面照片")
  img3.isEmpty() -> showToast("请上传驾驶证正面照片")
  img4.isEmpty() -> showToast("请上传驾驶证反面照片")
  img5.isEmpty() -> showToast("请上传上半身照片")
  receiptName.text.isEmpty() -> showToast("请输入收件人姓名")
  receiptPhone.text.isEmpty() -> showToast("请输入收件人手机号")
  receiptPhone.text.length != 11 -> showToast("请输入正确手机号")
  receiptCity.text.isNullOrEmpty() -> showToast("请选择邮寄城市")
  receiptAddress.text.isEmpty() -> showToast("请输入详细地址")
  !checkBox.isChecked -> showToast("请同意《车务代办服务协议》")
  else -> {
   val json = JSONObject()
   json.put("state", 2)
   // identity and driver are strings shaped like JSON arrays, not JSONArray objects. For example,
   // img1 "a" and img2 "b" give the string ["a","b"].
   json.put("identity", "[\"$img1\",\"$img2\"]")
   json.put("driver", "[\"$img3\",\"$img4\"]")
   json.put("white_identity", img5)
   json.put("driver_name", name)
   json.put("status", "1")
   json.put("drive_address", city)
   json.put("money", money2.text.toString())
   json.put("name", receiptName.text.toString())
   json.put("mobile", receiptPhone.text.toString())
   json.put("address", receiptCity.text.toString())
   json.put("details_address", receiptAddress.text.toString())
   val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
   submitViewModel.licenseSubmit(body)
  }
 }

 /**
  * Appends to all three lists, so a second call would duplicate entries. The isEmpty guard in the
  * click handler prevents that. The !! throws if parseData returns null.
  */
 fun initJsonData() {
  val jsonData = GetJsonDataUtil().getJson(this, "province.json")
  val jsonBean = parseData(jsonData)
  options1Items.addAll(jsonBean!!)

  for (i in jsonBean.indices) {
   val cityList = ArrayList<String>()
   val provinceAreaList = ArrayList<ArrayList<String>>()
   for (c in jsonBean[i].cityList.indices) {
    cityList.add(jsonBean[i].cityList[c].name)
    val cityAreaList = java.util.ArrayList<String>()
    cityAreaList.addAll(jsonBean[i].cityList[c].area)
    provinceAreaList.add(cityAreaList)
   }
   options2Items.add(cityList)
   options3Items.add(provinceAreaList)
  }
 }

 fun showPickerView() {
  // Builds "province-city-area" from the selected indices. A segment is left empty when its list
  // has no entries, but its dash separator is still kept.
  val listener = OnOptionsSelectListener { options1, options2, options3, v ->
   val tx: String = (if (options1Items.size > 0) options1Items[options1].pickerViewText else "") +
           "-" + (if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else "") +
           "-" + (if (options2Items.size > 0 && (options3Items[options1].size > 0 && options3Items[options1][options2].isNotEmpty())) options3Items[options1][options2][options3] else "")
   receiptCity.text = tx
  }
  val pvOptions = OptionsPickerBuilder(this, listener)
   .setTitleText("城市选择")
   .setDividerColor(Color.BLACK)
   .setTextColorCenter(Color.BLACK)
   .setContentTextSize(20)
   .build<Any>()
  // Passing the three aligned lists lets the picker cascade: each city column follows the chosen
  // province, and each area column follows the chosen city.
  pvOptions.setPicker(options1Items, options2Items, options3Items)
  pvOptions.show()
 }
}
