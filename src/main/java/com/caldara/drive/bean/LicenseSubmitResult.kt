package com.caldara.drive.bean

import java.io.Serializable

/**
 * Both fields default to empty strings, and the class is Serializable.
 */
data class LicenseSubmitResult
/**
 * @param order_no	订单号
 * @param money		商品金
 */
constructor(
        val order_no: String="",
        val money: String = ""
) : Serializable
