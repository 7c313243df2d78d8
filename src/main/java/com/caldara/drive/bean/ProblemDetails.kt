package com.caldara.drive.bean

/*常见问题详情返回结果*/
data class ProblemDetails(
        val id:String="",
        val title:String="",
        val content:String=""
)
