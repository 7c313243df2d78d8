package com.caldara.drive.bean

//套餐返回结果
data class PackageResult(

    //学习时长
    val score:String="",
    //金额
    val amount:String="",
    //赠送理论课程
    val give_score:String="",
    val id:String="",
    val title:String="",
    val status:Int =0


)
