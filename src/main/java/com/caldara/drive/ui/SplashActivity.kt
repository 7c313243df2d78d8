/*
 * Launch screen that gets storage and camera permission once, waits two seconds, then chooses
 * between the main screen and login. initView starts the timer right away when the cached "per"
 * flag is "1"; otherwise it asks for permission and starts the timer only when permission is
 * granted. When the timer finishes, initDatas reads the cached "user" result and, if it holds a
 * token, requests fresh user info through loginViewModel. dataObserver then saves that info in App
 * and opens MainActivity, or opens LoginActivity on failure; each exit finishes this activity.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.os.CountDownTimer
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.vm.LoginViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class SplashActivity: BaseActivity() {
    /**
     * Runs for 2000 ms with 1000 ms ticks; only onFinish acts, by calling initDatas.
     */
    private val timer = object : CountDownTimer(2000L, 1000L) {
        override fun onFinish() {
            initDatas()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    @BindViewModel
    lateinit var loginViewModel: LoginViewModel

    private fun getPermission() {
        // 逐组校验后合并成一次申请
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
        .onGranted {
            timer.start()
            // Remembered so later launches skip the request and go straight to the timer.
            App.aCache.put("per", "1")
        }
        .onDenied {
            showToast("没有权限不能使用哦!")
            // On denial this screen closes without opening any other page.
            finish()
        }
        .start()
    }

    /**
     * 登录判断
     */
    private fun initDatas() {
        val loginResult = App.aCache.getAsObject("user") as LoginResult?
        if (loginResult == null) {
            toLogin()
        } else {
            // A null or empty token counts as logged out.
            if (loginResult.token != null && loginResult.token != "") {
                // The outcome arrives through userInfoData in dataObserver, not here.
                loginViewModel.getUserInfo(loginResult.token!!)
            } else {
                toLogin()
            }
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.splash_layout
    }

    override fun initView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        if (App.aCache.getAsString("per") == "1") {
            timer.start()
        } else {
            getPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //保证activity销毁时计时器也被取消
        timer.cancel()
    }

    override fun dataObserver() {
        quickObserve(loginViewModel.userInfoData) {
            this.onSuccess {
                //请求成功
                hideLoading()
                App.aCache.put("user", it)
                // If the token is null, toString stores the string "null".
                App.instance.token = it?.token.toString()
                App.instance.userInfo = it
                App.instance.isLogin = true
                toMain()
            }
            this.onFailure {
                //请求失败
                it?.let { message -> showToast(message) }
                toLogin()
            }
        }
    }

    internal fun toLogin(){
        // Finishing after the start keeps the splash screen off the back stack; toMain does the
        // same.
        Intent(this,LoginActivity::class.java).also {
            startActivity(it)
            finish()
        }
    }

    internal fun toMain(){
        Intent(this,MainActivity::class.java).also {
            startActivity(it)
            finish()
        }
    }

    /**
     * Empty override, so showLoading calls on this screen do nothing.
     */
    override fun showLoading() {}

}
