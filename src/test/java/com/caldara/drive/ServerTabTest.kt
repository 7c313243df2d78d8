package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 20: the services tab (ServerFragment in MainActivity). */
@RunWith(RobolectricTestRunner::class)
class ServerTabTest {

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps the view showing text, as a finger lands on its clickable container. */
    private fun tap(root: View, text: String) {
        var view: View = views(root).first { it is TextView && it.text == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** A finger drags the view down by 600 px and lets go. */
    private fun pullDown(view: View) {
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 50f)
        for (i in 1..30) {
            touch(MotionEvent.ACTION_MOVE, 50f + i * 20)
            Host.settle(20)
        }
        touch(MotionEvent.ACTION_UP, 650f)
    }

    /** Taps text on the tab and waits for screen to open; then goes back to the main screen. */
    private fun opens(main: Activity, tab: View, text: String, screen: Class<out Activity>) {
        tap(tab, text)
        Host.settle { screen.isInstance(Host.top) }
        assertTrue("$text opens ${screen.simpleName}", screen.isInstance(Host.top))
        Host.top.finish()
        Host.settle { Host.top === main }
    }

    @Test
    fun servicesFromTheFlagsAndShortcutsOpenTheirScreensAndPullReloads() {
        Host.boot()
        Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java)) as MainActivity
        Host.settle(500)
        tap(main.window.decorView, "车主服务")
        val fragment = main.fragmentList[1] as ServerFragment
        Host.settle { fragment.view != null && fragment.list.isNotEmpty() }
        val tab = fragment.requireView()
        val grid = tab.findViewById<RecyclerView>(R.id.recyclerView)
        Host.settle { grid.childCount == 5 }
        val services = listOf("驾照查分", "清分提醒", "驾照年审", "驾照换证", "驾照补办")
        assertEquals(services, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })

        opens(main, tab, "清分提醒", RemindActivity::class.java)
        opens(main, tab, "驾照年审", AnnualReviewActivity::class.java)
        opens(main, tab, "驾照换证", ReplaceLicenseActivity::class.java)
        opens(main, tab, "驾照补办", DriverLicenseMakeUpActivity::class.java)
        opens(main, tab, "罚单代缴", TicketActivity::class.java)
        opens(main, tab, "免检车辆领贴", NoDetectionActivity::class.java)

        // Pulling down asks the backend again and rebuilds the grid without repeating entries.
        var answers = 0
        fragment.generalViewModel.annualData.observeForever { answers++ }
        pullDown(tab.findViewById(R.id.refreshLayout))
        Host.settle { answers == 2 }
        Host.settle(500)
        assertEquals(2, answers)
        assertEquals(services, (0 until grid.childCount).map { Host.texts(grid.getChildAt(it)).single() })

        tap(tab, "驾照查分")
        Host.settle(500)
        assertEquals(0, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)
    }
}
