/*
 * Collects the details of a traffic fine to be paid on the user's behalf, works out the late fee
 * and total, and submits them. The view model's fee data fills noticeCost, urgentCost and cycle.
 * Picking a date or editing the amount reruns calculationPenalty, which sets fine and then calls
 * calculationTotal to set totalMoney. Until the fee data arrives, those fees are zero in every
 * sum. checkInput validates the form and posts a JSON body, and a successful fineData response
 * opens PayActivity.
 */
package com.caldara.drive.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.caldara.drive.R
import com.caldara.drive.base.BaseActivity
import com.caldara.drive.utils.hideKeyboard
import com.caldara.drive.utils.newIntent
import com.caldara.drive.view.TipDialog
import com.caldara.drive.view.TipDialogSmall
import com.caldara.drive.vm.SubmitViewModel
import com.rensanor.basemodule.annotation.BindViewModel

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.ticket_msg_layout.*

import org.json.JSONObject

class TicketMsgActivity : BaseActivity() {
    @BindViewModel
    lateinit var submitViewModel: SubmitViewModel
    private var ticketId = ""
    private lateinit var pvTime: TimePickerView
    /**
     * Formats the chosen penalty date as year-month-day for both the date field and the
     * punish_time value.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd")

    private var noticeCost = 0.0//服务费
    private var urgentCost = 0.0//加急费
    private var fine = 0.0//滞纳金
    private var totalMoney = 0.0//总金额

    /**
     * Set only by getTime, so it stays uninitialised until a date has been picked.
     */
    private lateinit var mData: Date
    private var cycle = 0//限定天数


    override fun getLayoutId(): Int {
        return R.layout.ticket_msg_layout
    }


    /**
     * 注册事件订阅
     */
    override fun dataObserver() {
        // Either observer hides the loading indicator when moneyData changes.
        quickObserve(submitViewModel.moneyData) {
            hideLoading()
        }
        // On success, shows the urgent and service fees and keeps them, with the cycle, for later
        // fee sums.
        quickObserveSuccess(submitViewModel.moneyData) {
            hideLoading()
            it?.let { bean ->
                tvExpedited.text = "（加急5小时内处理）￥${bean.urgent_cost}"
                tvService.text = "￥${bean.notice_cost}"
                noticeCost = bean.notice_cost
                urgentCost = bean.urgent_cost
                cycle = bean.cycle
            }
        }
        //处罚代缴申请接口请求成功
        quickObserveSuccess(submitViewModel.fineData) {
            hideLoading()
            // The fineData result goes to PayActivity as "data", with type "3".
            val bundle = Bundle()
            bundle.putSerializable("data", it)
            bundle.putString("type", "3")
            newIntent<PayActivity>(bundle)
        }

    }

    override fun initView() {
        tvTitle.text = "信息填写"
        val bundle = intent?.getBundleExtra("bundle")
        // If the bundle or its "id" is absent, toString turns the null into the text "null".
        ticketId = bundle?.getString("id").toString()
        tvTicket.setText(ticketId)
        initTimePickerBuilder()
    }

    override fun initData() {
        submitViewModel.money()

    }

    override fun initListener() {
        backImg.setOnClickListener {
            finish()
        }
        tvPay.setOnClickListener {
            checkInput()
        }

        tvProtocol.setOnClickListener {
            //弹窗显示 代缴协议详情
            TipDialog(this, "《罚单代缴服务协议》", R.string.ticket_dialog_string).show()
        }

        tipOrder.setOnClickListener {
            //加急说明
            TipDialogSmall(this, "加急规则", R.string.tip_jiaji).show()
        }

        tvForfeit.setOnClickListener {
            //滞纳金说明
            TipDialogSmall(this, "滞纳金收取规则", R.string.tip_zhinajing).show()
        }

        tipService.setOnClickListener {
            //服务费说明
            TipDialogSmall(this, "服务费规则", R.string.tip_service).show()
        }

        ticketDate.setOnClickListener {
            hideKeyboard(it)
            pvTime.show(ticketDate)
        }

        // Toggling urgent handling adds or drops urgentCost, so the total is recomputed.
        switcher.setOnCheckedChangeListener { buttonView, isChecked ->
            calculationTotal()
        }
        ticketMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Any change to the amount recomputes the late fee, which in turn refreshes the total.
            override fun afterTextChanged(s: Editable?) {
                calculationPenalty()
            }
        })
    }


    /**
     * Checks run in order and only the first failing one shows a toast, so nothing is sent until
     * all fields pass and the agreement box is ticked.
     */
    private fun checkInput() {
        if (tvTicket.text!!.isEmpty()) {
            showToast("请输入罚单编号")
        } else if (ticketName.text!!.isEmpty()) {
            showToast("请输入被处罚人")
        } else if (ticketPhone.text.isEmpty()) {
            showToast("请输入手机号")
        } else if (ticketPhone.text.length != 11) {
            showToast("请输入正确手机号")
        } else if (ticketMoney.text.isEmpty()) {
            showToast("请输入处罚金额")
        } else if (ticketDate.text.isEmpty()) {
            showToast("请输入处罚日期")
        } else if (!checkBox.isChecked) {
            showToast("请同意《罚单代缴服务告知》")
        } else {

            val json = JSONObject()
            json.put("state", 2)
            // Spaces are stripped from the ticket number before it is sent.
            json.put("number", tvTicket.text.toString().replace(" ", ""))
            json.put("name", ticketName.text.toString())
            json.put("mobile", ticketPhone.text.toString())
            json.put("amount", ticketMoney.text.toString())
            json.put("punish_time", ticketDate.text.toString())
            //滞纳金
            json.put("late_fee", fine)
            //服务费
            json.put("service", noticeCost)
            //总金额
            json.put("money", totalMoney)

            // "1" marks an urgent request and "2" a normal one.
            json.put("is_urgent", if (switcher.isChecked) "1" else "2")

            val body = okhttp3.RequestBody.create(
                okhttp3.MediaType.parse(
                    "application/json; charset=utf-8"
                ), json.toString()
            )
            submitViewModel.fineBehalf(body)
        }
    }


    private fun calculationTotal() {
        // Returns without changing anything while the amount is empty or not a number.
        if (ticketMoney.text.toString().toFloatOrNull() == null) {
            return
        }
        // Example: an amount of 200 plus a fine of 36 and a service fee of 20 gives 256, and with
        // urgent on and urgentCost 30 it gives 286.
        var m = ticketMoney.text.toString().toFloat() + fine + noticeCost
        if (switcher.isChecked) {
            m += urgentCost
        }
        tvTotalMoney.text = "￥${String.format("%.2f", m)}"
        totalMoney = String.format(Locale.ROOT, "%.2f", m).toDouble()
    }

    private fun calculationPenalty() {
        if (ticketMoney.text.toString().toFloatOrNull() == null) {
            return
        }
        // The empty-date check keeps mData from being read before a date is picked.
        if (ticketDate.text.isEmpty()) {
            return
        }
        //当前日期 - 处罚日期 + 1 = 天数
        val mDays = ((System.currentTimeMillis() - mData.time) / 86400000).toFloat() + 1
        // Example: with cycle 5 and 11 days, the fine is (11 - 5) × 0.03 × 200 = 36. With 50 days
        // and an amount of 100, the result of 135 is capped at 100.
        if (mDays < cycle) {
            fine = 0.0
            tvPenalty.text = "￥0"
        } else {
            //滞纳金 =（处罚天数 - 限定天数）* 3% * 处罚金额
            var m = (mDays - cycle) * 0.03 * ticketMoney.text.toString().toFloat()
            //获取输入的金额转换为数字
            val s = ticketMoney.text.toString().toFloat()
            //如果滞纳金超过原处罚金额
            if (m > s) {
                //设置为原处罚金额
                m = ticketMoney.text.toString().toDouble()
            }
            fine = m
            tvPenalty.text = "￥" + String.format("%.2f", m)
        }
        calculationTotal()
    }

    /**
     * 时间选择器
     */
    private fun initTimePickerBuilder() {
        val listener = object : OnTimeSelectListener {

            override fun onTimeSelect(date: Date?, v: View?) {
                // Future dates are rejected with a toast and leave the field unchanged.
                if (System.currentTimeMillis() < date?.time!!) {
                    showToast("不能选择今天以后的日期")
                } else {
                    ticketDate.text = getTime(date)
                    calculationPenalty()
                }

            }
        }
        //时间选择器
        val builder = TimePickerBuilder(this, listener)//Activity
        // Shows only the year, month and day wheels.
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
        builder.isDialog(false)
        builder.setItemVisibleCount(5)
        builder.setLineSpacingMultiplier(2.0f)
        builder.isAlphaGradient(true)
        pvTime = builder.build()
        val mDialog = pvTime.dialog
        // The bottom layout, animation and dim settings apply only when the picker has a dialog.
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            pvTime.dialogContainerLayout.layoutParams = params
            val window = mDialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                window.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                window.setDimAmount(0.3f) //设置灰度
            }
        }
    }

    /***
     * 日期转为字符串
     */
    private fun getTime(date: Date?): String {
        // Saves the picked date for calculationPenalty as a side effect of formatting it.
        mData = date!!
        return format.format(date)
    }
}
