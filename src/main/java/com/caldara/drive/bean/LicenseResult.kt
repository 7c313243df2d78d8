package com.caldara.drive.bean

/**
 * Only diving has no default, so every caller must pass it, even as null; score defaults to "0"
 * and query_last to null.
 */
data class LicenseResult
/**
 * @param number	号码
 * @param name		姓名
 * @param certificate	累计驾龄 格式如：3年4月0天
 * @param id		证件号
 * @param state		状态 0初始化1待受理2待读分3待复印4待认证5待录入6已完成
 * @param driving_id	驾驶证编号
 * @param type		本/母
 * @param cert_time	初领时间 格式Y-M-D
 * @param query_last		最后一次查询时间
 * @param score		待读分
 * @param surplus_score		剩余分数
 * @param diff	超过6分：验证不合格日期
 */
constructor(
	val number: String="",
	val diving: Diving?,
	val name: String="",
	val certificate: String="",
	val id: String="",
	val state: Int=0,
	val driving_id: String="",
	val type: Int=0,
	val cert_time: String="",
	val query_last: String? = null,
	val score: String? = "0",
	val surplus_score: String="",
	val diff: String="",
)
