/*
 * Starts the app through Host.launch and checks where SplashActivity leads: login on a first
 * start, finishing with a toast when permissions are refused, MainActivity for a cached user whose
 * token is accepted, and login with a single toast when the token is refused.
 * Host.grantPermissions is shared across tests, so grantAgain sets it back after each one.
 */
package com.caldara.drive

import androidx.viewpager2.widget.ViewPager2
import com.caldara.drive.bean.LoginResult
import com.caldara.drive.ui.LoginActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The splash screen's permissions, timer and login check. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun grantAgain() {
        Host.grantPermissions = true
    }

    @Test
    fun firstStartOpensLogin() {
        Host.launch()
        Host.settle { Host.top is LoginActivity }
        assertTrue(Host.top is LoginActivity)
    }

    @Test
    fun deniedPermissionsCloseTheApp() {
        Host.grantPermissions = false
        val splash = Host.launch()
        Host.settle { splash.isFinishing }
        assertEquals("没有权限不能使用哦!", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cachedUserWithAcceptedTokenOpensMain() {
        Host.boot()
        // As after a restart: the user is in the cache, the session in memory is empty.
        App.aCache.put("user", Host.account(Seed.SCORED))
        Host.launch()
        // Also waits for the first seeded license name, so the home page has loaded the user's
        // data before the texts are read.
        Host.settle { Host.top is MainActivity && Seed.licenseNames[0] in Host.texts() }
        val main = Host.top as MainActivity
        assertTrue(Host.texts().containsAll(listOf("首页", "车主服务", "常见问题", "我的", Seed.licenseNames[0])))
        // The main screen must open on page 0, the home tab.
        assertEquals(0, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)
    }

    @Test
    fun refusedTokenShowsTheMessageAndOpensLogin() {
        Host.boot()
        // A cached user whose token is expected to be refused.
        App.aCache.put("user", LoginResult(mobile = Host.newMobile(), token = "expired", number = "0"))
        Host.launch()
        Host.settle { Host.top is LoginActivity }
        assertTrue(Host.top is LoginActivity)
        // The extra 500 ms lets a second toast appear, if any, before the count is checked.
        Host.settle(500)
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals("the message is shown once", 1, ShadowToast.shownToastCount())
    }
}
