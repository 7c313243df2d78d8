/*
 * Sends requests through an AccountRepository and exposes each result in its own CommonLiveData
 * field. Each method builds a small JSON object, wraps it in a UTF-8 JSON RequestBody, and passes
 * superLaunchRequest its target field plus a block that makes one repository call. Methods share
 * no state and may be called in any order. Every body except problemData's carries "state" set to
 * 2, and licenseType sends no body.
 */
package com.caldara.drive.vm

import com.caldara.drive.bean.Annual
import com.caldara.drive.bean.Diving
import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.bean.PackageResult
import com.caldara.drive.bean.ProblemDetails
import com.caldara.drive.bean.SystemConfig
import com.caldara.drive.http.AccountRepository
import com.rensanor.basemodule.mvvm.BaseViewModel
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class GeneralViewModel : BaseViewModel<AccountRepository>() {

    /**
     * Each field is the target of exactly one method below, so repeated calls to one method target
     * the same field and no two methods share a field.
     */
    val freeBackData = CommonLiveData<String>()
    val licenseTypeData = CommonLiveData<ArrayList<Diving>>()
    val problemListData = CommonLiveData<ArrayList<Diving>>()
    val problemDetailsData = CommonLiveData<ProblemDetails>()
    val noticeData = CommonLiveData<ArrayList<Diving>>()
    val packageData = CommonLiveData<ArrayList<PackageResult>>()
    val mealData = CommonLiveData<LicenseSubmitResult>()
    val configData = CommonLiveData<SystemConfig>()
    val noticeTitleData = CommonLiveData<ArrayList<Diving>>()
    val annualData = CommonLiveData<Annual>()

    /**
     * The JSON is built inside the block, so it is created only when superLaunchRequest runs that
     * block; the body is just {"state":2}.
     */
    fun annual() {
        superLaunchRequest(annualData){
            JSONObject().apply {
                put("state",2)
            }.let {
                repository.annual(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    /**
     * For str "hi" the body holds content "hi" and state 2; unlike the other methods, the JSON and
     * RequestBody are made at once on the calling thread and the block only captures the finished
     * body.
     */
    fun freeBack(str: String) {
        JSONObject().apply {
            put("content", str)
            put("state", 2)
        }.let {
            // The body is built before the request is launched
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
            superLaunchRequest(freeBackData) {
                repository.freeBack(requestBody)
            }
        }
    }

    fun getNotice() {
        superLaunchRequest(noticeData) {
            JSONObject().apply {
                put("state", 2)
            }.let {
                repository.getNotice(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    /**
     * This is the only request here without a body, so the repository call takes no argument.
     */
    fun licenseType() {
        superLaunchRequest(licenseTypeData) {
            repository.licenseType()
        }
    }

    fun noticeTitle() {
        superLaunchRequest(noticeTitleData) {
            JSONObject().apply {
                put("state", 2)
            }.let {
                repository.noticeTitle(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    fun packageChoose() {
        superLaunchRequest(packageData) {
            JSONObject().apply {
                put("state", 2)
            }.let {
                repository.packageChoose(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    /**
     * The id is sent as a JSON string under "problem_id" with no "state" field; an empty id is
     * still sent, as "".
     */
    fun problemData(id: String) {
        superLaunchRequest(problemDetailsData) {
            JSONObject().apply {
                put("problem_id", id)
            }.let {
                repository.problemData(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    fun problemList() {
        superLaunchRequest(problemListData) {
            JSONObject().apply {
                put("state", 2)
            }.let {
                repository.problemList(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    /**
     * Same pattern as the others; the parsed SystemConfig goes to configData, not to a field named
     * after this method.
     */
    fun systemConfig() {
        superLaunchRequest(configData) {
            JSONObject().apply {
                put("state", 2)
            }.let {
                repository.systemConfig(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }

    /**
     * The id goes under "meal_id" alongside state 2, and the result lands in mealData typed as
     * LicenseSubmitResult.
     */
    fun userMeal(id: String) {
        superLaunchRequest(mealData) {
            JSONObject().apply {
                put("meal_id", id)
                put("state", 2)
            }.let {
                repository.userMeal(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                )
            }
        }
    }
}
