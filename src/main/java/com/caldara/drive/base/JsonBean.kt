package com.caldara.drive.base

import com.contrarywind.interfaces.IPickerViewData

/**
 * 省份数据，由assets下的province.json解析（Gson）
 * @property name 省份名称
 * @property cityList 该省的城市列表
 */
class JsonBean(
    val name: String = "",
    val cityList: List<CityBean> = ArrayList()
) : IPickerViewData {

    /**
     * @property name 城市名称
     * @property area 该城市的区县名称
     */
    class CityBean(
        val name: String = "",
        val area: List<String> = ArrayList()
    )

    //选择器第一级显示省份名称
    override fun getPickerViewText(): String {
        return name
    }
}
