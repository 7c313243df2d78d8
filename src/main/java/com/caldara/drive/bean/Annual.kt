/*
 * Holds three integer flags, each defaulting to 0 when absent.
 */
package com.caldara.drive.bean

data class Annual(
    val is_annual: Int = 0,
    val is_change: Int = 0,
    val is_reissue: Int = 0
)
