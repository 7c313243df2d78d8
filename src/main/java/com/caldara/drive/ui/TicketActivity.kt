/*
 * Shows a screen where the user enters a penalty decision number, mirrors the typed text in an
 * enlarged label, and scrolls notice titles in a marquee. initData asks the general view model for
 * the titles, and dataObserver receives them, hides the loading indicator and starts the marquee.
 * Tapping next checks the number's length, then opens the ticket detail screen with the number, or
 * the login screen when no user is logged in. Each navigation happens only when checkDoubleClick
 * returns true for the intent.
 */
package com.caldara.drive.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.App
import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.checkDoubleClick
import com.caldara.drive.view.BankCardNumEditText
import com.caldara.drive.vm.GeneralViewModel
import com.rensanor.basemodule.annotation.BindViewModel
import com.sunfusheng.marqueeview.MarqueeView
import com.caldara.drive.utils.openPicturePreview
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.util.ArrayList
import java.util.Random

class TicketActivity : BaseActivity() {

    /**
     * Set through the BindViewModel annotation; because it is lateinit, reading it before that
     * binding throws.
     */
    @BindViewModel
    lateinit var generalViewModel: GeneralViewModel


    /**
     * Each successful notice emission appends to this list rather than replacing it, so a repeated
     * emission shows the same titles twice.
     */
    val list = arrayListOf<String>()
    val phoneList = arrayOf(
        "130", "131", "132", "134", "135", "136", "137", "138", "139", "147","150", "151",
        "152", "157", "158", "159", "182", "187", "188", "155", "156", "185", "186", "133",
        "153", "180", "189"
    )

    val tList = arrayOf("一分钟前, ", "两分钟前, ", "三分钟前, ", "四分钟前, ", "五分钟前, ")

    val moneyList = arrayOf(
        "50元", "900元", "1000元","100元","200元","500元","300元","700元","400元","600元","800元","1000元"
    )

    // Builds made-up payment notices with masked phone numbers
    private fun getRandomData(): ArrayList<String> {
        val list = arrayListOf<String>()
        for (i in 0..50) {
            val t = tList[Random().nextInt(5)]
            val phone = phoneList[Random().nextInt(27)]
            val id = ((Math.random() * 9 + 1) * 1000).toInt()
            val m = moneyList[Random().nextInt(11)]

            list.add("${t}车主${phone}****${id}已成功缴费${m}")
        }
        return list
    }

    override fun dataObserver() {
        quickObserveSuccess(generalViewModel.noticeTitleData) {
            hideLoading()
            // A null payload still starts the marquee, using whatever the list already holds,
            // which may be nothing.
            if (it != null) {
                list.addAll(it.map { it.title })
            }
            findViewById<MarqueeView>(R.id.marqueeView).startWithList(list)
        }

    }

    override fun initData() {

        generalViewModel.noticeTitle()

    }

    override fun initListener() {


        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Fewer than five characters, for example "1234", shows the prompt and returns without
            // opening any screen.
            if (findViewById<BankCardNumEditText>(R.id.tvTicketNo).text.length < 5) {
                showToast("请输入处罚决定书编号")
                return@setOnClickListener
            }

            Bundle().let { bdl ->
                bdl.putString("id", findViewById<BankCardNumEditText>(R.id.tvTicketNo).text.toString())
                val intent = Intent(
                    this@TicketActivity,
                    TicketMsgActivity::class.java

                ).let {
                    it.putExtra("bundle", bdl)
                    it
                }
                if (checkDoubleClick(intent)) {
                    if (App.instance.isLogin) {
                        this@TicketActivity.startActivity(intent)
                    } else {
                        this@TicketActivity.startActivity(Intent(this@TicketActivity, LoginActivity::class.java))
                    }
                }
            }

        }
        findViewById<TextView>(R.id.text).setOnClickListener {
            val intent = Intent(this@TicketActivity, ServiceIntroductionActivity::class.java)
            // This follows the same rules as the next button: checkDoubleClick first, then either
            // the target screen or login.
            if (checkDoubleClick(intent)) {
                if (App.instance.isLogin) {
                    this.startActivity(intent)
                } else {
                    this.startActivity(Intent(this@TicketActivity, LoginActivity::class.java))
                }
            }
        }


        findViewById<TextView>(R.id.tipTicket).setOnClickListener {
            // Opens a preview of one fixed remote image. Nothing on the page is passed to it.
            openPicturePreview(
                this@TicketActivity,
                "http://license.example/image/2.jpg"

            )
        }

        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            this.finish()
        }


        findViewById<BankCardNumEditText>(R.id.tvTicketNo).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher reads the field again instead of using s. It hides the label when
                // the field is empty, shows it otherwise, and then copies the field's full text
                // into it.
                if (findViewById<BankCardNumEditText>(R.id.tvTicketNo).text.isEmpty()) {
                    findViewById<TextView>(R.id.bigText).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.bigText).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.bigText).text =
                    findViewById<BankCardNumEditText>(R.id.tvTicketNo).text.toString()

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


    }

    override fun initView() {

        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Dark mode is applied after light mode, so dark mode is the setting left in place.
        QMUIStatusBarHelper.setStatusBarDarkMode(this)


    }

    override fun getLayoutId(): Int {
        return R.layout.ticket_layout
    }
}
