/*
 * Tests fine payment. TicketActivity takes a ticket number and echoes it in groups of four.
 * TicketMsgActivity collects the punished person, phone, amount and date, adds a service fee, an
 * optional expedited fee and a late fee, and creates an order. form() opens TicketMsgActivity with
 * the number in a bundle and waits until the service fee text is filled. zone and locale are saved
 * when the test instance is made and restored after each test, because two tests change the JVM
 * defaults.
 */
package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.ui.IntroductionDetailsActivity
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.ui.ServiceIntroductionActivity
import com.caldara.drive.ui.TicketActivity
import com.caldara.drive.ui.TicketMsgActivity
import com.sunfusheng.marqueeview.MarqueeView
import java.time.LocalDate
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Fine payment (TicketActivity, TicketMsgActivity) and its late-fee rule. */
@RunWith(RobolectricTestRunner::class)
class TicketTest {

    private fun form(number: String): Activity {
        val form = Host.start(Intent(Host.app, TicketMsgActivity::class.java)
            .putExtra("bundle", Bundle().apply { putString("id", number) }))
        Host.settle { form.text(R.id.tvService).isNotEmpty() }
        return form
    }

    @Test
    fun ticketScreenEchoesTheNumberAndLeadsToIntroductionAndForm() {
        Host.boot()
        Host.login()
        val ticket = Host.start(Intent(Host.app, TicketActivity::class.java))
        val marquee = ticket.findViewById<MarqueeView>(R.id.marqueeView)
        // The marquee has no children until its texts arrive.
        Host.settle { marquee.childCount > 0 }
        assertEquals("罚单代缴支持全国大部分城市", (marquee.currentView as TextView).text.toString())

        ticket.click(R.id.tipTicket)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(previewShowsPlaceholder())
        ShadowDialog.getLatestDialog().dismiss()

        ticket.click(R.id.text)
        Host.settle { Host.top is ServiceIntroductionActivity }
        val faq = Host.top.findViewById<RecyclerView>(R.id.recyclerView)
        Host.settle { faq.childCount > 0 }
        assertEquals("罚单编号（处罚决定书编号）是什么？", Host.texts(faq.getChildAt(0)).single())
        faq.getChildAt(0).performClick()
        Host.settle { Host.top is IntroductionDetailsActivity }
        assertEquals("罚单编号（处罚决定书编号）是什么？", Host.top.text(R.id.tv_title))
        assertTrue(Host.top.text(R.id.tv_content).startsWith("是指您在处理电子眼违章后生成的处罚决定书编号"))
        // Each screen is finished in turn and awaited, walking back to the ticket screen.
        Host.top.finish()
        Host.settle { Host.top is ServiceIntroductionActivity }
        Host.top.finish()
        Host.settle { Host.top === ticket }

        // Four digits are echoed on bigText but refused when going on.
        ticket.type(R.id.tvTicketNo, "1234")
        assertEquals("1234", ticket.text(R.id.bigText))
        assertEquals(View.VISIBLE, ticket.findViewById<View>(R.id.bigText).visibility)
        ticket.click(R.id.tvNext)
        Host.settle(1000)
        assertEquals("请输入处罚决定书编号", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top === ticket)

        ticket.type(R.id.tvTicketNo, "510100123456")
        // Twelve digits are grouped 4-4-4 with spaces.
        assertEquals("5101 0012 3456", ticket.text(R.id.bigText))
        ticket.click(R.id.tvNext)
        Host.settle { Host.top is TicketMsgActivity }
        // The number reaches the form with its spaces, but the order stores it without them.
        assertEquals("5101 0012 3456", Host.top.text(R.id.tvTicket))
    }

    @Test
    fun filledFormCreatesTheFineOrderAndOpensPay() {
        Host.boot()
        Host.login()
        val form = form("5101 0012 3456")
        assertEquals("￥10.0", form.text(R.id.tvService))
        assertEquals("（加急5小时内处理）￥20.0", form.text(R.id.tvExpedited))
        val mobile = Host.newMobile()
        form.type(R.id.ticketName, "李四")
        form.type(R.id.ticketPhone, mobile)
        form.type(R.id.ticketMoney, "200")
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(3))
        assertEquals(LocalDate.now().minusDays(3).toString(), form.text(R.id.ticketDate))
        // 200 fine + 10 service = 210; a date 3 days back adds no late fee.
        assertEquals("￥210.00", form.text(R.id.tvTotalMoney))
        form.click(R.id.switcher)
        // The switcher adds the 20 expedited fee: 210 + 20 = 230.
        assertEquals("￥230.00", form.text(R.id.tvTotalMoney))
        form.click(R.id.checkBox)
        form.click(R.id.tvPay)
        Host.settle { Host.top is PayActivity }
        assertEquals("230.00", Host.top.text(R.id.tvMoney))

        val order = Host.orders().single()
        assertEquals(5, order.status)
        assertEquals("230.00", order.amount)
        assertEquals("510100123456", order.number)
        assertEquals("李四", order.name)
        assertEquals(mobile, order.mobile)
        assertEquals(1, order.is_pay)
    }

    /** Names the person, agrees and sends the form; the amount of the order that the backend made. */
    private fun Activity.sentAmount(): String {
        type(R.id.ticketName, "李四")
        type(R.id.ticketPhone, Host.newMobile())
        click(R.id.checkBox)
        click(R.id.tvPay)
        Host.settle { Host.top is PayActivity }
        return Host.orders().single().amount
    }

    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @After
    fun defaultsBack() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun partlyTypedAmountsAndADecimalCommaLocaleKeepTheTotalWorking() {
        Locale.setDefault(Locale.GERMANY)
        Host.boot()
        Host.login()
        val form = form("5101 0012 3456")
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(3))
        // A lone "." in the amount, followed by toggling the switcher, must not break the total.
        form.type(R.id.ticketMoney, ".")
        form.click(R.id.switcher)
        form.type(R.id.ticketMoney, "200")
        // The screen formats with the locale's comma, but the amount sent is "230.00".
        assertEquals("￥230,00", form.text(R.id.tvTotalMoney))
        assertEquals("230.00", form.sentAmount())
    }

    @Test
    fun lateFeeStartsAfterTheAllowedDaysAtThreePercentADayCappedAtTheFine() {
        // Days of 24 hours, as the app counts them: no daylight-saving change in between.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Host.boot()
        Host.login()
        val form = form("5101 0012 3456")
        form.type(R.id.ticketMoney, "200")
        // The backend allows 13 days (cycle); the day of the punishment counts as the first.
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(5))
        assertEquals("￥0", form.text(R.id.tvPenalty))
        assertEquals("￥210.00", form.text(R.id.tvTotalMoney))
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(13))
        // Thirteen days back is the 14th day, one day late: 3% of 200 = 6.00.
        assertEquals("￥6.00", form.text(R.id.tvPenalty))
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(20))
        // Twenty days back is 8 days late: 8 × 6 = 48; total 200 + 10 + 48 = 258.
        assertEquals("￥48.00", form.text(R.id.tvPenalty))
        assertEquals("￥258.00", form.text(R.id.tvTotalMoney))
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(60))
        // Sixty days back is 48 days late: 288, capped at the fine of 200.
        assertEquals("￥200.00", form.text(R.id.tvPenalty))
        form.type(R.id.ticketMoney, "100")
        // With a fine of 100, 48 × 3 = 144 is capped at 100; total 100 + 10 + 100 = 210.
        assertEquals("￥100.00", form.text(R.id.tvPenalty))
        assertEquals("￥210.00", form.text(R.id.tvTotalMoney))

        // The backend takes the capped fee as its own.
        assertEquals("210.00", form.sentAmount())
    }

    @Test
    fun missingOrWrongFieldsStopTheRequest() {
        Host.boot()
        Host.login()
        val form = form("5101 0012 3456")
        form.clickExpectingToast(R.id.tvPay, "请输入被处罚人")
        form.type(R.id.ticketName, "李四")
        form.clickExpectingToast(R.id.tvPay, "请输入手机号")
        form.type(R.id.ticketPhone, "1380013800")
        form.clickExpectingToast(R.id.tvPay, "请输入正确手机号")
        form.type(R.id.ticketPhone, "13800138000")
        form.clickExpectingToast(R.id.tvPay, "请输入处罚金额")
        form.type(R.id.ticketMoney, "200")
        form.clickExpectingToast(R.id.tvPay, "请输入处罚日期")
        form.pickDate(R.id.ticketDate, LocalDate.now().plusDays(1))
        // A future date is refused with a toast, and the field stays empty.
        assertEquals("不能选择今天以后的日期", ShadowToast.getTextOfLatestToast())
        assertEquals("", form.text(R.id.ticketDate))
        form.clickExpectingToast(R.id.tvPay, "请输入处罚日期")
        form.pickDate(R.id.ticketDate, LocalDate.now().minusDays(1))
        form.clickExpectingToast(R.id.tvPay, "请同意《罚单代缴服务告知》")
        assertTrue(Host.top === form)
        assertTrue(Host.orders().isEmpty())
        // The form's ticket number is cleared last; its toast appears instead of the agreement
        // toast, so the number is checked before the agreement.
        form.type(R.id.tvTicket, "")
        form.clickExpectingToast(R.id.tvPay, "请输入罚单编号")
    }
}
