/*
 * Checks the user-guide screen: its title and two tabs, and the three steps each tab's page lists,
 * switching tabs by clicking the shown 代驾 text.
 */
package tormelix.hzy.app.mine

import android.support.v4.view.ViewPager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tormelix.hzy.app.R
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.visibleTexts

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class GuideTest {
    @Test
    fun eachTabListsItsThreeSteps() {
        val screen = Robolectric.buildActivity(YonghuzhinanListActivity::class.java).setup().get()
        val root = screen.window.decorView
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        fun steps(): List<String> {
            idleFor(100)
            // The current page is picked by pager.currentItem from the YonghuzhinanListFragment
            // instances, which relies on the fragment manager holding them in tab order.
            val page = screen.supportFragmentManager.fragments.filterIsInstance<YonghuzhinanListFragment>()[pager.currentItem]
            return visibleTexts(page.view!!)
        }
        assertEquals(listOf("用户指南", "打车", "代驾"), visibleTexts(root).take(3))
        assertEquals(listOf(
            "第一步：在打车页面中输入或在地图上选择你的出发地和目的地",
            "第二步：选择你的打车要求(专车或合程)，确认后点击【立即用车】",
            "第三步：行程结束，到达目的地后，点击【支付订单】支付行程费用"), steps())

        findText(root, "代驾").performClick()
        assertEquals(listOf(
            "第一步：在代驾页面中输入或在地图上选择你的出发地和目的地",
            "第二步：确认代驾路线后，点击【呼叫代驾】",
            "第三步：代驾结束，到达目的地后，点击【支付订单】支付代驾费用"), steps())
    }

    private fun findText(v: View, text: String): View {
        // Searches depth-first for a shown TextView with exactly this text. A branch without a
        // match throws, runCatching swallows that and the loop tries the next child, so only the
        // outermost call's exception reaches the test.
        if (v is android.widget.TextView && v.text.toString() == text && v.isShown) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) {
            runCatching { return findText(v.getChildAt(i), text) }
        }
        throw NoSuchElementException(text)
    }
}
