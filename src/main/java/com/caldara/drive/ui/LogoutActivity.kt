/*
 * Shows the account-cancellation notice with the user's number masked, and leads on to
 * LogoutSureActivity only after checkBox is ticked. Both the continue button and the notice link
 * pass their intent through checkDoubleClick, and they open LoginActivity instead when
 * App.instance.isLogin is false. Back and cancel simply finish the screen.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.checkDoubleClick
import kotlinx.android.synthetic.main.activity_logout.*

class LogoutActivity : BaseActivity() {
    override fun initData() {
        var userInfo = App.instance.userInfo
        if (userInfo != null) {
            // Masks the middle digits: characters 0–2, four asterisks, then characters 7–10, so
            // "13812345678" shows as "138****5678"; nothing is set when userInfo is null.
            var phon=userInfo.mobile.substring(0,3)
            var phoneStr = userInfo.mobile.substring(7, 11)
            tvPhone.text=phon+"****"+phoneStr
        }
    }

    override fun initListener() {
        backImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
        btn_logout_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (checkBox.isChecked()){
                    var intent = Intent(this@LogoutActivity, LogoutSureActivity::class.java)
                    // The intent is started only when checkDoubleClick returns true for it.
                    if (checkDoubleClick(intent)){
                        if (App.instance.isLogin){
                            startActivity(intent)
                        }else {
                            startActivity(Intent(this@LogoutActivity, LoginActivity::class.java));
                        }
                    }
                }else {
                    showToast("请同意《驾驶证助手账户注销须知》")
                }
            }
        })
        btn_logout_cancle.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        tvProtocol.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val bundle=Bundle()
                // Type "4" is passed in a nested Bundle under the "bundle" extra, the same shape
                // LoginActivity uses for types "1" and "2".
                bundle.putString("type","4")
                bundle.putString("title","驾驶证助手账户注销须知")
                val intent = Intent(this@LogoutActivity, ProtocolActivity::class.java)
                intent.putExtra("bundle",bundle)
               if (checkDoubleClick(intent)){
                   if (App.instance.isLogin){
                       startActivity(intent)
                   }else {
                       startActivity(Intent(this@LogoutActivity, LoginActivity::class.java));
                   }
               }

            }

        })

    }

    override fun initView() {
        tvTitle.setText("账号注销")
    }

    override fun getLayoutId()= R.layout.activity_logout
}
