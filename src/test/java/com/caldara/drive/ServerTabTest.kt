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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 20: the services tab (ServerFragment in MainActivity). */
@RunWith(RobolectricTestRunner::class)
class ServerTabTest {

    @Test
    fun servicesFromTheFlagsAndShortcutsOpenTheirScreensAndPullReloads() {
        Host.boot()
        Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java)) as MainActivity
        Host.settle(500)
        clickable("车主服务", main.window.decorView).performClick()
        val fragment = main.fragmentList[1] as ServerFragment
        Host.settle { fragment.view != null && fragment.list.isNotEmpty() }
        val tab = fragment.requireView()
        val grid = tab.findViewById<RecyclerView>(R.id.recyclerView)
        Host.settle { grid.childCount == 5 }
        val services = listOf("驾照查分", "清分提醒", "驾照年审", "驾照换证", "驾照补办")
        assertEquals(services, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })

        opens(clickable("清分提醒", tab), RemindActivity::class.java)
        opens(clickable("驾照年审", tab), AnnualReviewActivity::class.java)
        opens(clickable("驾照换证", tab), ReplaceLicenseActivity::class.java)
        opens(clickable("驾照补办", tab), DriverLicenseMakeUpActivity::class.java)
        opens(clickable("罚单代缴", tab), TicketActivity::class.java)
        opens(clickable("免检车辆领贴", tab), NoDetectionActivity::class.java)

        // Pulling down asks the backend again and rebuilds the grid without repeating entries.
        var answers = 0
        fragment.generalViewModel.annualData.observeForever { answers++ }
        pull(tab.findViewById(R.id.refreshLayout))
        Host.settle { answers == 2 }
        Host.settle(500)
        assertEquals(2, answers)
        assertEquals(services, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })

        clickable("驾照查分", tab).performClick()
        Host.settle(500)
        assertEquals(0, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)
    }
}
