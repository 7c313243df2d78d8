/*
 * Builds small JSON request bodies for account calls (login, requesting a code, the two delete
 * calls) and hands each to the AccountRepository through superLaunchRequest, paired with the
 * CommonLiveData field that belongs to that call. No method returns a value; callers observe the
 * matching field instead.
 */
package com.caldara.drive.vm

import android.text.TextUtils
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.http.AccountRepository
import com.rensanor.basemodule.mvvm.BaseViewModel
import com.rensanor.basemodule.mvvm.livedata.CommonLiveData
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class LoginViewModel : BaseViewModel<AccountRepository>() {
    /**
     * login fills loginData and getUserInfo fills userInfoData; both carry a LoginResult.
     */
    val loginData = CommonLiveData<LoginResult>()
    val userInfoData = CommonLiveData<LoginResult>()
    val codeData = CommonLiveData<String>()
    val sendDelData = CommonLiveData<String>()
    val delUserData = CommonLiveData<String>()


    fun login(mobile: String, checkCode: String) {
        // Only login checks its input locally: mobile must be exactly 11 characters and the code
        // non-empty. A 10-digit number shows a toast and sends nothing. The other methods send
        // whatever mobile they receive.
        if (TextUtils.isEmpty(mobile) || mobile.length != 11 || TextUtils.isEmpty(checkCode)) {
            showToast("手机号或验证码不正确")
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("code", checkCode)
        // state goes out as the number 2, while type is the string "2"; JSONObject keeps these
        // types in the serialized body.
        jsonObject.put("state", 2)
        jsonObject.put("type", "2")
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )

        superLaunchRequest(loginData) {
            repository.login(requestBody)
        }
    }

    fun sendDel(mobile: String) {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("state", 2)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )
        superLaunchRequest(sendDelData) {
            repository.sendDel(requestBody)
        }
    }

    /**
     * The body is the same as in sendDel, plus the code field.
     */
    fun delUser(mobile: String, code: String) {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("code", code)
        jsonObject.put("state", 2)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )
        superLaunchRequest(delUserData) {
            repository.delUser(requestBody)
        }
    }

    fun getCode(mobile: String) {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("state", 2)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )

        superLaunchRequest(codeData) {
            repository.getCode(requestBody)
        }
    }

    /**
     * The token is passed straight to the repository, and no JSON body is built.
     */
    fun getUserInfo(token: String) {
        superLaunchRequest(userInfoData) {
            repository.getUserInfo(token)
        }
    }
}
