/*
 * Checks the services tab of MainActivity: the five grid entries, the shortcuts that open their
 * screens, and pull-to-refresh. backendOffering copies the backend's server files into a temp
 * directory, rewrites the three annual flags in content.json and starts it through Host.serve. The
 * loop uses these copies to change which services are offered between pulls. The drive.base.url
 * system property is the shared state: it is saved first, set back for the last round, and
 * restored in finally, where every started process is also destroyed.
 */
package com.caldara.drive

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caldara.drive.fragment.ServerFragment
import com.caldara.drive.ui.AnnualReviewActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.NoDetectionActivity
import com.caldara.drive.ui.RemindActivity
import com.caldara.drive.ui.ReplaceLicenseActivity
import com.caldara.drive.ui.TicketActivity
import com.caldara.drive.ui.home.DriverLicenseMakeUpActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The services tab (ServerFragment in MainActivity). */
@RunWith(RobolectricTestRunner::class)
class ServerTabTest {

    /**
     * Points the app at another instance of the stand-in backend whose content offers only these of the
     * services that app/annual flags (is_annual, is_change, is_reissue); the rest is the stand-in's content.
     */
    private fun backendOffering(vararg offered: String): Process {
        val dir = Files.createTempDirectory("drive-content").toFile()
        for (file in listOf("server.py", "cert.pem", "key.pem")) File("stubs/backend", file).copyTo(File(dir, file))
        val content = JSONObject(File("stubs/backend/content.json").readText())
        // 0 means offered and 1 means hidden, as the expected grids below show; offering only
        // "is_change" writes is_annual=1, is_change=0, is_reissue=1.
        for (flag in listOf("is_annual", "is_change", "is_reissue")) content.getJSONObject("annual").put(flag, if (flag in offered) 0 else 1)
        File(dir, "content.json").writeText(content.toString())
        return Host.serve(dir, File(dir, "var"))
    }

    @Test
    fun servicesFromTheFlagsAndShortcutsOpenTheirScreensAndPullReloads() {
        Host.boot()
        Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java)) as MainActivity
        Host.settle(500)
        clickable("车主服务", main.window.decorView).performClick()
        // The pager makes the tab's fragment when it shows the page.
        Host.settle { (main.fragmentList[1] as ServerFragment).let { it.view != null && it.list.isNotEmpty() } }
        val fragment = main.fragmentList[1] as ServerFragment
        val tab = fragment.requireView()
        val grid = tab.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for five children avoids reading a RecyclerView that is only partly bound.
        Host.settle { grid.childCount == 5 }
        val services = listOf("驾照查分", "清分提醒", "驾照年审", "驾照换证", "驾照补办")
        // Each cell must hold exactly one text, otherwise single() fails.
        assertEquals(services, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })

        opens(clickable("清分提醒", tab), RemindActivity::class.java)
        opens(clickable("驾照年审", tab), AnnualReviewActivity::class.java)
        opens(clickable("驾照换证", tab), ReplaceLicenseActivity::class.java)
        opens(clickable("驾照补办", tab), DriverLicenseMakeUpActivity::class.java)
        // The last two shortcuts are not among the five grid entries, so they are found elsewhere
        // in the tab's view.
        opens(clickable("罚单代缴", tab), TicketActivity::class.java)
        opens(clickable("免检车辆领贴", tab), NoDetectionActivity::class.java)

        // Each pull asks the backend again and rebuilds the grid from its answer without repeating entries, and
        // the layout comes back to rest. Between pulls the backend changes the services it offers.
        var answers = 0
        // observeForever also delivers the current value at once if one is set, which is why the
        // first pull is expected to bring the count to 2, i.e. i + 2.
        fragment.generalViewModel.annualData.observeForever { answers++ }
        val layout = tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val backend = System.getProperty("drive.base.url")
        val started = ArrayList<Process>()
        val flagged = mapOf("is_annual" to "驾照年审", "is_change" to "驾照换证", "is_reissue" to "驾照补办")
        try {
            // Three rounds: only renewal offered, then annual review and reissue, then null, which
            // returns to the original backend and expects all three flagged services.
            for ((i, offered) in listOf(listOf("is_change"), listOf("is_annual", "is_reissue"), null).withIndex()) {
                if (offered == null) System.setProperty("drive.base.url", backend)
                else started.add(backendOffering(*offered.toTypedArray()))
                // Round one yields 驾照查分, 清分提醒, 驾照换证; round two yields 驾照查分, 清分提醒, 驾照年审, 驾照补办, in
                // the map's order.
                val shown = services.take(2) + flagged.filterKeys { offered == null || it in offered }.values
                pull(layout)
                // The layout must also be back in RefreshState.None; the 500 ms after that lets a
                // duplicated answer or a second rebuild show up in the asserts.
                Host.settle { answers == i + 2 && grid.childCount == shown.size && layout.state == RefreshState.None }
                Host.settle(500)
                assertEquals(i + 2, answers)
                assertEquals(shown, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })
                assertAtRest(layout)
            }
        } finally {
            // Runs even when an assertion fails, so the property is never left pointing at a
            // destroyed process.
            System.setProperty("drive.base.url", backend)
            started.forEach { it.destroy() }
        }

        clickable("驾照查分", tab).performClick()
        Host.settle(500)
        // This entry switches the pager to page 0 instead of opening a screen.
        assertEquals(0, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)
    }
}
