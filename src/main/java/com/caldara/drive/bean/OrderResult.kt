package com.caldara.drive.bean

/**
 * Every field has a default, so constructing it with no arguments gives empty strings and 0;
 * amount is text.
 */
data class OrderResult(
    //订单编号
    val order_no: String = "",
    //司机姓名
    val driver_name: String = "",
    //金额
    val amount: String = "",
    val updated_at: String = "",
    //用户id
    val user_id: String = "",
    //驾校地址
    val drive_address: String = "",
    //驾校名称
    val name: String = "",
    //手机号码
    val mobile: String = "",
    val id: String = "",
    //物流公司
    val express_company: String = "",
    // 物流编号
    val express_number: String = "",
    //车牌号
    val number: String = "",
    //订单状态
    val status: Int = 0,
    val is_pay: Int = 0,
)
