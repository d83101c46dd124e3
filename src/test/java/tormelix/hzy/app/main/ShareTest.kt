/*
 * Checks the share screen FenxiangActivity against TestBackend data: invitation code, the ticker
 * of registrations, the user's own invitation records and the empty-record tip. shareScreen
 * returns once the ticker layout becomes visible, which the tests take as the point where the
 * screen's data has arrived.
 */
package tormelix.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.visibleTexts

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    private fun shareScreen() = Robolectric.buildActivity(FenxiangActivity::class.java).setup().get().also { a ->
        idleUntil { a.findViewById<View>(R.id.order_switch_layout).visibility == View.VISIBLE }
    }

    @Test
    fun showsInvitationCodeTickerAndOwnRecords() {
        // The default test login has two invitation records on the backend.
        TestBackend.login()
        val a = shareScreen()
        // The rows are compared through their visible texts, newest first, once the adapter holds
        // both records.
        idleUntil { a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 2 }
        idleFor(100) // the list's layout pass
        assertEquals("10001", a.findViewById<TextView>(R.id.yaoqingma_text).text.toString())
        val ticker = a.findViewById<LayoutSwitchTuiguang>(R.id.order_switch)
        assertEquals(listOf("邀请好友136****3003注册成功"), visibleTexts(ticker))
        val texts = visibleTexts(a.findViewById(R.id.recycler_view))
        assertEquals(listOf("2025-11-15  邀请好友137****2002注册成功", "2025-10-08  邀请好友139****1001注册成功"), texts)
        assertEquals(View.GONE, a.findViewById<View>(R.id.no_fenxiang_tip_text).visibility)
        idleFor(600)
        // After the 600 ms wait the share button is tapped; with no WeChat app installed it only
        // toasts.
        a.findViewById<View>(R.id.confirm_text).performClick()
        assertEquals("需要安装微信应用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutRecordsTheTipShows() {
        // This account has no records, so the list stays hidden and the tip shows instead.
        TestBackend.login("13800000003", "111111")
        val a = shareScreen()
        idleUntil { a.findViewById<View>(R.id.no_fenxiang_tip_text).isShown }
        assertEquals("10003", a.findViewById<TextView>(R.id.yaoqingma_text).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.recycler_view).visibility)
    }
}
