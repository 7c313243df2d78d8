/*
 * Collects a vehicle's registration city and plate number and passes both to NoDetectionActivity2.
 * Tapping the city field parses the bundled province.json once on an IO thread into three parallel
 * lists, then opens a picker on the main thread. The picker writes "province-city" back into the
 * city field. The three lists must stay aligned by index, because the picker callback reads all of
 * them with the same positions.
 */
package com.caldara.drive.ui

import android.graphics.Color
import android.os.Bundle
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.base.JsonBean
import com.caldara.drive.utils.GetJsonDataUtil
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.newIntent
import com.caldara.drive.utils.parseData
import kotlinx.android.synthetic.main.driver_license_loss_make_up_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoDetectionActivity : BaseActivity() {

    private var options1Items = ArrayList<JsonBean>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    override fun initListener() {
        backImg.setOnClickListener { finish() }
        // City is checked before plate, so with both fields empty only the city toast appears and
        // nothing is started.
        ivNext.setOnClickListener {
            when {
                tvChooseCity.text.toString().isEmpty() -> showToast("请选择城市")
                inputEdit.text.isEmpty() -> showToast("请输入车牌号")
                else -> {
                    val bundle = Bundle()
                    bundle.putString("city", tvChooseCity.text.toString())
                    bundle.putString("name", inputEdit.text.toString())
                    newIntent<NoDetectionActivity2>(bundle)
                }
            }
        }
        tvChooseCity.setOnClickListener {
            hideKeyboard(tvChooseCity)
            // The parse runs on IO and control then returns to Main, so showPickerView touches
            // views only on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                //异步加载
                withContext(Dispatchers.IO) {
                    // The lock plus the isEmpty check means repeated taps parse the file only
                    // once; without it, two overlapping loads could both append and duplicate
                    // every province.
                    synchronized(options2Items) {
                        if (options1Items.isEmpty()) {
                            initJsonData()
                        }
                    }
                }
                //加载好数据后，显示PickerView
                showPickerView()
            }
        }
    }

    //解析数据
    private fun initJsonData() {
        // Fills the parallel lists: options2Items[i] holds the city names of province i, and
        // options3Items[i][c] holds the areas of city c in province i.
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取json文件数据
        val jsonBean = parseData(JsonData)//转成实体
        // The !! throws if parseData yields null, which would end the coroutine before the picker
        // opens.
        options1Items.addAll(jsonBean!!)//添加省份数据
        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三级）
            for (c in jsonBean[i].cityList.indices) {//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[c].name
                cityList.add(CityName)//添加城市
                val city_AreaList = ArrayList<String>()//该城市的所有地区列表
                city_AreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(city_AreaList)//添加该省所有地区数据
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
    }

    private fun showPickerView() {// 弹出选择器
        // The selected positions index straight into the lists filled by initJsonData, so they
        // assume those lists line up with the picker's data.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, _ ->
            //返回的分别是三个级别的选中位置
            val opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
            val opt2tx = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
            val opt3tx = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else ""
            // Only the province and city are joined. For example, province A with city B yields
            // "A-B".
            val tx = "$opt1tx-$opt2tx"
            tvChooseCity.text = tx
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        // Only the first two levels are handed to the picker, so it shows two columns.
        pvOptions.setPicker(options1Items, options2Items)//二级选择器
        pvOptions.show()
    }

    override fun initView() {
        tvTitle.text = "免检车辆领贴"
        text1.text = "车辆户籍所在地"
        text2.text = "车牌号码"
        inputEdit.hint = "请输入车牌号码"
        textView2.text = "免检车辆领贴办理贴士："
        tvContent1.text = "本服务适用于全国7座以下私家免检车辆的年检贴领贴服务，请填写并上传相应资料。"
        tvContent2.text = "本服务由专业第三方服务商办理。"
        tvContent3.text = "服务费用由第三方收取。"
        tvContent4.text = "办理时间一般需要3-5个工作日。"
        tvContent5.text = "办理成功后，会给予办理完成通知并邮寄。如遇办理失败，服务费将在3-5个工作日返回至支付账户。"
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.driver_license_loss_make_up_layout
    }
}
