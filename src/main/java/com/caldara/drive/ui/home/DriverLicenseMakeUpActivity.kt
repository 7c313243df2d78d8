/*
 * Collects the city and holder name for a lost driving licence replacement request. A three-level
 * province, city and area list is parsed once from province.json on a background thread and fed to
 * a two-column picker, which writes "province-city" into tvChooseCity. The next button checks both
 * fields, packs them into a Bundle and opens DriverLicenseMakeUpActivity2, or the login screen
 * when the user is not logged in. The three options lists are shared state filled by initJsonData
 * and read by showPickerView, so their indices must stay in step.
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
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.parseData
import kotlinx.android.synthetic.main.driver_license_loss_make_up_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 驾驶证补办信息
 */
class DriverLicenseMakeUpActivity : BaseActivity() {

    /**
     * Province entries; position i here matches position i in options2Items and options3Items.
     */
    private var options1Items = ArrayList<JsonBean>()
    /**
     * City names per province, indexed as [province][city].
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    /**
     * Area names indexed as [province][city][area]; filled but not given to the picker.
     */
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun getLayoutId(): Int = R.layout.driver_license_loss_make_up_layout

    override fun initView() {
        tvTitle.text = "驾驶证丢失补办"
        textView2.text = "驾驶证丢失补办办理贴士："
        tvContent1.text = "本服务适用于全国驾驶证丢失补办代办，请填写并上传相应资料。"
        tvContent2.text = "本服务由专业第三方服务商办理。"
        tvContent3.text = "服务费用由第三方收取。"
        tvContent4.text = "办理时间一般需要3-5个工作日。"
        tvContent5.text = "办理成功后，会给予办理完成通知。如遇办理失败，服务费将在3-5个工作日返回至支付账户。"
    }

    override fun initData() {

    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        ivNext.setOnClickListener {
            // The city is checked before the name, and each failed check shows a toast and leaves
            // the handler without navigating.
            if (tvChooseCity.text.toString().isEmpty()) {
                showToast("请选择城市")
                return@setOnClickListener
            }
            if (inputEdit.length() == 0) {
                showToast("请输入驾驶证姓名")
                return@setOnClickListener
            }
            // Both values travel inside one Bundle stored under the extra key "bundle".
            val bundle = Bundle().apply {
                putString("city", tvChooseCity.text.toString())
                putString("name", inputEdit.text.toString())
            }
            val intent = Intent(this, DriverLicenseMakeUpActivity2::class.java)
            intent.putExtra("bundle", bundle)
            // Navigation happens only when checkDoubleClick returns true; a logged-out user is
            // sent to LoginActivity and this intent is dropped.
            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin) {
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
        tvChooseCity.setOnClickListener {
            hideKeyboard(tvChooseCity)
            // Parsing runs on Dispatchers.IO, and the picker opens only after withContext returns
            // to the main thread, so it never sees half-filled lists.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    // The lock plus the emptiness check parse the JSON on the first tap only; a
                    // second tap arriving during parsing waits, then finds the list filled and
                    // skips it.
                    synchronized(options2Items) {
                        if (options1Items.isEmpty()) initJsonData() //读取本地province.json文本内容并解析
                    }
                }
                //弹出城市选择器选择地址
                showPickerView()
            }
        }
    }


    /**
     * 弹出城市选择器
     */
    private fun showPickerView() {
        // 弹出选择器
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            // 返回的分别是三个级别的选中位置
            val opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
            // A province with no cities gives an empty city part, so the text becomes "Province-".
            val opt2tx = if (options2Items.size > 0 && options2Items[options1].size > 0)
                options2Items[options1][options2] else ""
            // 第三级只求值，不拼入显示文本
            val opt3tx = if (options2Items.size > 0
                && options3Items[options1].size > 0
                && options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""
            val tx = opt1tx + "-" + opt2tx
            tvChooseCity.text = tx
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()
        // Passing null for the third level limits the picker to province and city columns.
        pvOptions.setPicker(options1Items, options2Items, null)
        pvOptions.show()
    }


    /**
     * 解析数据
     */
    private fun initJsonData() {
        val jsonStr = GetJsonDataUtil().getJson(this,"province.json")
        // The !! below throws a NullPointerException if parseData returns null, before any list is
        // touched.
        val jsonBean = parseData(jsonStr)//转成实体
        // The lists are emptied before filling, so entries never pile up and the picker indices
        // stay aligned with options2Items.
        options1Items.clear()
        options2Items.clear()
        options3Items.clear()
        /**
         * 添加省份数据
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items.addAll(jsonBean!!)
        /**
         * 添加城市数据
         */
        for (bean in jsonBean) {
            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
            // Cities are added in source order, so cityList[j] and province_AreaList[j] describe
            // the same city.
            for (i in bean.cityList.indices) {//遍历该省份的所有城市
                cityList.add(bean.cityList[i].name)//添加城市
                val city_AreaList = ArrayList<String>()
                // Each city's areas are copied into a fresh list rather than sharing the bean's
                // list.
                city_AreaList.addAll(bean.cityList[i].area)
                province_AreaList.add(city_AreaList)//添加该省所有地区数据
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

}
