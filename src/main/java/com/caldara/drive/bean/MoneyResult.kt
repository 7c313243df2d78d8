/*
 * Carries a set of cost values, mostly as strings, plus two doubles and an integer cycle.
 */
package com.caldara.drive.bean

data class MoneyResult
/**
 * Every parameter has a default, so MoneyResult() yields empty strings and zeros.
 */
constructor(
	val expire_cost: String="",
	val reissue_cost: String="",
	val annual_cost: String="",
	val inspection_cost: String="",
	val notice_cost: Double= 0.0,
	val urgent_cost: Double=0.0,
	val cycle_cost: String="",
	val cycle: Int = 0
)
