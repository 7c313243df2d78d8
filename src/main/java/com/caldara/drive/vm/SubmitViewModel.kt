/*
 * Sends license, fine-behalf, periodic, balance, image-upload and payment requests to
 * AccountRepository, and publishes each result to its own CommonLiveData for the UI to observe.
 * Most methods hand a repository call and a target live data to BaseViewModel's
 * superLaunchRequest. The four payment methods build their JSON body from a LicenseSubmitResult,
 * the type carried by submitData, fineData and periodicData. upLoadImg instead uses quickLaunch
 * and routes success, failure and exception to imgData itself.
 */
package com.caldara.drive.vm

import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.bean.MoneyResult
import com.caldara.drive.http.AccountRepository
import com.rensanor.basemodule.mvvm.BaseViewModel
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class SubmitViewModel : BaseViewModel<AccountRepository>() {


    val submitData: CommonLiveData<LicenseSubmitResult> = CommonLiveData()
    val imgData: CommonLiveData<String> = CommonLiveData()
    val moneyData: CommonLiveData<MoneyResult> = CommonLiveData()
    val payData: CommonLiveData<String> = CommonLiveData()
    /**
     * Filled only by userApp; aliPayApp posts to payData instead, although both send the same
     * body.
     */
    val packekPayData: CommonLiveData<String> = CommonLiveData()
    val fineData: CommonLiveData<LicenseSubmitResult> = CommonLiveData()
    val periodicData: CommonLiveData<LicenseSubmitResult> = CommonLiveData()
    val periodicPayData: CommonLiveData<String> = CommonLiveData()
    val fineBehalfPayData: CommonLiveData<String> = CommonLiveData()
    fun licenseSubmit(body: RequestBody) {
        superLaunchRequest(submitData) {
            repository.licenseSubmit(body)
        }

    }   fun fineBehalf(body: RequestBody) {
        superLaunchRequest(fineData) {
            repository.fineBehalf(body)
        }

    } fun periodic(body: RequestBody) {
        superLaunchRequest(periodicData) {
            repository.periodic(body)
        }

    }
    fun periodicPay(data: LicenseSubmitResult) {
        superLaunchRequest(periodicPayData) {
            // The body has exactly two keys, e.g. money 50 and order_no "A1" give
            // {"money":50,"order_no":"A1"}; fineBehalfPay, aliPayApp and userApp build the same
            // shape.
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("money", data.money)
            jsonObject.put("order_no", data.order_no)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            )
            repository.periodicPay(body)
        }

    }
    fun fineBehalfPay(data: LicenseSubmitResult) {
        superLaunchRequest(fineBehalfPayData) {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("money", data.money)
            jsonObject.put("order_no", data.order_no)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            )
            repository.fineBehalfPay(body)
        }

    }
    fun upLoadImg(file: File, code: String) {
        quickLaunch<String> {
            request {
                // The file is sent as a multipart part named "source" whose filename is file.name;
                // the same string is also passed as the media type.
                val mRequestBody =
                    RequestBody.create(MediaType.parse("source"), file)
                val mUpload =
                    MultipartBody.Part.createFormData("source", file.name, mRequestBody)
                repository.upLoadImg(mUpload)
            }
            onSuccess {
                // The repository's string result is joined to the literal "aqa" and the caller's
                // code, e.g. result "p.png" with code "front" gives "p.pngaqafront".
                imgData.value = "${it}aqa$code"
            }
            onFailure {
                // Failure messages and exceptions go to separate properties of imgData, not to its
                // value.
                imgData.failureMessage = it
            }
            onException {
                imgData.exception = it
            }
        }
    }

    fun money() {
        superLaunchRequest(moneyData) {
            val jsonObject: JSONObject = JSONObject()
            // The balance request always sends state 2 and takes no arguments.
            jsonObject.put("state", 2)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            )
            repository.money(body)
        }

    }

    fun aliPayApp(data: LicenseSubmitResult) {
        superLaunchRequest(payData) {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("money", data.money)
            jsonObject.put("order_no", data.order_no)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            )
            repository.aliPayApp(body)
        }

    }

    /**
     * Uses the same money and order_no body as aliPayApp but calls repository.userApp.
     */
    fun userApp(data: LicenseSubmitResult) {
        superLaunchRequest(packekPayData) {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("money", data.money)
            jsonObject.put("order_no", data.order_no)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
            )
            repository.userApp(body)
        }

    }
}
