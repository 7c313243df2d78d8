/*
 * Checks the home and me tabs of MainActivity against the backend that Host starts. Each test goes
 * through open, which boots, logs a user in, adds licenses at the backend, shows the tab and
 * returns that tab's fragment view. Backend changes made after the tab is shown reach the card
 * list only through a pull to refresh. Navigation is checked with opens, which clicks, waits for
 * the expected screen, closes it again and returns its intent.
 */
package com.caldara.drive

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.AnnualReviewActivity
import com.caldara.drive.ui.ConnectServiceActivity
import com.caldara.drive.ui.FreeBackActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.NoDetectionActivity
import com.caldara.drive.ui.RemindActivity
import com.caldara.drive.ui.ReplaceLicenseActivity
import com.caldara.drive.ui.SetActivity
import com.caldara.drive.ui.TicketActivity
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity
import com.caldara.drive.ui.mine.AddDriverLicense
import com.caldara.drive.ui.mine.LicenseManagementActivity
import com.caldara.drive.ui.mine.MyOrderActivity
import com.caldara.drive.ui.mine.RecordActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sunfusheng.marqueeview.MarqueeView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home tab and the me tab of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Set by open; the last test compares the screen in front with it to show that a click opened
     * nothing.
     */
    private lateinit var main: MainActivity

    /** A logged-in user with these licenses on MainActivity, at the tab given. */
    private fun open(licenses: Int = 0, tab: Int = 0, mobile: String = Host.newMobile()): View {
        Host.boot()
        Host.login(mobile)
        // Licenses are numbered by position: with licenses = 2 the certificates are
        // 110101900307100 and 110101900307101, named 司机0 and 司机1.
        repeat(licenses) { Host.addLicense("110101900307" + (100 + it), "司机$it") }
        main = Host.start(Intent(Host.app, MainActivity::class.java)) as MainActivity
        main.findViewById<TabLayout>(R.id.tablayout_fragment).getTabAt(tab)!!.view.performClick()
        // A fixed wait for the tab's first loads before its view is returned.
        Host.settle(1500)
        return main.fragmentList[tab].requireView()
    }

    @Test
    fun homeShowsNoticesAddPromptServicesAndShortcuts() {
        val home = open()
        val marquee = home.findViewById<MarqueeView>(R.id.marqueeView)
        val services = home.findViewById<RecyclerView>(R.id.typeRecyclerView)
        // Waits for the notices and the three service items, which arrive from the backend after
        // the tab is shown.
        Host.settle { marquee.childCount > 0 && services.childCount == 3 }
        // The expected titles come from the same notice request the app makes, so the marquee has
        // to show every backend notice in the backend's order.
        val notices = runBlocking { ServiceFactory.apiService.getNotice(Host.json()) }.data!!.map { it.title }
        assertEquals(notices, (0 until marquee.childCount).map { (marquee.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("添加驾驶证"), Host.texts(home.findViewById(R.id.layoutAdd)))
        assertEquals(View.GONE, home.findViewById<View>(R.id.recyclerView).visibility)
        opens(home.findViewById(R.id.addDriverLicense), AddDriverLicense::class.java)

        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvTuijian).visibility)
        val screens = listOf(AnnualReviewActivity::class.java, ReplaceLicenseActivity::class.java,
            DriverLicenseMakeUpActivity::class.java)
        assertEquals(listOf("驾照年审", "驾照到期换证", "驾照丢失补办"), Host.texts(services))
        // Service items are matched to their screens by position, in the same order as their
        // titles.
        screens.forEachIndexed { i, screen -> opens(services.getChildAt(i), screen) }

        opens(home.findViewById(R.id.tvLicense), AddDriverLicense::class.java)
        opens(home.findViewById(R.id.tvNoDetection), NoDetectionActivity::class.java)
        opens(home.findViewById(R.id.tvRemind), RemindActivity::class.java)
        opens(home.findViewById(R.id.tvTicket), TicketActivity::class.java)
    }

    @Test
    fun licenseCardsRefreshExpandAndCollapse() {
        val home = open()
        Host.addLicense("110101199003078515", "张三")
        val cards = home.findViewById<RecyclerView>(R.id.recyclerView)
        Host.settle(1000)
        // A license added after the tab loaded is not shown until the list is pulled.
        assertEquals(0, cards.childCount)
        // Three pulls, each after a change at the backend (张三 added; 李四 and 王五 added; 王五 deleted): each
        // shows the change and leaves the layout at rest.
        val layout = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        var wang = ""
        // The first change does nothing because 张三 is already at the backend; wang keeps the id
        // returned for 王五 so that the third change can delete it.
        val changes = listOf<() -> Unit>({}, { Host.addLicense("110101900307851", "李四"); wang = Host.addLicense("110101900307999", "王五") },
            { runBlocking { ServiceFactory.apiService.deleteLicense(Host.json("license_id" to wang), App.instance.token) } })
        for ((change, shown) in changes.zip(listOf(1, 3, 2))) {
            change()
            pull(layout)
            Host.settle { cards.adapter!!.itemCount == shown && layout.state == RefreshState.None }
            // The extra wait comes before assertAtRest checks that the content is no longer pushed
            // down.
            Host.settle(300)
            assertEquals(shown, cards.adapter!!.itemCount)
            assertAtRest(layout)
        }
        // Waits for both remaining cards to be laid out before their texts are read.
        Host.settle { cards.childCount == 2 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.layoutAdd).visibility)
        // Certificates show the first four and last four digits with ten stars between, whatever
        // the length, so the 15-digit 110101900307851 shows as 1101**********7851.
        assertTrue(Host.texts(cards).containsAll(listOf("张三", "驾驶证号：1101**********8515", "李四",
            "驾驶证号：1101**********7851", "累计记分：0分", "最后查询时间：未查询", "进入查询")))

        val frame = home.findViewById<View>(R.id.frameLayout)
        val more = home.findViewById<TextView>(R.id.tvMoreText)
        // The card frame starts 180 dp tall; a tap on the more button changes its label at once,
        // while the 330 dp height is waited for.
        assertEquals(dp(180), frame.layoutParams.height)
        assertEquals("查看更多", more.text.toString())
        home.findViewById<View>(R.id.tvLookMore).performClick()
        assertEquals("收起列表", more.text.toString())
        Host.settle { frame.layoutParams.height == dp(330) }
        assertEquals(dp(330), frame.layoutParams.height)
        Host.settle(300)
        home.findViewById<View>(R.id.tvLookMore).performClick()
        assertEquals("查看更多", more.text.toString())
        Host.settle { frame.layoutParams.height == dp(180) }
        assertEquals(dp(180), frame.layoutParams.height)
    }

    @Test
    fun meTabShowsUserAndOpensEntries() {
        // Seed.ORDERS is a seeded user with two queries left, which tvQueryNo shows.
        val me = open(tab = 3, mobile = Seed.ORDERS)
        // The phone field reads the not-logged-in text until the user info arrives.
        Host.settle { me.findViewById<TextView>(R.id.tvPhone).text != "未登录" }
        val mobile = App.instance.userInfo!!.mobile
        assertEquals(mobile.take(3) + "****" + mobile.takeLast(4), me.findViewById<TextView>(R.id.tvPhone).text.toString())
        assertEquals("2", me.findViewById<TextView>(R.id.tvQueryNo).text.toString())

        opens(me.findViewById(R.id.iv_my_set), SetActivity::class.java)
        opens(me.findViewById(R.id.managementLayout), LicenseManagementActivity::class.java)
        opens(me.findViewById(R.id.freeBack), FreeBackActivity::class.java)
        opens(me.findViewById(R.id.recordLayout), RecordActivity::class.java)
        opens(me.findViewById(R.id.tvConnect), ConnectServiceActivity::class.java)
        // The four order entries open the same list, each passing its position 0 to 3 as type in
        // the bundle extra.
        listOf(R.id.order1, R.id.order2, R.id.order3, R.id.order4).forEachIndexed { type, id ->
            assertEquals(type, opens(me.findViewById(id), MyOrderActivity::class.java).getBundleExtra("bundle")!!.getInt("type"))
        }
    }

    @Test
    fun meTabAddEntryOpensTheFormBelowThreeLicenses() {
        // Two licenses are below the limit, so the add entry opens the form; a third one is then
        // added at the backend, and the entry reads it there.
        val me = open(licenses = 2, tab = 3)
        opens(me.findViewById(R.id.ll_my_setphoto), AddDriverLicense::class.java)
        Host.addLicense("110101900307999", "王五")
        // The reset lets the wait below see only a toast from this click.
        ShadowToast.reset()
        me.findViewById<View>(R.id.ll_my_setphoto).performClick()
        Host.settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已添加驾照已满，请适当删除后添加", ShadowToast.getTextOfLatestToast())
        Host.settle(500)
        // The form did not open, so main is still the screen in front.
        assertTrue(Host.top === main)
    }
}
