/*
 * Settings screen that shows the signed-in user's masked phone number and sends taps on its rows
 * to the logout page, the agreement, privacy and about pages, or to login. initData fills the
 * phone field from App.instance.userInfo, initListener wires every control, and initView sets the
 * title and binds ll_logout. Each row tap builds an Intent and passes it through checkDoubleClick,
 * then opens the target only when App.instance.isLogin is true, otherwise LoginActivity. The
 * logout button asks for confirmation in a DoubleDialog2 before it clears App.aCache and the login
 * flag.
 */
package com.caldara.drive.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.view.DoubleDialog2
import kotlinx.android.synthetic.main.activity_set.*

class SetActivity : BaseActivity(){
    // Bound in initView to the same ll_set_logout view that initListener wires.
    lateinit var ll_logout: LinearLayout
    // Created anew on each logout-button tap; the click callback dismisses it.
    lateinit var dialog: DoubleDialog2

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun initData() {


        val userInfo = App.instance.userInfo

        if (userInfo!=null){
            // The non-null assertion throws when the user has no mobile number.
            val phone = userInfo.mobile!!

            // Keeps the first three and last four characters of an 11-character number, e.g.
            // 12345678901 shows 123****8901; a number shorter than 11 characters makes substring
            // throw.
            var ps= phone.substring(0, 3)
            var pe= phone.substring(7, 11)
            tvPhone.text = "$ps****$pe"
        }

    }

    override fun initListener() {

        backImg.setOnClickListener {
            finish()
        }

        // Signed-in users reach LogoutActivity and guests are sent to LoginActivity; nothing opens
        // when checkDoubleClick returns false.
        ll_set_logout.setOnClickListener {
            val mIntet = Intent(this, LogoutActivity::class.java)
            if (checkDoubleClick(mIntet)) {
                if (App.instance.isLogin) {
                    startActivity(mIntet)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

        }

        logOut.setOnClickListener {
            dialog = DoubleDialog2(this,
                "退出登录",
                "您确定要退出登录吗?",
                View.OnClickListener { v ->

                    when (v.id) {
                        // Only the confirm button signs out, but any click still reaches dismiss
                        // below.
                        R.id.right_text -> {
                            App.aCache.clear()
                            App.instance.isLogin = false
                            // isLogin was set to false two lines above, so both branches here open
                            // LoginActivity.
                            val loginIntent = Intent(this, LoginActivity::class.java)
                            if (checkDoubleClick(loginIntent)) {
                                if (App.instance.isLogin) {
                                    startActivity(loginIntent)
                                } else {
                                    startActivity(Intent(this, LoginActivity::class.java))
                                }
                            }

                            // Closing settings keeps the user from going back to a settings page
                            // that still shows the old account.
                            finish()
                        }

                    }
                    dialog.dismiss()
                })
            dialog.show()

        }

        ll_my_setphoto.setOnClickListener {
            val b = Bundle()
            // The three text rows differ only in the type ("1", "2", "3") and title carried inside
            // the "bundle" extra to ProtocolActivity.
            b.putString("type","1")
            b.putString("title","用户协议")

            val mIntent = Intent(this, ProtocolActivity::class.java)
            mIntent.putExtra("bundle", b)
            if (checkDoubleClick(mIntent)) {
                if (App.instance.isLogin) {
                    startActivity(mIntent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

        }

        tvPrivacy.setOnClickListener {
            val b = Bundle()
            b.putString("type","2")
            b.putString("title","隐私条款")

            val mIntent = Intent(this, ProtocolActivity::class.java)
            mIntent.putExtra("bundle", b)
            if (checkDoubleClick(mIntent)) {
                if (App.instance.isLogin) {
                    startActivity(mIntent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }

        aboutUs.setOnClickListener {
            val b = Bundle()
            b.putString("type","3")
            b.putString("title","关于我们")

            val mIntent = Intent(this, ProtocolActivity::class.java)
            mIntent.putExtra("bundle", b)
            if (checkDoubleClick(mIntent)) {
                if (App.instance.isLogin) {
                    startActivity(mIntent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

        }

    }

    @SuppressLint("WrongViewCast", "SetTextI18n")
    override fun initView() {

        ll_logout = findViewById(R.id.ll_set_logout)
        tvTitle.text = "设置"

    }
}
