/*
 * Collects a city and a driver-licence name for an annual review request and passes them to the
 * next screen. Tapping the city field parses the province asset once on an IO thread into three
 * index-aligned lists. It then opens a two-level province/city picker, and the confirmed choice
 * fills the city field. The next button checks that both fields are filled. It then opens
 * AnnualReviewActivity2 with the values in a bundle, or the login screen when the user is not
 * logged in. The overrides give BaseActivity the layout, the static text and the listeners.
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
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.parseData
import com.caldara.drive.utils.GetJsonDataUtil

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.driver_license_loss_make_up_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnualReviewActivity : BaseActivity() {


   /**
    * Province beans from the asset; index i here is the province index shared by the two lists
    * below.
    */
   private var options1Items = ArrayList<JsonBean>()
   /**
    * City names per province: options2Items[i][c] is city c of province i.
    */
   private val options2Items = ArrayList<ArrayList<String>>()
   /**
    * Area names per city: options3Items[i][c] holds the areas of city c in province i, so all
    * three lists must grow in step.
    */
   private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Appends to the three lists, so a second call would duplicate every entry; the caller runs it
     * only while options1Items is empty. The !! throws if parsing yields null.
     */
    internal fun initJsonData() {//解析数据
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据
        val jsonBean = parseData(JsonData)
        options1Items.addAll(jsonBean!!)
        for (i in jsonBean.indices) {//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）
            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[c].name
                CityList.add(CityName)//添加城市
                val City_AreaList = ArrayList<String>()//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                City_AreaList.addAll(jsonBean[i].cityList[c].area
                )
                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }
            /**

             * 添加城市数据

             */

            options2Items.add(CityList)
            /**

             * 添加地区数据

             */
            options3Items.add(Province_AreaList)
        }
    }

    internal fun showPickerView() {
        // 弹出选择器

        val listener = OnOptionsSelectListener { options1, option2, options3, v -> //监听确定选择按钮


                    //返回的分别是三个级别的选中位置

                    val opt1tx =
                        if (options1Items.size > 0) options1Items[options1].pickerViewText else ""

                    // A province with no cities gives an empty city part instead of an index
                    // error.
                    val opt2tx = if (options2Items.size > 0
                                    && options2Items[options1].size > 0
                                ) {
                        options2Items[options1][option2]
                    } else {
                        ""}

                    val opt3tx = if (options2Items.size > 0
                                && options3Items[options1].size > 0
                                && options3Items[options1][option2].size>0
                            ) {
                        options3Items[options1][option2][options3]
                    } else {
                        ""
                    }

                    // The shown text is "province-city"; for example, positions (0, 2) give the
                    // name of province 0, a dash, then its third city.
                    val tx = "$opt1tx-$opt2tx"
                    tvChooseCity.text =tx
                }

        val pvOptions = OptionsPickerBuilder(this, listener)
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()

        // Passing null as the third level makes the picker show only provinces and cities.
        pvOptions.setPicker(options1Items, options2Items, null)

        pvOptions.show()
    }
    override fun getLayoutId(): Int {
        return R.layout.driver_license_loss_make_up_layout
    }

    override fun initListener() {


        backImg.setOnClickListener { finish() }

        ivNext.setOnClickListener {
            //检验表单
            if (tvChooseCity.text.toString().isEmpty()) {
                showToast("请选择城市")
                return@setOnClickListener
            }
            if (inputEdit.text.toString().isEmpty()) {
                showToast("请输入驾驶证姓名")
                return@setOnClickListener
            }

            // Both values travel in one Bundle under the extra key "bundle", keyed "city" and
            // "name".
            val b = Bundle()
            b.putString("city",tvChooseCity.text.toString())
            b.putString("name",inputEdit.text.toString())

            val intent = Intent(this@AnnualReviewActivity, AnnualReviewActivity2::class.java)
            intent.putExtra("bundle", b)
            // checkDoubleClick gets the intent, and a screen starts only when it returns true.
            if (checkDoubleClick(intent)) {
                // When not logged in, the user goes to LoginActivity and the bundle is not passed
                // along.
                if (App.instance.isLogin) {
                       startActivity(intent)
                } else {
                    startActivity(Intent(this@AnnualReviewActivity, LoginActivity::class.java))
                }
            }
        }

        tvChooseCity.setOnClickListener {
            hideKeyboard(tvChooseCity)
            // 后台解析城市数据，完成后在主线程弹出选择器
            CoroutineScope(Dispatchers.Main).launch {
                // Parsing runs off the main thread. The lock plus the empty check means two quick
                // taps parse only once, because the second waits and then finds the list filled.
                // showPickerView then runs back on the main dispatcher.
                withContext(Dispatchers.IO) { synchronized(options2Items) { if (options1Items.isEmpty()) initJsonData() } }

                showPickerView()
            }

        }

    }

    /**
     * Replaces the title and tip texts of the reused layout with annual review wording.
     */
    override fun initView() {
        tvTitle.text = "驾驶证年审"
        textView2.text = "驾驶证年审办理贴士："
        tvContent1.text ="本服务适用于全国驾驶证A、B驾照年审代办，请填写并上传相应资料。"
        tvContent2.text = "本服务由专业第三方服务商办理。"
        tvContent3.text = "服务费用由第三方收取。"
        tvContent4.text = "办理时间一般需要3-5个工作日。"
        tvContent5.text = "办理成功后，会给予办理完成通知。如遇办理失败，服务费将在3-5个工作日返回至支付账户。"
    }

    override fun initData() {


    }
}
