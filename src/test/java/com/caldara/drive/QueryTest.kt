/*
 * Robolectric tests of the score query screen, its failure and no-queries paths, the query records
 * and the arc dial MyViewq. Logins use Seed presets for scored licenses, a single query left, or
 * records; queriesLeft reads the remaining count from the backend's user info. assertDialShows
 * reads the dial's outer ring by drawing it onto a recording Canvas through ring, then checks the
 * needle's rotation, pivot and tip against the dial's centre. It therefore needs the screen laid
 * out and its animations run out first.
 */
package com.caldara.drive

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldara.drive.http.ServiceFactory
import com.caldara.drive.ui.ConnectServiceActivity
import com.caldara.drive.ui.FreeBackActivity
import com.caldara.drive.ui.LicenseQueryActivity
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.PackageChooseActivity
import com.caldara.drive.ui.QueryFailureActivity
import com.caldara.drive.ui.mine.RecordActivity
import com.caldara.drive.view.DoubleDialog2
import com.caldara.drive.view.MyViewq
import java.time.Duration
import kotlin.math.atan2
import kotlin.math.hypot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The score query with its codes 50 and 301, the query records, the score arc. */
@RunWith(RobolectricTestRunner::class)
class QueryTest {

    private fun queryScreen(id: String) = Host.start(Intent(Host.app, LicenseQueryActivity::class.java)
        .putExtra("bundle", Bundle().apply { putString("id", id) }))

    private fun queriesLeft() = runBlocking { ServiceFactory.apiService.getUserInfo(App.instance.token).data!!.number }

    /** The segments of the dial's outer ring as drawn: each one's start angle and colour. */
    private fun ring(dial: MyViewq): List<Pair<Float, Int>> {
        // Only arcs drawn on arcRectF itself, compared by identity, are kept, so arcs on other
        // rectangles are ignored.
        val ring = ArrayList<Pair<Float, Int>>()
        dial.draw(object : Canvas() {
            override fun drawArc(oval: RectF, start: Float, sweep: Float, useCenter: Boolean, paint: Paint) {
                if (oval === dial.arcRectF) ring.add(start to paint.color)
            }
        })
        return ring
    }

    /** The dial lights its segments up to the points, and the needle turns about its centre to the points' segment. */
    private fun assertDialShows(screen: Activity, points: Int) {
        val dial = screen.findViewById<MyViewq>(R.id.dashBoardView)
        val needle = screen.findViewById<ImageView>(R.id.pointer)
        // Thirteen segments start at 181° and are spaced 15° apart, and those up to the points are
        // red; for 7 points, segments 0 to 7 are red and 8 to 12 are not.
        assertEquals((0..12).map { (181f + 15 * it) to Color.parseColor(if (it <= points) "#ff0000" else "#7ECEF4") }, ring(dial))
        // Each point turns the needle 15°; for example, 7 points give 105°.
        assertEquals(points * 15f, needle.rotation)
        val frame = IntArray(2).also { (needle.parent as View).getLocationInWindow(it) }
        val at = IntArray(2).also { dial.getLocationInWindow(it) }
        val centreX = at[0] + dial.width / 2f
        val centreY = at[1] + dial.height / 2f
        // In window coordinates, the needle's pivot must lie within 1 px of the dial's centre.
        assertEquals(centreX, frame[0] + needle.left + needle.pivotX, 1f)
        assertEquals(centreY, frame[1] + needle.top + needle.pivotY, 1f)
        // the tip, the pointer's left end as drawn through its rotation, lies within the outer ring and points
        // at the segment of the points: from the 1° gap before it (180° + 15° per point) to its end
        val tip = floatArrayOf(0f, needle.height / 2f).also { needle.matrix.mapPoints(it) }
        val x = frame[0] + needle.left + tip[0] - centreX
        val y = frame[1] + needle.top + tip[1] - centreY
        // The tip may reach the ring's radius plus half its stroke width, and no further.
        assertTrue(hypot(x, y) <= dial.arcRectF.width() / 2 + dial.paint.strokeWidth / 2)
        // atan2 works in screen coordinates, with y pointing down, and the shift makes a tip
        // pointing left give 180°, up 270° and right 360°; for example, 12 points turn the needle
        // 180°, so the tip points right and the allowed range is 359° to 375°.
        val angle = (Math.toDegrees(atan2(y, x).toDouble()) + 270) % 360 + 90
        assertTrue("needle at $angle°", angle >= 180 + 15 * points - 1 && angle <= 195 + 15 * points)
    }

    @Test
    fun cardQueryShowsTheScore() {
        Host.boot()
        // The SCORED seed holds the licenses whose queries show 0, 7 and 12 points in turn.
        Host.login(Seed.SCORED)
        listOf(0, 7, 12).forEachIndexed { i, points ->
            val screen = if (i == 0) {
                Host.start(Intent(Host.app, MainActivity::class.java))
                Host.settle { find("进入查询") != null }
                find("进入查询")!!.performClick()
                // The first query goes through the home screen's card and is ready once it shows 0
                // points deducted.
                Host.settle { Host.top is LicenseQueryActivity && "已扣0分" in Host.texts() }
                Host.top
            } else {
                // here the backend answers before the screen's first layout
                val query = Robolectric.buildActivity(LicenseQueryActivity::class.java, Intent(Host.app, LicenseQueryActivity::class.java)
                    .putExtra("bundle", Bundle().apply { putString("id", "${i + 1}") })).create().start().resume()
                Host.settle { query.get().text(R.id.tvDeduction) == "已扣${points}分" }
                query.visible().get()
            }
            assertTrue(Host.texts(screen.window.decorView).containsAll(listOf("驾驶证姓名:  ${Seed.licenseNames[i]}",
                "驾驶证号：  110101199003078515", "档案编号：  12345678901$i", "已扣分数：  ${points}分", "剩余分数：  ${12 - points}分")))
            // Each query uses one, so 2, 1 and then 0 remain.
            assertEquals("${2 - i}", queriesLeft())
            // the needle swings for 1 s, the dial lights its segments over 6 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
            assertDialShows(screen, points)
        }
    }

    @Test
    fun noQueriesLeftOffersThePackages() {
        Host.boot()
        Host.login()
        val query = queryScreen(Host.addLicense())
        // With no queries left, the screen offers packages in a DoubleDialog2 and also shows a
        // toast.
        Host.settle { ShadowDialog.getLatestDialog() is DoubleDialog2 }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DoubleDialog2)
        assertEquals("您当前没有查询次数,请购买次数后即可查询", dialog.findViewById<TextView>(R.id.content).text.toString())
        assertEquals("您当前没有查询次数，请购买次数后查询", ShadowToast.getTextOfLatestToast())
        // Confirming opens the package screen and finishes the query screen.
        dialog.findViewById<View>(R.id.right_text).performClick()
        Host.settle { Host.top is PackageChooseActivity }
        assertTrue(Host.top is PackageChooseActivity)
        assertTrue(query.isFinishing)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failedLookupOpensTheFailurePage() {
        Host.boot()
        Host.login(Seed.ONE_QUERY)
        // The lookup fails for this license number.
        val query = queryScreen(Host.addLicense("110101199003078510"))
        Host.settle { Host.top is QueryFailureActivity }
        assertTrue(query.isFinishing)
        assertEquals("查询失败，请核对驾驶证号", ShadowToast.getTextOfLatestToast())
        // A failed lookup does not use up the single query.
        assertEquals("1", queriesLeft())
        val failure = Host.top
        // Each button opens its screen, and closing that screen must bring back the failure page.
        for ((button, screen) in listOf(R.id.tvFreeBack to FreeBackActivity::class, R.id.tvConnect to ConnectServiceActivity::class)) {
            failure.findViewById<View>(button).performClick()
            Host.settle { screen.isInstance(Host.top) }
            assertTrue(screen.isInstance(Host.top))
            Host.top.finish()
            Host.settle { Host.top === failure }
        }
        failure.findViewById<View>(R.id.tvGoBack).performClick()
        assertTrue(failure.isFinishing)
    }

    @Test
    fun recordsListThePastQueries() {
        Host.boot()
        Host.login(Seed.RECORDS)
        val id = Host.addLicense(name = "王五")
        // Querying through the API leaves a record for the new license, which the record screen
        // then lists.
        runBlocking { ServiceFactory.apiService.getLicenseScore(Host.json("license_id" to id), App.instance.token) }
        Host.start(Intent(Host.app, RecordActivity::class.java))
        Host.settle { "王五" in Host.texts() }
        val texts = Host.texts()
        assertTrue(texts.containsAll(listOf("查询记录", "王五", "110101199003078515")))
        // Whitespace is stripped, so only the deducted and remaining parts are compared.
        assertTrue(texts.any { it.replace(Regex("\\s"), "") == "已扣分数:0分剩余分数:12分" })
    }

    @Test
    fun arcLightsItsSegmentsUpToTheValue() {
        Host.boot()
        // The arc is the MyViewq under views in TestActivity.
        val arc = Host.start(Intent(Host.app, TestActivity::class.java)).findViewById<MyViewq>(R.id.views)
        // 8 s lets the arc finish lighting its segments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        // the outer ring's 13 segments, 15 degrees apart from 181: those up to the value set (5) are red
        assertEquals((0..12).map { (181f + 15 * it) to Color.parseColor(if (it <= 5) "#ff0000" else "#7ECEF4") }, ring(arc))
    }
}
