/*
 * Groups six String values with no defaults, so each must be supplied non-null.
 */
package com.caldara.drive.bean

data class SystemConfig(
    val user_agreement: String,
    val privacy_clause: String,
    val about_us: String,
    val cancellation: String,
    val policy: String,
    val notice: String
)
