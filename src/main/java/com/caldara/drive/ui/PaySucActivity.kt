/*
 * Success screen reached after payment; it reads the payment type passed by PayActivity and shows
 * a different message for type "1". Both the back icon and the button lead to MainActivity, or to
 * LoginActivity when the user is not logged in, each gated by checkDoubleClick.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.checkDoubleClick

class PaySucActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.pay_suc_layout
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = ""

        // toString() turns a missing bundle or key into the text "null", which never equals "1",
        // so the layout's default message stays.
        val type = intent.getBundleExtra("bundle")?.getString("type").toString()
        if (type == "1")
            findViewById<TextView>(R.id.textView12).text = "您的订单购买成功，请返回主页进行查询。如遇交管局数据维护，请稍后查询。"
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backImg).setOnClickListener {

            val intent = Intent(this@PaySucActivity, MainActivity::class.java)

            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin) {
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
        findViewById<TextView>(R.id.btnText).setOnClickListener {

            val intent = Intent(this@PaySucActivity,MainActivity::class.java)

            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin) {
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
    }

}
