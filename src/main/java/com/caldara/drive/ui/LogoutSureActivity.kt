/*
 * Confirms account deletion by SMS code. tvGetCode asks LoginViewModel to send a code to the
 * stored mobile, the code entered in cEditText is kept in code, and tvBtn submits both to delUser.
 * A successful send starts a 60-second countdown that keeps tvGetCode disabled. A successful
 * deletion clears the cached login state and restarts at LoginActivity.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.view.VerificationCodeInput
import com.caldara.drive.vm.LoginViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import kotlinx.android.synthetic.main.activity_logoutsure.*

class LogoutSureActivity : BaseActivity() {

    @BindViewModel
    lateinit var loginViewModel: LoginViewModel;
    // Stays empty when App.instance.userInfo is null, and is then sent empty.
    var phone=""
    // Filled only from cEditText's onComplete; until then it is empty and tvBtn shows a toast
    // instead of calling delUser.
    var code=""
    override fun initData() {
        var userInfo = App.instance.userInfo
        if (userInfo != null) {
            phone=userInfo.mobile
            var  phoneStr = userInfo.mobile.substring(0, 3)
            var phomeStr2 = userInfo.mobile.substring(7, 11)
            tvPhone.setText(phoneStr+"****"+phomeStr2)
        }

    }

    override fun initListener() {
        backImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        tvGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                loginViewModel.sendDel(phone)
            }
        })
        tvBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (code.length==0){
                    showToast("请输入验证码")
                }else {
                    loginViewModel.delUser(phone,code)
                }

            }
        })

    }
    override fun initView() {
        tvTitle.setText("账号注销")
        cEditText.setOnCompleteListener(object :VerificationCodeInput.Listener{
            override fun onComplete(content: String) {
                code=content
            }

        })
    }

    override fun getLayoutId()= R.layout.activity_logoutsure

    override fun dataObserver() {
        quickObserveSuccess(loginViewModel.sendDelData){
            showToast("验证码发送成功")
            timer.start()
            tvGetCode.isEnabled = false
        }
        // Clears App.aCache, the login flag and userInfo, and calls removeAllActivity before
        // opening LoginActivity.
        quickObserveSuccess(loginViewModel.delUserData){
            showToast("注销成功")
            App.aCache.clear()
            App.instance.isLogin=false

            App.instance.userInfo=null
            App.instance.removeAllActivity()
            startActivity(Intent(this,LoginActivity::class.java))
        }

    }

    // Cancelling here stops ticks from writing to tvGetCode after the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    // Ticks every 1000 ms for 60000 ms and shows whole seconds left, e.g. 42500 ms left gives
    // "42s"; onFinish re-enables the button and restores its text.
    val timer=object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.text = "${millisUntilFinished / 1000}s后重新获取"
        }

        override fun onFinish() {
            tvGetCode.isEnabled = true
            tvGetCode.text = "获取验证码"
        }
    }
}
