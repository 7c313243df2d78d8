/*
 * Exercises RemindActivity, which shows a fee, lets the user pick a license from a dialog sheet,
 * sends an SMS code to a phone, and on tvPay creates an order and opens PayActivity. remind()
 * waits until the fee text and the license LiveData are both filled, so chooseLicense never opens
 * an empty sheet. The first test follows the whole path and the resend countdown on tvGetCode. The
 * second checks the order of the validation toasts, and that a code with one wrong digit is
 * refused without any held order.
 */
package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.caldara.drive.ui.PayActivity
import com.caldara.drive.ui.RemindActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The points-clearing reminder (RemindActivity). */
@RunWith(RobolectricTestRunner::class)
class RemindTest {

    /** The reminder screen once its fee and the user's licenses have arrived. */
    private fun remind(): RemindActivity {
        val remind = Host.start(Intent(Host.app, RemindActivity::class.java)) as RemindActivity
        // Either the fee or the license list may still be empty when the screen first draws, so
        // both are waited on.
        Host.settle { remind.text(R.id.tvMoney).isNotEmpty() && remind.licenseViewModel.licenseListData.value != null }
        return remind
    }

    /** Chooses a license by name from the sheet that tvLicense opens. */
    private fun Activity.chooseLicense(name: String) {
        click(R.id.tvLicense)
        // The dialog is taken right after the click, so the sheet searched is the one this click
        // opened; the 300 ms settle lets its rows lay out before the name is looked up.
        val sheet = ShadowDialog.getLatestDialog()
        Host.settle(300)
        clickable(name, sheet.window!!.decorView).performClick()
    }

    @Test
    fun reminderWithCodeCreatesTheOrderAndOpensPay() {
        Host.boot()
        Host.login()
        Host.addLicense(name = "王五")
        val remind = remind()
        assertEquals("9.90元", remind.text(R.id.tvMoney))
        remind.chooseLicense("王五")
        assertEquals("王五", remind.text(R.id.tvLicense))
        val mobile = Host.newMobile()
        remind.type(R.id.etPhone, mobile)
        remind.click(R.id.tvGetCode)
        Host.settle { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        val codeButton = remind.findViewById<TextView>(R.id.tvGetCode)
        assertFalse(codeButton.isEnabled)
        assertTrue(codeButton.text.endsWith("S后重新获取"))
        // Moving the main looper 61 seconds ahead runs the countdown out; the button must then
        // read its original label and take clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", codeButton.text.toString())
        assertTrue(codeButton.isEnabled)

        remind.type(R.id.codeEdit, Host.smsCode(mobile))
        remind.click(R.id.tvPay)
        Host.settle { Host.top is PayActivity }
        assertEquals("9.90", Host.top.text(R.id.tvMoney))
        // single() also checks that the tap created exactly one held order.
        val order = Host.heldOrders().single()
        // Nothing in this test types the ID number, so the expected "110101199003078515" must come
        // from the chosen license.
        assertEquals(listOf("6", "9.90", "王五", mobile, "110101199003078515"),
            listOf("status", "amount", "name", "mobile", "number").map { order.getString(it) })
    }

    @Test
    fun missingFieldsStopTheRequestAndAWrongCodeIsRefused() {
        Host.boot()
        Host.login()
        Host.addLicense(name = "王五")
        val remind = remind()
        remind.clickExpectingToast(R.id.tvPay, "请选择驾驶证")
        remind.chooseLicense("王五")
        remind.clickExpectingToast(R.id.tvPay, "请输入手机号")
        remind.clickExpectingToast(R.id.tvGetCode, "请输入手机号")
        // One toast for each refused click so far; an extra or missing toast would change this
        // count.
        assertEquals(3, ShadowToast.shownToastCount())
        val mobile = Host.newMobile()
        remind.type(R.id.etPhone, mobile)
        remind.clickExpectingToast(R.id.tvPay, "请输入验证码")

        remind.click(R.id.tvGetCode)
        Host.settle { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        val code = Host.smsCode(mobile)
        // Changes only the last digit, wrapping 9 to 0: for example "4831" becomes "4832" and
        // "4839" becomes "4830", so the typed code is always wrong.
        remind.type(R.id.codeEdit, code.dropLast(1) + (code.last() - '0' + 1) % 10)
        remind.click(R.id.tvPay)
        Host.settle { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新获取" }
        assertEquals("验证码错误，请重新获取", ShadowToast.getTextOfLatestToast())
        // The extra 500 ms gives any late navigation a chance to happen before checking that the
        // screen stayed put and no order was held.
        Host.settle(500)
        assertTrue(Host.top === remind)
        assertTrue(Host.heldOrders().isEmpty())
    }
}
