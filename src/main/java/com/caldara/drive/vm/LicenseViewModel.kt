/*
 * ViewModel for license operations on top of AccountRepository. Each public method pairs with one
 * CommonLiveData field: it takes or builds a JSON RequestBody, then passes that field and a block
 * calling the matching repository method to superLaunchRequest. Screens observe the field to
 * receive the result. Most methods build a small JSON object with a fixed "state" of 2 plus at
 * most two caller values.
 */
package com.caldara.drive.vm

import com.caldara.drive.bean.LicenseResult
import com.caldara.drive.bean.OrderResult
import com.caldara.drive.bean.RocordResult
import com.caldara.drive.bean.ScoreResult
import com.caldara.drive.http.AccountRepository
import com.rensanor.basemodule.mvvm.BaseViewModel
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 证照
 */
class LicenseViewModel : BaseViewModel<AccountRepository>() {

    /**
     * 添加证照
     *
     * @param requestBody
     */
    val addLicenseData: CommonLiveData<String> = CommonLiveData()
    /**
     * The caller builds the whole body, and it is forwarded unchanged, unlike the methods below
     * that assemble their own JSON.
     */
    fun addLicense(requestBody: RequestBody) {
        superLaunchRequest(addLicenseData) {
            repository.addLicense(requestBody)
        }

    }

    /**
     * 证照列表
     */
    val licenseListData: CommonLiveData<ArrayList<LicenseResult>> = CommonLiveData()

    fun licenseList() {
        superLaunchRequest(licenseListData) {
            val json = JSONObject()
            // A fixed "state" of 2 is also sent by getLicenseScore, periodicCode, licenseRecord
            // and appOrder, so the value should match across these requests.
            json.put("state", 2)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            repository.licenseList(requestBody)
        }
    }

    /**
     * 证照详情
     */
    val licenseData: CommonLiveData<LicenseResult> = CommonLiveData()

    /**
     * This function shares its name with the property above, which Kotlin allows; inside it,
     * licenseData refers to the property that receives the detail.
     */
    fun licenseData(id: String) {
        superLaunchRequest(licenseData) {
            val json = JSONObject()
            json.put("license_id", id)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            repository.licenseData(requestBody)
        }
    }

    /**
     * 证照保存修改
     *
     * @param requestBody
     */
    val modifyData: CommonLiveData<String> = CommonLiveData()

    fun modifyLicense(requestBody: RequestBody) {
        superLaunchRequest(modifyData) {
            repository.modifyLicense(requestBody)
        }
    }

    /**
     * 证照删除
     *
     * @param id
     */
    val deleteData: CommonLiveData<String> = CommonLiveData()

    fun deleteData(id: String) {
        // The body here is built before superLaunchRequest is called, while licenseList and
        // licenseData build theirs inside the block; either way the JSON carries only
        // "license_id".
        val json = JSONObject()
        json.put("license_id", id)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        superLaunchRequest(deleteData) {
            repository.deleteLicense(requestBody)
        }
    }


    /**
     * 证照积分
     *
     * @param license_id
     */
    val licenseScoreData: CommonLiveData<ScoreResult> = CommonLiveData()

    fun getLicenseScore(license_id: String) {
        val json = JSONObject()
        json.put("license_id", license_id)
        // Sends both keys, for example {"license_id":"7","state":2} for id "7".
        json.put("state", 2)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        superLaunchRequest(licenseScoreData) {
            repository.getLicenseScore(requestBody)
        }
    }


    /**
     * Filled by periodicCode with the String result of a request that carries the mobile number
     * and the fixed state.
     */
    val periodiCodeData: CommonLiveData<String> = CommonLiveData()
    fun periodicCode(mobile: String) {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("state", 2)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        superLaunchRequest(periodiCodeData) {
            repository.periodicCode(requestBody)
        }
    }

    /**
     * 充值记录
     */
    val recordData: CommonLiveData<ArrayList<RocordResult>> = CommonLiveData()

    fun licenseRecord() {
        val json = JSONObject()
        json.put("state", 2)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        superLaunchRequest(recordData) {
            repository.licenseRecord(requestBody)
        }
    }

    /**
     * Holds the OrderResult list that appOrder requests.
     */
    val orderData: CommonLiveData<ArrayList<OrderResult>> = CommonLiveData()

    /**
     * 支付订单
     */

    fun appOrder(id: String) {
         val json = JSONObject()
        // The id argument goes under the key "is_pay", not under an id key.
        json.put("is_pay", id)
        json.put("state", 2)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        superLaunchRequest(orderData) {
            repository.appOrder(requestBody)
        }
    }

}
