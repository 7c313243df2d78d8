/*
 * Handles SMS-code login for a phone number passed in the launching bundle. initView masks the
 * number for display and starts a 60-second countdown that keeps the resend button disabled. The
 * code input's completion listener stores the entered code, and the login button accepts it only
 * when it is 6 characters long. A successful login caches the user, sets the App token, user info
 * and login flag, opens MainActivity and closes this screen. A successful resend disables the
 * button again and restarts the same timer.
 */
package com.caldara.drive.ui

import android.os.CountDownTimer
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.newIntent
import com.caldara.drive.view.VerificationCodeInput
import com.caldara.drive.vm.LoginViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import kotlinx.android.synthetic.main.code_layout.*

class CodeActivity : BaseActivity(){
    @BindViewModel
    lateinit var loginViewModel: LoginViewModel
    var phone = ""
    var code = ""
    // Counts down 60 s, ticking every second, so 42000 ms left shows "(42) S"; onFinish re-enables
    // resend.
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tvOnceGetCode.isEnabled = true
            tvOnceGetCode.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            tvOnceGetCode.text = "(${millisUntilFinished / 1000}) S"
        }

    }
    override fun dataObserver() {
        quickObserveSuccess(loginViewModel.loginData){

            showToast("登录成功")
            App.aCache.put("user",it)
            App.instance.token = it?.token.toString()
            App.instance.userInfo = it
            App.instance.isLogin = true
            newIntent<MainActivity>()
            finish()
        }
        quickObserveSuccess(loginViewModel.codeData){
            showToast("验证码发送成功")
            tvOnceGetCode.isEnabled = false
            timer.start()
        }
    }

    override fun initListener() {
        tvGetCode.setOnClickListener {
            if(code.isEmpty()){
                showToast("请输入验证码")
                return@setOnClickListener
            }
            if(code.length!=6){
                showToast("请输入正确的验证码")
                return@setOnClickListener
            }
            loginViewModel.login(phone,code)
        }
        tvOnceGetCode.setOnClickListener {
            loginViewModel.getCode(phone)
        }
    }

    override fun initView() {
        phone = intent?.getBundleExtra("bundle")?.getString("phone").toString()
        //格式化手机号
        val phone1 = phone.substring(0,3);val phone2 =  phone.substring(7,11)
        val newPhone = phone1+"****"+phone2
        textView18.text = "短信验证码已发送至+86 $newPhone"
        tvOnceGetCode.isEnabled = false
        timer.start()
        codeEdit.setOnCompleteListener (object:VerificationCodeInput.Listener{
            override fun onComplete(content: String?) {
                code = content!!
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating tvOnceGetCode after the activity is
        // destroyed.
        timer.cancel()
    }
    override fun getLayoutId()= R.layout.code_layout
}
