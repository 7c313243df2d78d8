/*
 * Drives the account screens under Robolectric against the backend that Host starts: each test
 * boots, logs in a new user through the app's client, then clicks through real activities and
 * dialogs. Results are read from the views and toasts, from the app's login flag and cached "user"
 * entry, and from the backend itself through tokenAccepted. Host.settle has to run after each
 * click that starts or finishes a screen, because it runs the looper and brings newly started
 * screens to the front.
 */
package com.caldara.drive

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.LogoutActivity
import com.caldara.drive.ui.LogoutSureActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.SetActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings with logout, and account cancellation. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * The form the screens show a mobile in: the first three and last four digits around four
     * stars, so 13912345678 becomes 139****5678.
     */
    private fun masked(mobile: String) = mobile.take(3) + "****" + mobile.takeLast(4)

    /**
     * Asks the backend for the user's info with token, and a response code of 0 counts as
     * accepted.
     */
    private fun tokenAccepted(token: String) = runBlocking { ServiceFactory.apiService.getUserInfo(token) }.code == 0

    @Test
    fun logoutAfterConfirmationClearsTheUserAndOpensLogin() {
        Host.boot()
        val user = Host.login()
        val set = Host.start(Intent(Host.app, SetActivity::class.java))
        assertEquals(masked(user.mobile), set.findViewById<TextView>(R.id.tvPhone).text.toString())

        set.findViewById<View>(R.id.logOut).performClick()
        // The left button of the confirmation dialog declines, so the dialog closes while the
        // screen, the login flag and the cached user all stay.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_text).performClick()
        Host.settle(300)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertSame(set, Host.top)
        assertTrue(App.instance.isLogin)
        assertEquals(user.mobile, (App.aCache.getAsObject("user") as LoginResult).mobile)

        set.findViewById<View>(R.id.logOut).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("您确定要退出登录吗?", confirm.findViewById<TextView>(R.id.content).text.toString())
        confirm.findViewById<View>(R.id.right_text).performClick()
        // The right button confirms, and logout is checked only once the login screen has come to
        // the front.
        Host.settle { Host.top is LoginActivity }
        assertTrue(Host.top is LoginActivity)
        assertTrue(set.isFinishing)
        assertNull(App.aCache.getAsObject("user"))
        assertFalse(App.instance.isLogin)
    }

    @Test
    fun cancellationClosesEveryScreenAndTheOldTokenIsRefused() {
        Host.boot()
        val user = Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java))
        // Tab 3 is the me tab, and its settings icon exists only after the fragment has laid out,
        // hence the wait before the click.
        main.findViewById<TabLayout>(R.id.tablayout_fragment).getTabAt(3)!!.select()
        Host.settle { main.findViewById<View>(R.id.iv_my_set) != null }
        main.findViewById<View>(R.id.iv_my_set).performClick()
        Host.settle { Host.top is SetActivity }
        val set = Host.top
        set.findViewById<View>(R.id.ll_set_logout).performClick()
        Host.settle { Host.top is LogoutActivity }
        val notice = Host.top
        assertEquals(masked(user.mobile), notice.findViewById<TextView>(R.id.tvPhone).text.toString())
        // Submitting before the checkbox is ticked only shows a toast asking for agreement and
        // leaves the notice screen in front.
        notice.findViewById<View>(R.id.btn_logout_submit).performClick()
        assertEquals("请同意《驾驶证助手账户注销须知》", ShadowToast.getTextOfLatestToast())
        assertSame(notice, Host.top)
        notice.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        notice.findViewById<View>(R.id.btn_logout_submit).performClick()
        Host.settle { Host.top is LogoutSureActivity }

        val sure = Host.top
        assertEquals(masked(user.mobile), sure.findViewById<TextView>(R.id.tvPhone).text.toString())
        // With the code field empty, submitting is refused with a toast.
        sure.findViewById<View>(R.id.tvBtn).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        sure.findViewById<View>(R.id.tvGetCode).performClick()
        Host.settle { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        // After a code is sent, the get-code button is disabled.
        assertFalse(sure.findViewById<View>(R.id.tvGetCode).isEnabled)
        // The code is read from the backend's SMS outbox, as the last one sent to this mobile.
        sure.findViewById<EditText>(R.id.cEditText).setText(Host.smsCode(user.mobile))
        sure.findViewById<View>(R.id.tvBtn).performClick()
        Host.settle { Host.top is LoginActivity }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.top is LoginActivity)
        assertTrue(listOf(main, set, notice, sure).all { it.isFinishing })
        assertNull(App.aCache.getAsObject("user"))
        assertFalse(App.instance.isLogin)
        // The backend refuses the cancelled account's token, so it is not only forgotten by the
        // app.
        assertFalse(tokenAccepted(user.token))
    }

    @Test
    fun wrongCancellationCodeKeepsTheAccount() {
        Host.boot()
        val user = Host.login()
        val sure = Host.start(Intent(Host.app, LogoutSureActivity::class.java))
        sure.findViewById<View>(R.id.tvGetCode).performClick()
        Host.settle { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        val real = Host.smsCode(user.mobile)
        // Picks a code that surely differs from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        sure.findViewById<EditText>(R.id.cEditText).setText(if (real == "000000") "111111" else "000000")
        sure.findViewById<View>(R.id.tvBtn).performClick()
        // Waits for any toast other than the send confirmation, which is the answer to the wrong
        // code.
        Host.settle { ShadowToast.getTextOfLatestToast() != "验证码发送成功" }
        assertEquals("验证码错误，请重新获取", ShadowToast.getTextOfLatestToast())
        assertSame(sure, Host.top)
        assertTrue(App.instance.isLogin)
        assertEquals(user.mobile, (App.aCache.getAsObject("user") as LoginResult).mobile)
        // Unlike after a cancellation, the backend still accepts the token.
        assertTrue(tokenAccepted(user.token))
    }
}
