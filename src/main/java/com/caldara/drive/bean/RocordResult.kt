/*
 * Carries one mock-exam record, with its score, time used, pass state, license type and an
 * optional nested License.
 */
package com.caldara.drive.bean

/**
 * Unlike the other fields, license and surplus_score have no defaults, so callers must always pass
 * them; license may be null.
 */
data class RocordResult(
        //本次模拟考试分数
        val score: Int = 0,
        val license: License?,
        val surplus_score: Int,
        val updated_at: String = "",
        val user_id: String = "",
        //驾证id
        val license_id: String = "",
        //消耗时间
        val cert_time: Int = 0,
        val created_at: String = "",
        val id: String = "",
        //考试是否及格

        val state: Int = 0,
        //驾证类型
        val type: Int = 0
)
