package com.caldara.drive.bean

/**
 * 驾驶证
 * @property surplus_score Int
 * @property certificate String
 * @property created_at String
 * @property type Int
 * @property number String
 * @property score Int
 * @property updated_at String
 * @property user_id String
 * @property name String
 * @property id String
 * @property state Int
 * @property query_last String
 * @property driving_id String
 * @property cert_time String
 */
data class License(
    val surplus_score : Int = 0,
    val certificate : String = "",
    val created_at : String = "",
    val type : Int = 0,
    val number : String = "",
    val score : Int = 0,
    val updated_at : String = "",
    val user_id : String = "",
    val name : String = "",
    val id : String = "",
    val state : Int = 0,
    val query_last : String = "",
    val driving_id : String = "",
    val cert_time : String = "")
