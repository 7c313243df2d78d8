/*
 * Holds the server base URL and each endpoint path as compile-time string constants. The paths are
 * relative and have no leading slash. BASE_URL ends in a slash, so base plus path forms the full
 * address.
 */
package com.caldara.drive.http

/**
 * Being an object with const members, its values are inlined where they are used and can appear in
 * annotation arguments.
 */
object API {

    //主链接
    const val BASE_URL = "https://service.example/"

    //获取验证码
    const val GET_CODE = "api/v1/app/smsPhone"

    //获取用户信息
    const val GET_USERINFO = "api/v1/app/userData"

    //首页、驾照办理、驾照详情、提交办理通知
    const val LICENSE_DATA = "api/v1/app/licenseData"

    //首页轮播图通知
    const val NOTICE = "api/v1/notice"

    //获取驾照等级
    const val LICENSE_TYPE = "api/v1/licenseType"

    //系统配置
    const val SYSTEM_CONFIG = "api/v1/systemConfig"

    //用户登录，注册
    const val LOGIN = "api/v1/app/login"

    //金额配置
    const val SYSTEM_AMOUNT = "api/v1/systemAmount"

    //快速年审定期
    const val PERIODIC_CODE = "api/v1/periodic"

    //办理记录
    const val LICENSE_LIST = "api/v1/app/licenseList"

    //提交年审列表
    const val LICENSE_RECORD = "api/v1/app/linceseRecord"

    //邮寄订单
    const val APP_ORDER = "api/v1/app/order"

    //驾照订单支付宝支付
    const val ALI_PAY_APP = "api/v1/app/aliPayApp"

    //驾照记分查分
    const val LICENSE_SCORE = "api/v1/app/licenseScore"

    //删除驾照记录
    const val SEND_DEL = "api/v1/sendDel"

    //公告标题
    const val NOTICE_TITLE = "api/v1/noticeTitle"

    //删除用户
    const val DEL_USER = "api/v1/app/delUser"

    //修改驾照记录
    const val MODIFY_LICENSE = "api/v1/app/editLicense"

    //添加驾照记录
    const val ADD_LICENSE = "api/v1/app/license"

    //删除驾照记录
    const val DELETE_LICENSE = "api/v1/app/delLicense"

    //自驾行常见问题列表
    const val PROBLEM_LIST = "api/v1/problemList"

    //自驾行常见问题详情
    const val PROBLEM_DATA = "api/v1/problemData"

    //反馈留言
    const val FREE_BACK = "api/v1/app/complaint"

    //年审定期列表
    const val ANNUAL = "api/v1/annual"

    //年审定期付款
    const val PERIODIC_PAY = "api/v1/app/periodicPay"

    //提交定期办理
    const val PERIODIC = "api/v1/app/periodic"

    //驾照罚单代办提交
    const val FINE_BEHALF = "api/v1/app/fineBehalf"

    //罚单代办付款
    const val FINEBEHALFPAY = "api/v1/app/fineBehalfPay"

    //补办换证提交
    const val APP_CHANGE = "api/v1/app/change"

    //上传图片
    const val UP_LOAD_IMG = "api/v1/upload"

    //存储用户app版本
    const val USER_APP = "api/v1/app/userApp"

    /**
     * Like every path here it is a plain string, so a mistyped path shows up only as a failed
     * request at run time, never at compile time.
     */
    const val USER_MEAL = "api/v1/app/userMeal"

    //正在执行订单
    const val PACKAGE_CHOOSE = "api/v1/app/meal"


}
