/*
 * Holds one score record; every field defaults to an empty string or zero, so ScoreResult() needs
 * no arguments.
 */
package com.caldara.drive.bean

data class ScoreResult(
    val number: String= "",
    val score: Int= 0,
    val surplus_score: Int= 0,
    val name: String= "",
    val certificate: String= "",
    val id: String= "",
    val state: Int= 0,
    val query_last: String= "",
    val driving_id: Int=0,
    val type: Int=0,
    val cert_time: String= "",


)
