/*
 * Drives the common-questions list from two places: the third tab of MainActivity and
 * ProblemActivity on its own. Each test boots the app and logs in through Host. It then waits
 * until a known question is drawn and checks that the other question titles are among the screen's
 * texts. openAnswer then climbs from that text to its RecyclerView row, clicks the row, and checks
 * the title and answer on QuestionDetailsActivity.
 */
package com.caldara.drive

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldara.drive.ui.MainActivity
import com.caldara.drive.ui.ProblemActivity
import com.caldara.drive.ui.QuestionDetailsActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The common questions, in the main screen's tab and on their own page, and their answers. */
@RunWith(RobolectricTestRunner::class)
class QuestionTest {

    /** Taps the list row that shows the question, then waits for its answer. */
    private fun openAnswer(question: String, answer: String) {
        var row: View = find(question)!!
        // The row item is the view that takes the click, not the text inside it, so the loop walks
        // up parents until the next parent is the RecyclerView itself.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // The condition waits for the new screen and for the answer text together, so the two
        // asserts below never read a page that is still filling.
        Host.settle { Host.top is QuestionDetailsActivity && Host.texts().any { answer in it } }
        assertEquals(question, Host.top.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(Host.top.findViewById<TextView>(R.id.tv_content).text.contains(answer))
    }

    @Test
    fun questionTabOpensTheAnswer() {
        Host.boot()
        Host.login()
        val main = Host.start(Intent(Host.app, MainActivity::class.java))
        // Tab index 2 is the third tab; the next settle proves the questions list is the one that
        // opened.
        main.findViewById<TabLayout>(R.id.tablayout_fragment).getTabAt(2)!!.view.performClick()
        Host.settle { find("如何查询驾驶证记分？") != null }
        assertTrue(Host.texts().containsAll(listOf("常见问题", "查询次数用完了怎么办？", "为什么查询失败？")))
        openAnswer("如何查询驾驶证记分？", "点击驾驶证卡片上的“进入查询”即可查看已扣分数和剩余分数")
    }

    @Test
    fun problemPageOpensTheAnswer() {
        Host.boot()
        Host.login()
        Host.start(Intent(Host.app, ProblemActivity::class.java))
        Host.settle { find("为什么查询失败？") != null }
        assertTrue(Host.texts().containsAll(listOf("如何查询驾驶证记分？", "记分什么时候清除？")))
        openAnswer("为什么查询失败？", "18位号码的最后一位是校验码")
    }
}
