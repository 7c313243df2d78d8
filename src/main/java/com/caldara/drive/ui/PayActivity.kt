/*
 * Shows the amount of a submitted order with a 60-second countdown, and on the pay button asks the
 * view model for an Alipay order string chosen by the payment kind carried in type. Each of the
 * four view model results is handed to aliPay, which runs the SDK's blocking pay call on a new
 * thread and posts the result map back to mHandler on the main thread. A status of 9000 leads to
 * PaySucActivity with the same type, or to LoginActivity when the user is not logged in.
 */
package com.caldara.drive.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.utils.AuthResult
import com.caldara.drive.utils.PayResult
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel

class PayActivity : BaseActivity() {
    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel
    /**
     * Message codes that tell mHandler which kind of SDK result a message holds: pay results use
     * 1, auth results use 2.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Order read from the launching intent in initView; it supplies the displayed money and is the
     * argument of every pay request, so while it is null the pay button sends nothing.
     */
    var data: LicenseSubmitResult? = null
    private val SDK_AUTH_FLAG = 2
    /**
     * Payment kind from the launching bundle, defaulting to "0"; it chooses the view model request
     * in initListener and is passed on to PaySucActivity.
     */
    private var type = "0"
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The SDK result arrives as a raw map; PayResult pulls resultStatus out of it.
                    val resultStatus = PayResult(msg.obj as Map<String, String>).resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("")
                        val bundle =  Bundle()
                        bundle.putString("type",type)
                        val intent = Intent(this@PayActivity, PaySucActivity::class.java)
                        intent.putExtra("bundle", bundle)

                        // Navigation happens only if checkDoubleClick accepts this intent; a user
                        // who is not logged in is sent to login instead of the success screen.
                        if (checkDoubleClick(intent)) {
                            if (App.instance.isLogin) {
                                startActivity(intent)
                            } else {
                                startActivity(Intent(this@PayActivity, LoginActivity::class.java))
                            }
                        }

                    } else {
                        showToast("")
                    }
                }
                SDK_AUTH_FLAG -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast( String.format("authCode:%s", authResult.authCode))
                    } else {
                        // 其他状态值则为授权失败
                        showToast(String.format("authCode:%s", authResult.authCode))
                    }
                }
            }
        }
    }

    /**
     * 支付宝支付业务
     */
    private fun aliPay(orderInfo:String) {
        // payV2 blocks until the payment flow returns, so it runs on a separate thread and hands
        // its result to mHandler instead of touching the UI itself.
        val payRunnable = Runnable {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }


    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = ""
        // Both values come from the "bundle" extra; a missing bundle or key leaves data null and
        // type "0".
        data = intent?.getBundleExtra("bundle")?.getSerializable("data") as LicenseSubmitResult?
        type = intent?.getBundleExtra("bundle")?.getString("type") ?: "0"
        findViewById<TextView>(R.id.tvMoney).text = data?.money
        // timer is already set up here because Kotlin runs all property initializers at
        // construction, including those declared lower in the class.
        timer.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.pay_layout
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // A request is made only while the payment radio button is checked; a type other than
            // "0" to "3" sends nothing.
            if (findViewById<RadioButton>(R.id.radioButton).isChecked) {
                when (type) {
                    "0" -> {
                        data?.let { it1 -> submitViewModel.aliPayApp(it1) }
                    }
                    "1" -> {
                        data?.let { it1 -> submitViewModel.userApp(it1) }
                    }
                    "2" -> {
                        data?.let { it1 -> submitViewModel.periodicPay(it1) }
                    }
                    "3" -> {
                        data?.let { it1 -> submitViewModel.fineBehalfPay(it1) }
                    }
                }


            } else {
                showToast("请选择支付方式")
            }
        }
    }

    override fun dataObserver() {
        // All four results follow the same path: hide the loading indicator and, if an order
        // string came back, start the Alipay payment with it.
        quickObserveSuccess(submitViewModel.payData) {
            hideLoading()
            it?.let { orderInfo -> aliPay(orderInfo) }
        }
        quickObserveSuccess(submitViewModel.packekPayData) {
            hideLoading()
            it?.let { orderInfo -> aliPay(orderInfo) }
        }
        quickObserveSuccess(submitViewModel.periodicPayData) {
            hideLoading()
            it?.let { orderInfo -> aliPay(orderInfo) }
        }
        quickObserveSuccess(submitViewModel.fineBehalfPayData) {
            hideLoading()
            it?.let { orderInfo -> aliPay(orderInfo) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to tvPayTime after the activity is destroyed.
        timer.cancel()
    }

    /**
     * Counts down 60 seconds, ticking every second; onTick shows whole seconds left by integer
     * division, so 59500 ms remaining shows 59.
     */
    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        //通过创建CountDownTimer子类，来重写其方法
        override fun onTick(millisUntilFinished: Long) {
            //当定时器开启后，每隔一段时间调用一次该方法，参数为倒计时剩余时长
            findViewById<TextView>(R.id.tvPayTime).text = "剩余支付时间：" + (millisUntilFinished / 1000).toString() + ""

        }

        // Only the label is changed when the countdown ends.
        override fun onFinish() {
            //倒计时结束后调用该方法
            findViewById<TextView>(R.id.tvPayTime).text = ""
        }
    }
}
