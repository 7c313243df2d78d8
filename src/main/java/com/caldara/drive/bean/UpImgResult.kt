/*
 * Pairs a read-only string with a nullable code that stays reassignable.
 */
package com.caldara.drive.bean

data class UpImgResult(val string: String, var code: String?)
