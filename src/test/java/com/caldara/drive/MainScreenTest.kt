/*
 * Robolectric tests of the agreement pages, the main screen's tabs and Back handling, feedback and
 * customer service. agreement works from whatever screen is in front: it opens a page, checks it,
 * goes back and waits until the original screen is in front again, so calls can follow one another
 * from the same screen. Feedback is checked against Host.backendState, the backend's stored JSON.
 */
package com.caldara.drive

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.caldara.drive.ui.ConnectServiceActivity
import com.caldara.drive.ui.FreeBackActivity
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.LogoutActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.ProblemActivity
import com.caldara.drive.ui.ProtocolActivity
import com.caldara.drive.ui.SetActivity
import com.google.android.material.tabs.TabLayout
import java.security.Permission
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Agreements, the main screen's tabs and exit, feedback, customer service. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** Clicks the link, then checks the agreement page's title and the start of its backend text. */
    private fun agreement(link: Int, title: String, begins: String) {
        // The screen in front is remembered so the wait after Back can confirm the page closed
        // onto it.
        val from = Host.top
        // The main looper's clock moves on by 1 s before each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        from.findViewById<View>(link).performClick()
        // The page's text comes from the backend, so the wait lasts until the text is filled in.
        Host.settle { Host.top is ProtocolActivity && Host.top.findViewById<TextView>(R.id.tv_content).text.isNotEmpty() }
        val page = Host.top
        assertEquals(title, page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_content).text.startsWith(begins))
        page.findViewById<View>(R.id.backImg).performClick()
        Host.settle { Host.top === from }
    }

    @Test
    fun agreementsOpenFromLoginSettingsAndCancellation() {
        Host.boot()
        Host.start(Intent(Host.app, LoginActivity::class.java))
        agreement(R.id.xieyi1, "用户协议", "欢迎使用本应用")
        agreement(R.id.xieyi2, "隐私条款", "我们重视您的隐私")
        // Logging in is needed for the settings and cancellation screens that follow.
        Host.login()
        Host.start(Intent(Host.app, SetActivity::class.java))
        agreement(R.id.aboutUs, "关于我们", "本应用提供驾驶证记分查询")
        Host.start(Intent(Host.app, LogoutActivity::class.java))
        agreement(R.id.tvProtocol, "驾驶证助手账户注销须知", "注销账号前请注意")
    }

    @Test
    fun fourTabsAndBackTwiceLeaves() {
        Host.boot()
        Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java))
        val tabs = listOf("首页", "车主服务", "常见问题", "我的")
        Host.settle { Host.texts().containsAll(tabs) }
        assertTrue(Host.texts().containsAll(tabs))
        // Tab 3 is the last one; its page shows the complaint entry, and the pager follows the
        // tab.
        main.findViewById<TabLayout>(R.id.tablayout_fragment).getTabAt(3)!!.select()
        Host.settle { "投诉建议" in Host.texts() }
        assertEquals(3, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)

        // The first Back only warns and leaves the screen open.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // The app leaves through System.exit; a security manager catches it here.
        val exit = runCatching {
            // checkPermission is left empty so that installing and later removing this manager is
            // allowed; only exit is refused.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) {}
                override fun checkExit(status: Int) = throw SecurityException("exit $status")
            })
            // The manager is removed in finally, so later tests can exit normally and no other
            // check is affected.
            try { main.onBackPressed() } finally { System.setSecurityManager(null) }
        }.exceptionOrNull()
        // The exit status 0 reaches the test as the exception's message.
        assertEquals("exit 0", exit?.message)
        assertTrue(main.isFinishing)
    }

    @Test
    fun feedbackRefusesEmptyTextThenSendsAndCloses() {
        Host.boot()
        val user = Host.login()
        val feedback = Host.start(Intent(Host.app, FreeBackActivity::class.java))
        // The problem screen is opened and closed first, showing that leaving it returns to the
        // feedback screen with nothing sent.
        feedback.findViewById<View>(R.id.tvProblem).performClick()
        Host.settle { Host.top is ProblemActivity }
        Host.top.finish()
        Host.settle { Host.top === feedback }

        feedback.findViewById<View>(R.id.tvSubmit).performClick()
        // Empty text is refused at once, before any request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.editText).setText("查询结果不准")
        feedback.findViewById<View>(R.id.tvSubmit).performClick()
        Host.settle { feedback.isFinishing }
        assertTrue(feedback.isFinishing)
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
        // The stored complaints are filtered by this user's id, so only this test's feedback is
        // compared.
        val held = Host.backendState().getJSONArray("complaints")
            .let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
            .filter { it.getString("user_id") == user.id }.map { it.getString("content") }
        assertEquals(listOf("查询结果不准"), held)
    }

    @Test
    fun customerServiceLoadsTheChatPage() {
        Host.boot()
        Host.login()
        val service = Host.start(Intent(Host.app, ConnectServiceActivity::class.java))
        assertEquals("联系客服", service.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = service.findViewById<WebView>(R.id.webView)
        assertTrue(web.settings.javaScriptEnabled)
        // The chat page is loaded with JavaScript enabled; only the start of its address is
        // checked.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://yzf.qq.com/xv/web/static/chat/index.html"))
    }
}
