/*
 * Robolectric tests of SMS login through the login and code screens, checked against the cached
 * user, App.instance and the backend. Codes are read back with Host.smsCode, and smsSent counts
 * the lines of a file in the directory named by the system property drive.backend.data to tell
 * whether a code went out. A login needs the phone screen, the privacy dialog's confirm button,
 * then the code screen; the third test instead requests a code through the API and starts the code
 * screen directly.
 */
package com.caldara.drive

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.CodeActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** SMS login, with the phone and code checks that stop it. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Codes the stand-in SMS gateway has sent so far. */
    private fun smsSent() = File(System.getProperty("drive.backend.data"), "sms_outbox.txt")
        .let { if (it.exists()) it.readLines().size else 0 }

    @Test
    fun smsCodeLogsInAndOpensMain() {
        Host.boot()
        val login = Host.start(Intent(Host.app, LoginActivity::class.java))
        val mobile = Host.newMobile()
        login.findViewById<EditText>(R.id.phoneEdit).setText(mobile)
        login.findViewById<View>(R.id.tvGetCode).performClick()
        // Asking for a code first shows a privacy dialog; only its confirm button goes on to send.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCommit).performClick()
        Host.settle { Host.top is CodeActivity }
        val code = Host.top
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())
        // The shown number keeps the first three and last four digits and masks the middle with
        // four asterisks.
        assertEquals("短信验证码已发送至+86 ${mobile.take(3)}****${mobile.takeLast(4)}",
            code.findViewById<TextView>(R.id.textView18).text.toString())

        code.findViewById<EditText>(R.id.codeEdit).setText(Host.smsCode(mobile))
        code.findViewById<View>(R.id.tvGetCode).performClick()
        Host.settle { Host.top is MainActivity }
        assertTrue(Host.top is MainActivity)
        assertTrue(code.isFinishing)
        // Login stores the user in App.aCache under "user" and marks App.instance as logged in;
        // the backend then accepts the saved token below.
        assertEquals(mobile, (App.aCache.getAsObject("user") as LoginResult).mobile)
        assertTrue(App.instance.isLogin)
        val held = runBlocking { ServiceFactory.apiService.getUserInfo(App.instance.token) }
        assertEquals(mobile, held.data!!.mobile)
    }

    @Test
    fun emptyOrShortPhoneSendsNoCode() {
        Host.boot()
        val login = Host.start(Intent(Host.app, LoginActivity::class.java))
        val sent = smsSent()
        login.findViewById<View>(R.id.tvGetCode).performClick()
        val privacy = ShadowDialog.getLatestDialog()
        // With an empty phone, confirming the privacy dialog closes it and stops at the phone
        // check.
        privacy.findViewById<View>(R.id.btnCommit).performClick()
        Host.settle(500)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertFalse(privacy.isShowing)

        // Ten digits fail the length check, with a different toast.
        login.findViewById<EditText>(R.id.phoneEdit).setText("1390000000")
        login.findViewById<View>(R.id.tvGetCode).performClick()
        Host.settle(500)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // Once confirmed, the privacy dialog is not shown again, so the second tap goes straight
        // to the phone check.
        assertSame(privacy, ShadowDialog.getLatestDialog())
        // No code went out for either phone.
        assertEquals(sent, smsSent())
        assertSame(login, Host.top)
    }

    @Test
    fun emptyShortOrWrongCodeIsRefusedThenResentCodeLogsIn() {
        Host.boot()
        val mobile = Host.newMobile()
        runBlocking { ServiceFactory.apiService.getCode(Host.json("mobile" to mobile)) }
        val real = Host.smsCode(mobile)
        val code = Host.start(Intent(Host.app, CodeActivity::class.java)
            .putExtra("bundle", Bundle().apply { putString("phone", mobile) }))
        val input = code.findViewById<EditText>(R.id.codeEdit)
        val submit = code.findViewById<View>(R.id.tvGetCode)
        submit.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // Four digits of the real code are refused with the same toast as an empty field, so only
        // a full-length code is sent.
        input.setText(real.take(4))
        submit.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        // Picks a six-digit code that is sure to differ from the real one.
        input.setText(if (real == "000000") "111111" else "000000")
        val toasts = ShadowToast.shownToastCount()
        submit.performClick()
        Host.settle { ShadowToast.getTextOfLatestToast() != "请输入验证码" }
        Host.settle(500)
        assertEquals("验证码错误，请重新获取", ShadowToast.getTextOfLatestToast())
        // The wrong code's toast appears only once, counted from before the tap.
        assertEquals("the message is shown once", toasts + 1, ShadowToast.shownToastCount())
        assertSame(code, Host.top)
        // A refused code leaves nothing cached and the app logged out.
        assertNull(App.aCache.getAsObject("user"))
        assertFalse(App.instance.isLogin)

        // The resend button waits out its 60 s countdown, then sends a new code.
        val resend = code.findViewById<TextView>(R.id.tvOnceGetCode)
        assertFalse(resend.isEnabled)
        // Matches a countdown of 50 to 59 seconds, for example "(58) S".
        assertTrue(resend.text.matches(Regex("\\(5\\d\\) S")))
        // Advancing the main looper by 60 s runs the countdown out, re-enabling resend with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", resend.text.toString())
        val sent = smsSent()
        resend.performClick()
        // A resend counts once the outbox has grown and the success toast shows; the new code then
        // logs in.
        Host.settle { smsSent() > sent && ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        input.setText(Host.smsCode(mobile))
        submit.performClick()
        Host.settle { Host.top is MainActivity }
        assertTrue(Host.top is MainActivity)
        assertEquals(mobile, (App.aCache.getAsObject("user") as LoginResult).mobile)
    }
}
