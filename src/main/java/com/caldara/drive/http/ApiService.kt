/*
 * Declares the app's backend calls as a Retrofit interface: each method is a suspend function that
 * POSTs to a path relative to the base URL and yields the decoded BaseResponse wrapper, whose type
 * argument is the payload type. Callers build each RequestBody themselves, and upLoadImg sends a
 * single multipart part instead. Every call under api/v1/app/ except login and getCode also takes
 * the caller's token, sent as the "token" header, and no call outside that prefix sends one. The
 * shared instance is obtained from ServiceFactory.apiService, which builds it through
 * RetrofitFactory.
 */
package com.caldara.drive.http

import com.caldara.drive.base.BaseResponse
import com.caldara.drive.bean.Annual
import com.caldara.drive.bean.Diving
import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.bean.MoneyResult
import com.caldara.drive.bean.OrderResult
import com.caldara.drive.bean.PackageResult
import com.caldara.drive.bean.ProblemDetails
import com.caldara.drive.bean.RocordResult
import com.caldara.drive.bean.ScoreResult
import com.caldara.drive.bean.SystemConfig
import com.rensanor.basemodule.annotation.BaseUrl
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.util.ArrayList
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Because the methods are suspend functions that return the body type directly, Retrofit resumes
 * them with the converted body on a 2xx reply. It throws HttpException for any other status and an
 * IOException on network failure, so callers must catch these. Errors the server reports inside a
 * successful reply reach the caller only through BaseResponse. A new endpoint is just a new method
 * here with its path, plus a token header parameter if it follows the api/v1/app/ pattern.
 */
@BaseUrl("https://service.example/")
interface ApiService {

    //登录
    @POST("api/v1/app/login")
    suspend fun login(@Body data: RequestBody): BaseResponse<LoginResult>

    //验证码
    @POST("api/v1/app/smsPhone")
    suspend fun getCode(@Body data: RequestBody): BaseResponse<String>


    //公告类型
    @POST("api/v1/noticeTitle")
    suspend fun noticeTitle(@Body data: RequestBody): BaseResponse<ArrayList<Diving>>

    //公告
    @POST("api/v1/notice")
    suspend fun getNotice(@Body data: RequestBody): BaseResponse<ArrayList<Diving>>

    //驾照资料
    @POST("api/v1/app/licenseData")
    suspend fun licenseData(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<LicenseResult>

    //业务列表
    @POST("api/v1/app/licenseList")
    suspend fun licenseList(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<ArrayList<LicenseResult>>

    //退服务
    @POST("api/v1/app/delUser")
    suspend fun delUser(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //套餐选择
    @POST("api/v1/app/meal")
    suspend fun packageChoose(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<ArrayList<PackageResult>>

    //绑定套餐
    @POST("api/v1/app/userMeal")
    suspend fun userMeal(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<LicenseSubmitResult>


    //修改，延续 申请
    @POST("api/v1/app/change")
    suspend fun licenseSubmit(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<LicenseSubmitResult>

    @POST("api/v1/app/userData")
    suspend fun getUserInfo(
        @Header("token") token: String
    ): BaseResponse<LoginResult>

    //图片上传
    @Multipart
    @POST("api/v1/upload")
    suspend fun upLoadImg(@Part file: MultipartBody.Part): BaseResponse<String>


    //反馈
    @POST("api/v1/app/complaint")
    suspend fun freeBack(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //问题类型
    @POST("api/v1/problemList")
    suspend fun problemList(
        @Body data: RequestBody
    ): BaseResponse<ArrayList<Diving>>

    //反馈详情
    @POST("api/v1/problemData")
    suspend fun problemData(
        @Body data: RequestBody
    ): BaseResponse<ProblemDetails>

    //解绑
    @POST("api/v1/app/delLicense")
    suspend fun deleteLicense(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>


    //编辑
    @POST("api/v1/app/editLicense")
    suspend fun modifyLicense(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //添加
    @POST("api/v1/app/license")
    suspend fun addLicense(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //驾照各种类型
    @POST("api/v1/licenseType")
    suspend fun licenseType(): BaseResponse<ArrayList<Diving>>

    //计分
    @POST("api/v1/app/licenseScore")
    suspend fun getLicenseScore(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<ScoreResult>

    //补充资料
    @POST("api/v1/app/userApp")
    suspend fun userApp(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //系统配置
    @POST("api/v1/systemConfig")
    suspend fun systemConfig(@Body data: RequestBody): BaseResponse<SystemConfig>

    //年审
    @POST("api/v1/annual")
    suspend fun annual(@Body data: RequestBody): BaseResponse<Annual>

    //发送代办验证码
    @POST("api/v1/sendDel")
    suspend fun sendDel(@Body data: RequestBody): BaseResponse<String>

    //年审周期
    @POST("api/v1/periodic")
    suspend fun periodicCode(@Body data: RequestBody): BaseResponse<String>

    //详情改变
    @POST("api/v1/app/periodic")
    suspend fun periodic(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<LicenseSubmitResult>

    //修改信息记录
    @POST("api/v1/app/linceseRecord")
    suspend fun licenseRecord(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<ArrayList<RocordResult>>

    //尽享代办详情
    @POST("api/v1/app/fineBehalf")
    suspend fun fineBehalf(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<LicenseSubmitResult>

    //尽享代办支付
    @POST("api/v1/app/fineBehalfPay")
    suspend fun fineBehalfPay(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //年审支付
    @POST("api/v1/app/periodicPay")
    suspend fun periodicPay(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

    //系统金额
    @POST("api/v1/systemAmount")
    suspend fun money(@Body data: RequestBody): BaseResponse<MoneyResult>

    //订单列表
    @POST("api/v1/app/order")
    suspend fun appOrder(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<ArrayList<OrderResult>>

    //发起支付
    @POST("api/v1/app/aliPayApp")
    suspend fun aliPayApp(
        @Body data: RequestBody,
        @Header("token") token: String
    ): BaseResponse<String>

}
