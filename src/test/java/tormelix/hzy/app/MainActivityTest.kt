/*
 * Starts MainActivity with no user logged in. It checks the panel shown at launch and the drawer's
 * fragment and entries. It waits on visible texts, because the start-address line appears only
 * after asynchronous work finishes.
 */
package tormelix.hzy.app

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tormelix.hzy.app.main.MainDaijiaBotFragment
import tormelix.hzy.app.main.MainFragment
import tormelix.hzy.app.mine.MineDrawFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithMainPanelAndDrawer() {
        TestBackend.fresh()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val panel = activity.findViewById<View>(R.id.root_layout)
        // The launch is treated as done once a line of the form "你将从 <place> 出发" is shown.
        idleUntil { visibleTexts(panel).any { Regex("你将从 .+ 出发").matches(it) } }

        val main = activity.supportFragmentManager.findFragmentById(R.id.root_layout) as MainFragment
        // Among MainFragment's child fragments, the designated-driver panel is the one visible.
        assertTrue(main.childFragmentManager.fragments.any { it is MainDaijiaBotFragment && it.isVisible })
        assertTrue(visibleTexts(panel).toString(), visibleTexts(panel).containsAll(listOf("一键打车", "代驾", "确定")))

        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so a short idle is enough before checking.
        drawerLayout.openDrawer(GravityCompat.START, false)
        idleFor(300)
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.drawer_content_layout) is MineDrawFragment)
        val drawer = visibleTexts(activity.findViewById(R.id.drawer_content_layout))
        // "游客" appears because this test never logs in.
        assertTrue(drawer.toString(), drawer.containsAll(listOf("游客", "我的订单", "代金券", "设置")))
    }
}
