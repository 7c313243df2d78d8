/*
 * Screen shown after a failed query, offering feedback, a customer-service contact, or a way back.
 * The feedback and contact buttons share one rule: each opens its target only when
 * checkDoubleClick accepts the intent. A user who is not logged in is sent to LoginActivity
 * instead.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.checkDoubleClick

class QueryFailureActivity : BaseActivity() {

    override fun initListener() {

        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvFreeBack).setOnClickListener {

            val intent = Intent(this@QueryFailureActivity, FreeBackActivity::class.java)
            // When not logged in, the built target intent is dropped and only the login screen
            // opens.
            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin){
                    startActivity(intent)
                }else{
                    startActivity(Intent(this@QueryFailureActivity,LoginActivity::class.java))
                }
            }
        }

        findViewById<TextView>(R.id.tvConnect).setOnClickListener {

            val intent = Intent(this@QueryFailureActivity, ConnectServiceActivity::class.java)
            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin){
                    startActivity(intent)
                }else{
                    startActivity(Intent(this@QueryFailureActivity,LoginActivity::class.java))
                }
            }
        }

        // Both the back arrow and this button just finish the activity.
        findViewById<TextView>(R.id.tvGoBack).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.query_failure_layout

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "查询失败"
    }

    override fun initData() {

    }
}
