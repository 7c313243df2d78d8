/*
 * Takes a phone number and asks LoginViewModel to send a verification code, then opens
 * CodeActivity once codeData reports success. The first tap on tvGetCode must pass the privacy
 * dialog, and that agreement is kept only in isAgree on this instance. The two protocol links open
 * ProtocolActivity with a nested Bundle whose "type" and "title" tell the pages apart.
 */
package com.caldara.drive.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.interfaces.CommitCallBack
import com.caldara.drive.view.PrivacyTipDialog
import com.caldara.drive.vm.LoginViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import kotlinx.android.synthetic.main.login_layout.*

class LoginActivity : BaseActivity() {
    lateinit var dialog: Dialog;
    // Starts false for each new instance, so a recreated screen shows the privacy dialog again
    // before the first code request.
    var isAgree= false;

    @BindViewModel
    lateinit var loginViewModel: LoginViewModel;
    override fun initView() {
    }

    // Validates only by length: an empty field or any length other than 11 shows a toast and
    // returns, e.g. "1380013" (7 characters) never reaches getCode.
    fun checkInput(){
        if (phoneEdit.length() == 0){
            showToast("请输入手机号")
            return
        }
        if (phoneEdit.text.toString().length != 11){
            showToast("请输入正确的手机号")
            return
        }
        loginViewModel.getCode(phoneEdit.text.toString())
    }

    override fun initListener() {
        tvGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(isAgree){
                    checkInput()
                }else{
                    // A new dialog is built on each tap until the user agrees; confirming sets
                    // isAgree first so later taps skip the dialog, then dismisses it and validates
                    // the input at once.
                    dialog = PrivacyTipDialog(this@LoginActivity,"驾驶证助手隐私政策",object : CommitCallBack{
                        override fun CallBack() {
                            isAgree=true
                            dialog.dismiss()
                            checkInput()
                        }

                    })
                    dialog.show()

                }

            }
        })
        xieyi1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var bundle= Bundle()
                bundle.putString("type","1")
                bundle.putString("title","用户协议")
                var intent=Intent(this@LoginActivity,ProtocolActivity::class.java)
                intent.putExtra("bundle",bundle)
                startActivity(intent)
            }
        })
        xieyi2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var bundle= Bundle()
                bundle.putString("type","2")
                bundle.putString("title","隐私条款")
                var intent=Intent(this@LoginActivity,ProtocolActivity::class.java)
                intent.putExtra("bundle",bundle)
                startActivity(intent)
            }
        })
    }

    override fun getLayoutId(): Int= R.layout.login_layout

    // Navigation happens only in the block given for codeData, and it reads the phone from the
    // field again, so CodeActivity gets whatever the field holds at that moment.
    override fun dataObserver() {
        quickObserveSuccess(loginViewModel.codeData){
            showToast("验证码发送成功")
            var bundle=Bundle()
            bundle.putString("phone",phoneEdit.text.toString())
            startActivity(Intent(this,CodeActivity::class.java).putExtra("bundle",bundle))
        }


    }
}
