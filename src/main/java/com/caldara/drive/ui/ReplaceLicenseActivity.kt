/*
 * Collects a city and a license-holder name and forwards them in a bundle to
 * ReplaceLicenseActivity2, or to LoginActivity when not logged in. On the first tap of the city
 * field, a province, city and area hierarchy is read from province.json off the main thread into
 * three index-aligned lists. A two-column picker then shows it and writes the chosen
 * "province-city" into the city text, which the Next button checks along with the name.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.JsonBean
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.parseData

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.driver_license_loss_make_up_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 驾驶证到期换证
 */
class ReplaceLicenseActivity : BaseActivity() {

    /**
     * Indices line up: options2Items[i] holds the city names of province i, and
     * options3Items[i][c] holds the areas of city c in that province.
     */
    private var options1Items = arrayListOf<JsonBean>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Rebuilds all three lists from scratch; jsonBean!! throws if parseData returns null.
     */
    private fun initJsonData() {
        // Start from empty lists
        options1Items.clear()
        options2Items.clear()
        options3Items.clear()
        val jsonData = GetJsonDataUtil().getJson(this, "province.json")
        val jsonBean = parseData(jsonData)
        options1Items.addAll(jsonBean!!)
        // For example, a province with cities A and B adds [A, B] to options2Items and [[areas of
        // A], [areas of B]] to options3Items, keeping every index in step.
        for (i in jsonBean.indices) {
            val cityList = arrayListOf<String>()
            val province_AreaList = arrayListOf<ArrayList<String>>()
            for (c in jsonBean[i].cityList.indices) {
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)
                val city_AreaList: ArrayList<String> = arrayListOf()
                city_AreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(city_AreaList)
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
    }

    private fun showPickerView() {
        // The size checks fall back to "" so that empty lists cannot cause index errors.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            val tx: String = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
            val tx1: String = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""
            val tx2: String = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""
            // Only province and city are joined, as in "P-C", because the picker is given no third
            // column.
            val tx3 = "$tx-$tx1"
            tvChooseCity.text = tx3
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()
        // Passing null for the third level limits the picker to two columns, matching the text
        // built in the listener.
        pvOptions.setPicker(
            options1Items,
            options2Items,
            null
        )
        pvOptions.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.driver_license_loss_make_up_layout
    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }

        ivNext.setOnClickListener {
            if (tvChooseCity.text.toString().isEmpty()) {
                showToast("请选择城市")
                return@setOnClickListener
            }

            if (inputEdit.text.toString().isEmpty()) {
                showToast("请输入驾驶证姓名")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("city", tvChooseCity.text.toString())
            bundle.putString("name", inputEdit.text.toString())
            val intent = Intent(this, ReplaceLicenseActivity2::class.java)
            intent.putExtra("bundle", bundle)
            // The activity is started only when checkDoubleClick returns true.
            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin) {
                    startActivity(intent)
                } else {
                    // The login screen is opened without the bundle, so the entered city and name
                    // are not passed along.
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }

        tvChooseCity.setOnClickListener {
            hideKeyboard(tvChooseCity)
            // The JSON file is read and parsed off the main thread; the picker is built only after
            // withContext returns, back on Main, so it always sees the filled lists.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    // The lock and the emptiness check let overlapping taps load the JSON only
                    // once; a later tap waits for the lock and then finds the lists already
                    // filled.
                    synchronized(options2Items) {
                        if (options1Items.isEmpty()) initJsonData()
                    }
                }
                showPickerView()
            }
        }
    }

    override fun initData() {
    }

    /**
     * Fills the tips area with fixed text for this service.
     */
    override fun initView() {
        tvTitle.text = "驾驶证到期换证"
        textView2.text = "驾驶证到期换证办理贴士："
        tvContent1.text = "本服务适用于全国驾驶证到期换证代办，请填写并上传相应资料。"
        tvContent2.text = "本服务由专业第三方服务商办理。"
        tvContent3.text = "服务费用由第三方收取。"
        tvContent4.text = "办理时间一般需要3-5个工作日。"
        tvContent5.text = "办理成功后，会给予办理完成通知。如遇办理失败，服务费将在3-5个工作日返回至支付账户。"

    }
}
