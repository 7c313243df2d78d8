/*
 * Robolectric tests of buying query packages, paying orders on PayActivity and listing orders.
 * Orders are made through the API or the package screen, then passed to PayActivity in a bundle
 * with a type number; tickAndPay picks the payment method before paying. PaidPayTask is used only
 * by the test that configures it, and it records each order string handed to payV2 in a shared
 * list so the test can match it to the order. Held orders are read back with Host.heldOrders.
 */
package com.caldara.drive

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.caldara.drive.bean.LicenseSubmitResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.PackageChooseActivity
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.ui.PaySucActivity
import com.caldara.drive.ui.mine.MyOrderActivity
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import java.time.LocalDate
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Alipay answering paid: only this test code does that. */
@Implements(PayTask::class)
class PaidPayTask {
    companion object {
        /**
         * The list lives in the companion, so every shadow instance shares it and it persists
         * across tests in the same process; readers use its last entry. It is synchronized so that
         * adds and reads on different threads don't interleave.
         */
        val orderStrings: MutableList<String> = Collections.synchronizedList(ArrayList())
    }

    @Implementation
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        // Recording the order string lets the test check which order was paid.
        orderStrings.add(orderInfo)
        return mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
    }
}

/** Buying queries, paying, the order lists. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /**
     * Both are getters, so each use reads the current App.instance after the test has logged in.
     */
    private val api get() = ServiceFactory.apiService
    private val token get() = App.instance.token

    /** An annual review order (PayActivity type 0). */
    private fun annualOrder() = runBlocking {
        // Status 3, with identity and driver image lists and money 98.00, makes the order.
        api.licenseSubmit(Host.json("status" to 3, "driver_name" to "张三", "drive_address" to "北京市",
            "mobile" to Host.newMobile(), "identity" to "[\"a.jpg\",\"b.jpg\"]", "driver" to "[\"c.jpg\",\"d.jpg\"]",
            "money" to "98.00"), token).data!!
    }

    /**
     * The order travels as a Serializable under "data" and the type as a string, for example "0".
     */
    private fun payScreen(order: LicenseSubmitResult, type: Int) = Host.start(Intent(Host.app, PayActivity::class.java)
        .putExtra("bundle", Bundle().apply { putSerializable("data", order); putString("type", "$type") }))

    private fun tickAndPay(pay: PayActivity) {
        // The payment-method radio is ticked first; without it, pay shows the choose-method toast,
        // as the unpaid test checks.
        pay.findViewById<RadioButton>(R.id.radioButton).performClick()
        pay.findViewById<View>(R.id.tvPay).performClick()
    }

    @Test
    fun packagesPreselectTheRecommendedOne() {
        Host.boot()
        Host.login()
        val choose = Host.start(Intent(Host.app, PackageChooseActivity::class.java))
        Host.settle { "超值套餐" in Host.texts() }
        assertTrue(Host.texts().containsAll(listOf("套餐选择", "基础套餐", "推荐套餐", "超值套餐", "3.00", "12.00", "20.00")))
        // Going to pay without a choice uses the preselected package, the 12.00 one.
        choose.findViewById<View>(R.id.goPay).performClick()
        Host.settle { Host.top is PayActivity }
        assertEquals("12.00", Host.top.findViewById<TextView>(R.id.tvMoney).text.toString())
        Host.top.finish()
        Host.settle { Host.top === choose }
        // Moves the clock on 600 ms before the next start, past the app's guard against double
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        choose.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        choose.findViewById<View>(R.id.goPay).performClick()
        Host.settle { Host.top is PayActivity }
        assertEquals("20.00", Host.top.findViewById<TextView>(R.id.tvMoney).text.toString())
        // Each goPay made one order, and they are held with the later one, at 20.00, first.
        assertEquals(listOf("20.00", "12.00"), Host.heldOrders().map { it.getString("amount") })
    }

    @Test
    fun unpaidAnswerShowsAToastAndTheOrderStaysUnpaid() {
        Host.boot()
        Host.login()
        // meal_id 1 is the 3.00 package.
        val order = runBlocking { api.userMeal(Host.json("meal_id" to "1"), token).data!! }
        val pay = payScreen(order, 1) as PayActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals("3.00", pay.findViewById<TextView>(R.id.tvMoney).text.toString())
        // After 20 s the countdown shows 39 or 40 seconds left, so it started from about 60.
        assertTrue(pay.findViewById<TextView>(R.id.tvPayTime).text.removePrefix("剩余支付时间：").toString().toInt() in 39..40)
        pay.findViewById<View>(R.id.tvPay).performClick()
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        val toasts = ShadowToast.shownToastCount()
        tickAndPay(pay)
        // Without the shadow, the pay call does not report paid; the screen shows an empty toast
        // and stays in front.
        Host.settle { ShadowToast.shownToastCount() > toasts }
        assertEquals("", ShadowToast.getTextOfLatestToast())
        Host.settle(1000)
        assertTrue(Host.top === pay)
        // The order is still held with is_pay 1, as it was made.
        assertEquals(1, Host.heldOrders().single().getInt("is_pay"))
        // 20 s plus 41 s passes the end of the countdown, and the remaining-time text is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
        assertEquals("", pay.findViewById<TextView>(R.id.tvPayTime).text.toString())
    }

    @Test
    @Config(shadows = [PaidPayTask::class], instrumentedPackages = ["com.alipay.sdk"])
    fun paidAnswerOfEachTypeOpensTheSuccessPage() {
        Host.boot()
        Host.login()
        val mobile = Host.newMobile()
        val orders = runBlocking {
            val license = Host.addLicense()
            api.periodicCode(Host.json("mobile" to mobile))
            // Types 0 to 3 in order: the annual order, the package with meal_id 2, the periodic
            // order made with the SMS code just requested, and the fine order.
            listOf(annualOrder(),
                api.userMeal(Host.json("meal_id" to "2"), token).data!!,
                api.periodic(Host.json("license_id" to license, "mobile" to mobile, "amount" to "9.90",
                    "code" to Host.smsCode(mobile)), token).data!!,
                api.fineBehalf(Host.json("number" to "JT12345", "name" to "张三", "mobile" to mobile, "amount" to "100",
                    "punish_time" to LocalDate.now().toString(), "is_urgent" to "2", "service" to "10", "late_fee" to "0",
                    "money" to "110.00"), token).data!!)
        }
        orders.forEachIndexed { type, order ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the app's guard against double starts
            tickAndPay(payScreen(order, type) as PayActivity)
            Host.settle { Host.top is PaySucActivity }
            assertTrue(Host.top is PaySucActivity)
            assertTrue(PaidPayTask.orderStrings.last().contains(order.order_no))
            // Only type 1, the query package, shows the text about going back to the home page to
            // query.
            assertEquals(type == 1, "您的订单购买成功，请返回主页进行查询。如遇交管局数据维护，请稍后查询。" in Host.texts())
        }
        // btnText on the success page returns to MainActivity.
        Host.top.findViewById<View>(R.id.btnText).performClick()
        Host.settle { Host.top is MainActivity }
        assertTrue(Host.top is MainActivity)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun myOrdersListEachStateUnderItsTab() {
        Host.boot()
        Host.login(Seed.ORDERS)
        val order = annualOrder()
        // a query package order is paid on its own page and listed under no tab
        runBlocking { api.userMeal(Host.json("meal_id" to "1"), token) }
        val screen = Host.start(Intent(Host.app, MyOrderActivity::class.java))
        assertTrue(Host.texts().containsAll(listOf("我的订单", "办理中", "已成功", "已退单", "全部订单")))
        // Seed.orderNumber gives seeded numbers 0 to 2, one for each of the first three tabs in
        // tab order.
        val seeded = (0..2).map { Seed.orderNumber(it) }
        // in progress, done and refunded each under their own tab; the unpaid order only under all
        val wanted = seeded.map { listOf(it) } + listOf(listOf(order.order_no) + seeded.reversed())
        wanted.forEachIndexed { tab, numbers ->
            screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.view.performClick()
            // Order numbers are told apart from other texts as runs of 14 or more digits.
            val shown = { Host.texts().filter { it.matches(Regex("\\d{14,}")) } }
            Host.settle { shown() == numbers }
            assertEquals(numbers, shown())
        }
        // The seeded names and the annual order's details show up in the lists.
        assertTrue(Host.texts().containsAll(Seed.orderNames + listOf("张三", "98.00", "顺丰速运", "SF1234567890")))
    }
}
