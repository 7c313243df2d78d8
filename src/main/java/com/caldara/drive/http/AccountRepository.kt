/*
 * Forwards each account and license request to the shared ServiceFactory.apiService. It passes the
 * caller's RequestBody through unchanged and returns whatever type that service method declares.
 * The class keeps no state of its own, so separate instances behave the same. All wrappers are
 * suspend functions and must be called from a coroutine. No call is wrapped in error handling, so
 * any exception the service throws reaches the caller.
 */
package com.caldara.drive.http

import com.caldara.drive.App
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Thin wrappers over ServiceFactory.apiService. Calls that need a logged-in user pass
 * App.instance.token, which is read on every call, so a token changed by login or logout
 * applies to the next request. Wrappers without a token work before login.
 */
class AccountRepository {

    /*主页面（和办理驾照）*/
    suspend fun licenseData(data: RequestBody) = ServiceFactory.apiService.licenseData(
        token =  App.instance.token,
        data = data
    )
    /*提交办理*/
    suspend fun licenseSubmit(data: RequestBody) = ServiceFactory.apiService.licenseSubmit(
        token =  App.instance.token,
        data = data
    )

    /**
     * Takes no input and sends no token, so it can run before login.
     */
    suspend fun licenseType() = ServiceFactory.apiService.licenseType(

    )
    /*登录*/
    suspend fun login(data: RequestBody) = ServiceFactory.apiService.login(
        data = data
    )
    /**
     * Sends no token; only the body goes to the service.
     */
    suspend fun systemConfig(data: RequestBody) = ServiceFactory.apiService.systemConfig(
        data = data
    )
    /*验证码*/
    suspend fun getCode(data: RequestBody) = ServiceFactory.apiService.getCode(
        data = data
    )
    /*办理记录*/
    suspend fun licenseList(data: RequestBody) = ServiceFactory.apiService.licenseList(
        token =  App.instance.token,
        data = data
    )
    /*提交年审*/
    suspend fun licenseRecord(data: RequestBody) = ServiceFactory.apiService.licenseRecord(
        token =  App.instance.token,
        data = data
    )
    /*邮寄订单*/
    suspend fun appOrder(data: RequestBody) = ServiceFactory.apiService.appOrder(
        token =  App.instance.token,
        data = data
    )

    /**
     * The score query carries the current token along with the body.
     */
    suspend fun getLicenseScore(data: RequestBody) = ServiceFactory.apiService.getLicenseScore(
        token =  App.instance.token,
        data = data
    )

    /**
     * Sends no token, so it works for logged-out users.
     */
    suspend fun getNotice(data: RequestBody) = ServiceFactory.apiService.getNotice(
        data = data
    )
    /*删除驾照记录*/
    suspend fun sendDel(data: RequestBody) = ServiceFactory.apiService.sendDel(
        data = data
    )

    /**
     * Passes only the body; no token is attached.
     */
    suspend fun money(data: RequestBody) = ServiceFactory.apiService.money(
        data = data
    )
    /*删除用户*/
    suspend fun delUser(data: RequestBody) = ServiceFactory.apiService.delUser(
        token =  App.instance.token,
        data = data
    )
    /*修改驾照记录*/
    suspend fun modifyLicense(data: RequestBody) = ServiceFactory.apiService.modifyLicense(
        token =  App.instance.token,
        data = data
    )
    /*添加驾照记录*/
    suspend fun addLicense(data: RequestBody) = ServiceFactory.apiService.addLicense(
        token =  App.instance.token,
        data = data
    )
    /*删除驾照记录*/
    suspend fun deleteLicense(data: RequestBody) = ServiceFactory.apiService.deleteLicense(
        token =  App.instance.token,
        data = data
    )
    /*常用问题*/
    suspend fun problemList(data: RequestBody) = ServiceFactory.apiService.problemList(
        data = data
    )
    /*常用问题详情*/
    suspend fun problemData(data: RequestBody) = ServiceFactory.apiService.problemData(
        data = data
    )
    /*反馈留言*/
    suspend fun freeBack(data: RequestBody) = ServiceFactory.apiService.freeBack(
        token =  App.instance.token,
        data = data
    )
    /**
     * Carries the token with the payment body; the result is returned unchanged to the caller.
     */
    suspend fun aliPayApp(data: RequestBody) = ServiceFactory.apiService.aliPayApp(
        token =  App.instance.token,
        data = data
    )
    /*年审定期列表*/
    suspend fun annual(data: RequestBody) = ServiceFactory.apiService.annual(
        data = data
    )

    /**
     * The payment call carries the token, while annual and periodicCode nearby send only the body.
     */
    suspend fun periodicPay(data: RequestBody) = ServiceFactory.apiService.periodicPay(
        token =  App.instance.token,
        data = data
    )
    /*定期*/
    suspend fun periodic(data: RequestBody) = ServiceFactory.apiService.periodic(
        token =  App.instance.token,
        data = data
    )
    /*定期*/
    suspend fun periodicCode(data: RequestBody) = ServiceFactory.apiService.periodicCode(
        data = data
    )
    /*代办服务*/
    suspend fun fineBehalf(data: RequestBody) = ServiceFactory.apiService.fineBehalf(
        token =  App.instance.token,
        data = data
    )
    /*代办订单支付*/
    suspend fun fineBehalfPay(data: RequestBody) = ServiceFactory.apiService.fineBehalfPay(
        token =  App.instance.token,
        data = data
    )
    /*upImg*/
    suspend fun  upLoadImg(file: MultipartBody.Part) = ServiceFactory.apiService.upLoadImg(
        file = file
    )
    /*存储用记版本数据*/
     suspend fun userApp(data: RequestBody) = ServiceFactory.apiService.userApp(
        token =  App.instance.token,
        data = data
    )

    /**
     * Unlike the other wrappers, it takes a raw string instead of a RequestBody and passes it
     * positionally as the first argument. No token is read from App, so the caller must supply
     * whatever value the service expects.
     */
    suspend fun getUserInfo(info: String) = ServiceFactory.apiService.getUserInfo(
        info
    )

    /**
     * Sends only the body and needs no login.
     */
    suspend fun noticeTitle(data: RequestBody) = ServiceFactory.apiService.noticeTitle(
        data = data
    )

    /**
     * Carries the token read at call time.
     */
    suspend fun userMeal(data: RequestBody) = ServiceFactory.apiService.userMeal(
        token =  App.instance.token,
        data = data
    )

    /**
     * Carries the token with the body, the same as userMeal.
     */
    suspend fun packageChoose(data: RequestBody) = ServiceFactory.apiService.packageChoose(
        token =  App.instance.token,
        data = data
    )

}
