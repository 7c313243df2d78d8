/*
 * Collects the paperwork for an inspection-exempt vehicle sticker: five photos, a recipient name,
 * a phone number, a province-city-area mailing address and agreement to the service terms. It
 * posts them as JSON through SubmitViewModel. Each photo upload starts with a request code from
 * 1001 to 1005, and the imgData result comes back as the image URL, then "aqa", then that code,
 * which dataObserver uses to fill the matching preview and img field. initData asks for the fee
 * shown in both money labels, and checkInput later sends money2's text as the price. A successful
 * submission opens PayActivity, or LoginActivity when the user is not logged in.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.JsonBean
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.ImageLoader
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.openPicturePreview
import com.caldara.drive.utils.parseData
import com.caldara.drive.utils.setBuilderSheetItem
import com.caldara.drive.view.TipDialog
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import kotlinx.android.synthetic.main.driver_license_replase_2_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

// 免检车辆领贴
class NoDetectionActivity2 : BaseActivity() {
    /**
     * city and name are read from the launching intent in initView and are sent unchanged as
     * drive_address and driver_name.
     */
    private var city = ""
    private var name = ""
    /**
     * Each field holds the uploaded URL for one request code (img1 for 1001 through img5 for
     * 1005); an empty string means that slot has no upload yet, which checkInput rejects.
     */
    private var img1 = ""
    private var img2 = ""
    private var img3 = ""
    private var img4 = ""
    private var img5 = ""
    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel
    //地址选择
    private var options1Items = ArrayList<JsonBean>()
    /**
     * These lists are indexed in step with options1Items: options2Items[p] holds the city names of
     * province p, and options3Items[p][c] holds the areas of city c in that province.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>()

    override fun getLayoutId(): Int {
        return R.layout.driver_license_replase_2_layout
    }

    override fun initData() {
        // The fee arrives later through the moneyData observer, which fills money1 and money2.
        submitViewModel.money()
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        tvProtocol.setOnClickListener {
            TipDialog(this, "《车务代办服务协议》", R.string.daiban_xieyi).show()
        }
        receiptCity.setOnClickListener {
            hideKeyboard(receiptCity)
            // 在后台解析省市数据后弹出选择器
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    synchronized(options2Items) { if (options1Items.isEmpty()) initJsonData() }
                }
                showPickerView()
            }
        }
        idCard1.setOnClickListener {
            // The request code names the photo slot; it returns after "aqa" in imgData so the
            // result lands in the right view and field.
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
        tvTitle3.setOnClickListener {
            openPicturePreview(this, "http://license.example/image/1.jpg")
        }
    }

    /**
     * Checks run in screen order, and the first failure shows its toast and stops. For example,
     * with all photos present but an empty name, only the name toast appears. The phone check
     * tests only the length of 11, not the characters.
     */
    private fun checkInput() {
        if (img1.isEmpty()) {
            showToast("请上传身份证正面照片")
            return
        }
        if (img2.isEmpty()) {
            showToast("请上传身份证反面照片")
            return
        }
        if (img3.isEmpty()) {
            showToast("请上传驾驶证正面照片")
            return
        }
        if (img4.isEmpty()) {
            showToast("请上传驾驶证反面照片")
            return
        }
        if (img5.isEmpty()) {
            showToast("请上传车辆交强险保单照片")
            return
        }
        if (receiptName.text.isEmpty()) {
            showToast("请输入收件人姓名")
            return
        }
        if (receiptPhone.text.isEmpty()) {
            showToast("请输入收件人手机号")
            return
        }
        if (receiptPhone.text.length != 11) {
            showToast("请输入正确手机号")
            return
        }
        if (receiptCity.text.toString().isEmpty()) {
            showToast("请选择邮寄城市")
            return
        }
        if (receiptAddress.text.isEmpty()) {
            showToast("请输入详细地址")
            return
        }
        if (!checkBox.isChecked) {
            showToast("请同意《车务代办服务协议》")
            return
        }
        // identity and driver are strings holding JSON-array text, built by interpolation rather
        // than as nested arrays; img1 "a.jpg" and img2 "b.jpg" give the string ["a.jpg","b.jpg"].
        val json = JSONObject().apply {
            put("state", 2)
            put("identity", "[\"$img1\",\"$img2\"]")
            put("driver", "[\"$img3\",\"$img4\"]")
            put("white_identity", img5)
            put("driver_name", name)
            put("status", "4")
            put("drive_address", city)
            // The price sent is whatever money2 shows at tap time, normally the inspection_cost
            // from moneyData.
            put("money", money2.text.toString())
            put("name", receiptName.text.toString())
            put("mobile", receiptPhone.text.toString())
            // This is the picker's joined "province-city-area" text, with the free-form street
            // detail sent separately.
            put("address", receiptCity.text.toString())
            put("details_address", receiptAddress.text.toString())
        }
        // This uses the okhttp3 create(MediaType, String) overload, so the body carries the JSON
        // text with a UTF-8 content type.
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        submitViewModel.licenseSubmit(body)
    }

    override fun dataObserver() {
        submitViewModel.apply {
            quickObserveSuccess(moneyData) {
                hideLoading()
                // A null response or cost sets null text, which leaves both labels blank.
                money1.text = it?.inspection_cost
                money2.text = it?.inspection_cost
            }
            quickObserveSuccess(submitData) {
                hideLoading()
                val bundle = Bundle()
                // PayActivity gets the submit response as a Serializable under "data" inside the
                // "bundle" extra.
                bundle.putSerializable("data", it)
                val intent = Intent(this@NoDetectionActivity2, PayActivity::class.java)
                intent.putExtra("bundle", bundle)
                // Nothing is started unless checkDoubleClick(intent) returns true; then the login
                // flag picks between payment and login.
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this@NoDetectionActivity2, LoginActivity::class.java))
                    }
                }
            }
            quickObserveSuccess(imgData) {
                hideLoading()
                val list = it?.split("aqa")
                list?.let { l ->
                    when (l[1]) {
                        "1001" -> {
                            ImageLoader(idCard1, l[0])
                            img1 = l[0]
                        }
                        "1002" -> {
                            ImageLoader(idCard2, l[0])
                            img2 = l[0]
                        }
                        "1003" -> {
                            ImageLoader(license1, l[0])
                            img3 = l[0]
                        }
                        "1004" -> {
                            ImageLoader(license2, l[0])
                            img4 = l[0]
                        }
                        "1005" -> {
                            ImageLoader(ivImg5, l[0])
                            img5 = l[0]
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        tvTitle.text = "免检车辆领贴"
        // The drawables set here are the sample images each slot shows until ImageLoader replaces
        // them with an upload.
        ivImg5.setImageResource(R.drawable.jiaoqiangxian)
        tvTitle2.text = "2、请上传：行驶证（正本、副本）"
        license1.setImageResource(R.drawable.xingshi_1)
        license2.setImageResource(R.drawable.xingshi_2)
        tvTitle3.text = "3、车辆交强险保单（有效期内）"
        tipText5.text = "车辆交强险保单"
        val nav = resources.getDrawable(R.drawable.beizhu)
        // setCompoundDrawables draws nothing without bounds, so the icon gets its own minimum size
        // first.
        nav.setBounds(0, 0, nav.minimumWidth, nav.minimumHeight)
        tvTitle3.setCompoundDrawables(null, null, nav, null)

        // If the bundle or key is missing, the safe-call chain yields null and toString() turns it
        // into the text "null".
        city = intent?.getBundleExtra("bundle")?.getString("city").toString()
        name = intent?.getBundleExtra("bundle")?.getString("name").toString()
    }

    /**
     * 地址选择
     */
    fun initJsonData() {
        // Builds the three parallel lists from province.json. A province at index 0 with cities A
        // and B gives options2Items[0] = [A, B] and options3Items[0] = [areas of A, areas of B].
        val str = GetJsonDataUtil().getJson(this, "province.json")
        val jsonBean = parseData(str) //转成实体
        options1Items.addAll(jsonBean!!) //添加省份数据
        for (i in jsonBean.indices) { //遍历省份数据
            val cityList = arrayListOf<String>() //该省的城市列表（第二级）

            val provinceAreaList = arrayListOf<java.util.ArrayList<String>>() //该省的所有地区列表（第三级）

            for (c in jsonBean[i].cityList.indices) { //遍历该省的城市数据
                val cityName = jsonBean[i].cityList[c].name //添加城市
                cityList.add(cityName)

                val cityAreaList = arrayListOf<String>() //该城市的所有地区列表

                cityAreaList.addAll(jsonBean[i].cityList[c].area)

                provinceAreaList.add(cityAreaList) //添加该省所有地区数据
            }
            options2Items.add(cityList)

            options3Items.add(provinceAreaList)
        }
    }

    fun showPickerView() {// 弹出选择器
        // The listener gets the selected index at each level and joins the three names with "-".
        // For example, indices (1, 0, 2) give options1Items[1] + "-" + options2Items[1][0] + "-" +
        // options3Items[1][0][2]. A level with an empty list contributes "" but keeps its
        // separator.
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, _ ->
                //返回的分别是三个级别的选中位置
                val tx = (if (options1Items.size > 0)
                    options1Items[options1].pickerViewText else "") +
                        "-" + (if (options2Items.size > 0
                    && options2Items[options1].size > 0
                )
                    options2Items[options1][options2] else "") +
                        "-" + (if (options2Items.size > 0
                    && options3Items[options1].size > 0
                    && options3Items[options1][options2].size > 0
                )
                    options3Items[options1][options2][options3] else "")

                receiptCity.text = tx
            })
            .setTitleText("城市选择")//标题
            .setSubmitColor(Color.BLACK)//确定按钮文字颜色
            .setCancelColor(Color.BLACK)//取消按钮文字颜色
            .setTitleSize(20)//标题文字大小
            .build<Any>()

        // The three lists give the picker its three linked levels: each province has a list of cities,
        // and each city has a list of areas.
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        // The picker shows on the main thread after the lists are filled, because receiptCity's
        // listener calls it only after the IO work completes.
        pvOptions.show()
    }
}
