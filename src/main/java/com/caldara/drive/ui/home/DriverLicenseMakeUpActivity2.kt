/*
 * Runs the driving licence reissue form: the user uploads three photos, enters a recipient and
 * mailing address, and the form is posted as a JSON request. initView takes the city and name from
 * the launching intent, and initData asks the view model for the fee. dataObserver handles three
 * results from SubmitViewModel: the fee fills both price views, an upload result is stored in the
 * slot named by its request code, and a submit result opens PayActivity. The
 * province/city/district lists for the address picker are read from an asset on an IO thread, the
 * first time the city field is tapped. checkInput reads the stored image values, the text fields
 * and the city and name before it submits.
 */
package com.caldara.drive.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.JsonBean
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.ImageLoader
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.parseData
import com.caldara.drive.utils.setBuilderSheetItem
import com.caldara.drive.view.TipDialog
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import kotlinx.android.synthetic.main.driver_license_loss_make_up_2_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Layout views are reached through the synthetic imports, and every request and result passes
 * through submitViewModel.
 */
class DriverLicenseMakeUpActivity2 : BaseActivity() {
    override fun getLayoutId() = R.layout.driver_license_loss_make_up_2_layout

    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel

    /**
     * Each holds the value returned for upload codes 1001, 1002 and 1003. An empty string means
     * that photo has not been uploaded, and checkInput tests exactly that.
     */
    private var img1 = ""
    private var img2 = ""
    private var img3 = ""

    /**
     * Filled in initView from the intent's "bundle" extra and sent unchanged as driver_name and
     * drive_address.
     */
    private var city: String = ""
    private var name: String = ""
    override fun initData() {
        // The reply comes back through moneyData, which dataObserver writes into money1 and
        // money2.
        submitViewModel.money()

    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and returns.
     * Each tap therefore reports one problem and submits nothing until every check passes.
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
            showToast("请上传上半身照片")
            return
        }
        if (receiptName.length() == 0) {
            showToast("请输入收件人姓名")
            return
        }
        if (receiptPhone.length() == 0) {
            showToast("请输入收件人手机号")
            return
        }
        // Only the character count is tested, so any 11 characters pass.
        if (receiptPhone.text.length != 11) {
            showToast("请输入正确手机号")
            return
        }
        if (receiptCity.text.length == 0) {
            showToast("请选择邮寄城市")
            return
        }
        if (receiptAddress.length() == 0) {
            showToast("请输入详细地址")
            return
        }
        if (!checkBox.isChecked) {
            showToast("请同意《车务代办服务协议》")
            return
        }

        val jo = JSONObject()
        jo.put("state", 2)
        // This is a string that looks like a JSON array, not a nested array. For example, images
        // "a" and "b" give the text ["a","b"].
        jo.put("identity", "[\"" + img1 + "\",\"" + img2 + "\"]")
        jo.put("white_identity", img3)
        jo.put("driver_name", name)
        jo.put("status", "2")
        jo.put("drive_address", city)
        // The fee is taken from the text of money2, which the moneyData observer sets. Before that
        // reply arrives, it is whatever the layout shows.
        jo.put("money", money2.text.toString())
        jo.put("name", receiptName.text.toString())
        jo.put("mobile", receiptPhone.text.toString())
        jo.put("address", receiptCity.text.toString())
        jo.put("details_address", receiptAddress.text.toString())
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jo.toString()
        )
        submitViewModel.licenseSubmit(body)
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        tvProtocol.setOnClickListener {
            TipDialog(
                this@DriverLicenseMakeUpActivity2, "《车务代办服务协议》",
                R.string.daiban_xieyi
            )
                .show()
        }
        /**
         * 身份证1上传
         */
        idCard1.setOnClickListener {
            // The request code ties the upload to one slot. It comes back after "aqa" in the
            // imgData result.
            setBuilderSheetItem(1001,this@DriverLicenseMakeUpActivity2,submitViewModel)
        }

        /**
         * 身份证2上传
         */
        idCard2.setOnClickListener {
            setBuilderSheetItem(1002,this@DriverLicenseMakeUpActivity2,submitViewModel)
       }

        btnText.setOnClickListener {
            checkInput()
        }
        /**
         * 个人照片
         */
        personalImg.setOnClickListener {

            setBuilderSheetItem(1003,this@DriverLicenseMakeUpActivity2,submitViewModel)
        }


        receiptCity.setOnClickListener {
            hideKeyboard(receiptCity)
            // 在后台线程读取城市数据，再回到主线程弹出选择器
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    synchronized(options2Items) {
                        if (options1Items.isEmpty()) {
                            initJsonData()
                        }
                    }
                }
                showPickerView()
            }
        }
    }

    /**
     * These are parallel lists: options2Items[i] holds the city names of province i, and
     * options3Items[i][c] holds the districts of city c in that province.
     */
    private var options1Items: java.util.ArrayList<JsonBean> = java.util.ArrayList<JsonBean>()
    private val options2Items: ArrayList<ArrayList<String>> = ArrayList()
    private val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
    /**
     * Adds to the three lists and never clears them. It is called only while options1Items is
     * empty.
     */
    private fun initJsonData() {
        val JsonData: String = GetJsonDataUtil().getJson(this, "province.json") //获取assets目录下的json文件数据
        val jsonBean = parseData(JsonData)//转成实体
        /**
         * 添加省份数据
         */
        jsonBean?.let { options1Items.addAll(it) }

        /**
         * 添加城市数据
         */
        for (i in jsonBean?.indices!!) { //遍历省份
            val cityList: ArrayList<String> =
                ArrayList<String>() //该省的城市列表（第二级）

            val province_AreaList =
                ArrayList<ArrayList<String>>() //该省的所有地区列表（第三级）


            // Each city adds one name to cityList and one district list at the same index c, which
            // keeps the second and third levels aligned.
            for (c in 0 until jsonBean.get(i).cityList.size) { //遍历该省份的所有城市
                val cityName = jsonBean.get(i).cityList.get(c).name
                cityList.add(cityName) //添加城市
                val city_AreaList = ArrayList<String>() //该城市的所有地区列表

                city_AreaList.addAll(jsonBean.get(i).cityList.get(c).area)
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList)
        }
    }


    /**
     * The picker is built on each tap and uses the lists that the lazy load already filled.
     */
    private fun showPickerView() { // 弹出选择器
        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                val opt2tx =
                    if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
                val opt3tx =
                    if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else ""
                val tx = (opt1tx
                        + "-" + opt2tx
                        + "-" + opt3tx)
                // This text is what checkInput sends as address and tests for emptiness.
                receiptCity.text = tx
            })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()


        pvOptions.setPicker(
            options1Items,
            options2Items,
            options3Items
        )
        pvOptions.show()
    }

    override fun initView() {
        tvTitle.text = "驾驶证丢失补办"
        // Both values are read from the same "bundle" extra that the caller supplies.
        city = intent?.getBundleExtra("bundle")?.getString("city").toString()
        name = intent?.getBundleExtra("bundle")?.getString("name").toString()


    }

    override fun dataObserver() {
        quickObserveSuccess(submitViewModel.moneyData) {
            hideLoading()
            // The same fee text is shown in two views. money2 is the one submitted.
            money1.text = it?.reissue_cost
            money2.text = it?.reissue_cost
        }
        quickObserveSuccess(submitViewModel.submitData) {
            hideLoading()
            val bundle = Bundle()
            // The submit result travels to PayActivity as a Serializable inside the "bundle"
            // extra.
            bundle.putSerializable("data", it)
            var intent = Intent(this, PayActivity::class.java)
            intent.putExtra("bundle", bundle)
            // Navigation happens only when checkDoubleClick returns true for this intent. If the
            // user is not logged in, LoginActivity opens instead of the pay screen.
            if (checkDoubleClick(intent)) {
                //判断登录标志，如果为true，那么已登录，反之去登录
                if (App.instance.isLogin) {
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
        quickObserveSuccess(submitViewModel.imgData) {
            hideLoading()
            // The result is expected as "<value>aqa<code>". For example, "Xaqa1002" splits into
            // ["X","1002"], which shows X in idCard2 and stores it in img2.
            val strings = it?.split("aqa")
            // Codes other than the three listed are ignored.
            when (strings?.get(1)) {
                "1001" -> {
                    ImageLoader(idCard1, strings[0])
                    img1 = strings[0]
                }
                "1002" -> {
                    ImageLoader(idCard2, strings[0])
                    img2 = strings[0]

                }
                "1003" -> {
                    ImageLoader(personalImg, strings[0])
                    img3 = strings[0]

                }
            }
        }
    }


}
