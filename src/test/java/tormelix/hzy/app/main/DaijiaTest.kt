/*
 * Drives the designated-driver flow from DaijiaFirstActivity as a logged-in user. Each test finds
 * the bottom panel fragment, taps through it, and builds each started activity from
 * shadowOf(act).nextStartedActivity. Results are read from toasts, visible texts and the backend's
 * copy of the order.
 */
package tormelix.hzy.app.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.visibleTexts

@RunWith(RobolectricTestRunner::class)
class DaijiaTest {
    private lateinit var act: FragmentActivity
    private lateinit var panel: View

    @Before
    fun setUp() {
        TestBackend.fresh()
        TestBackend.login()
        act = Robolectric.buildActivity(DaijiaFirstActivity::class.java).setup().get()
        idleFor(1000)
        // The panel is the MainDaijiaBotFragment2 among the child fragments of the activity's
        // first fragment.
        panel = act.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .first { it is MainDaijiaBotFragment2 }.view!!
    }

    private fun click(v: View) {
        // Idling 600 ms before each tap lets the fast-click window pass, so no tap in a test is
        // dropped as a double click.
        idleFor(600)
        v.performClick()
        idleFor(100)
    }

    private fun tabs() = panel.findViewById<XTabLayout>(R.id.tab_layout)

    private fun pickEnd(keyword: String) {
        click(panel.findViewById(R.id.mudidi_layout))
        // The intent consumed here is the one the destination tap started. The search screen is
        // built from it, and its first result is picked.
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.search_edit).setText(keyword)
        search.findViewById<ListView>(R.id.address_list).performItemClick(null, 0, 0)
        idleFor(100)
    }

    @Test
    fun callForSomeoneElseSendsPassengerAndType3AndWaits() {
        // Tab 1 is calling a driver for someone else, and it shows the passenger-info entry.
        click(tabs().getTabAt(1)!!.view)
        click(panel.findViewById(R.id.daijiao_person_info_text))
        val info = Robolectric.buildActivity(DaijiaoPersonInfoActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        info.findViewById<EditText>(R.id.phone_edit).setText("13911112222")
        click(info.findViewById(R.id.confirm_text))
        // The trailing space shows a phone number followed by an empty name.
        assertEquals("13911112222 ", panel.findViewById<TextView>(R.id.daijiao_person_info_text).text.toString())
        pickEnd("杭州东站")
        val call = Robolectric.buildActivity(HujiaodaijiaActivity2::class.java, shadowOf(act).nextStartedActivity).setup().get()
        idleFor(1000)
        val frag = call.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as HujiaodjFragment2
        assertTrue(visibleTexts(call.window.decorView).contains("13911112222"))
        click(frag.view!!.findViewById(R.id.confirm_text))
        // The order is taken to be placed once "等待接单" is the first visible text on the call
        // screen.
        idleUntil { visibleTexts(call.window.decorView).firstOrNull() == "等待接单" }
        assertTrue(frag.view!!.findViewById<View>(R.id.dengdai_jiedan_root_layout).isShown)
        val order = BaseRequestUtil.getHttpApi().orderInfo(frag.orderId).blockingFirst().data!!
        // Read back from the backend: type 3, status 0, the passenger's phone, an empty name, and
        // the chosen destination.
        assertEquals(listOf(3, 0, "13911112222", "", "杭州东站"),
            listOf(order.type, order.status, order.orderDetail.tel, order.orderDetail.name, order.orderDetail.endAddr))
    }

    @Test
    fun fareRulesShowTheDesignatedDriverRuleTheBackendCharges() {
        click(panel.findViewById(R.id.guize_text_bot))
        val rules = Robolectric.buildActivity(PriceGuizeActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val content = rules.findViewById<TextView>(R.id.content_text)
        // The rule text loads asynchronously. Its lines must match the backend's designated-driver
        // fare, in order.
        idleUntil { content.text.contains("起步费") }
        assertEquals(
            listOf(
                "代驾单", "起步费：39元（含5公里）", "里程费：超出起步里程后4元/公里", "时长费：0.5元/分钟",
                "返程费：超过20公里后另加1元/公里", "等待费：免费等待10分钟，超出后1元/分钟", "平台服务费：5元"
            ),
            content.text.split("\n")
        )
    }

    @Test
    fun secondTabWithoutPassengerIsRefused() {
        click(tabs().getTabAt(1)!!.view)
        pickEnd("杭州东站")
        // Picking a destination on tab 1 with no passenger is already refused with a toast. The
        // reset ensures the next assertion sees a fresh toast from the confirm tap.
        assertEquals("请填写乘车人信息", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        click(panel.findViewById(R.id.confirm_text))
        assertEquals("请填写乘车人信息", ShadowToast.getTextOfLatestToast())
        // Neither refusal starts an activity.
        assertNull(shadowOf(act).nextStartedActivity)
    }

    @Test
    fun dialogChoiceSwitchesTab() {
        fun choose(position: Int) {
            click(panel.findViewById(R.id.xuanze_daijia_fangshi))
            val dialog = act.supportFragmentManager.findFragmentByTag(SelectDaijiaListFragment::class.java.name) as Fragment
            val list = dialog.view!!.findViewById<RecyclerView>(R.id.recycler_view_list)
            // Measuring and laying out the RecyclerView creates its child rows, so a row can be
            // tapped by position.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            list.getChildAt(position).performClick()
            click(dialog.view!!.findViewById(R.id.confirm_text))
        }
        choose(1)
        assertEquals(1, tabs().selectedTabPosition)
        assertTrue(panel.findViewById<View>(R.id.daijiao_person_info_text).isShown)
        assertEquals("帮人叫代驾", panel.findViewById<TextView>(R.id.confirm_text).text.toString())
        click(tabs().getTabAt(0)!!.view)
        assertFalse(panel.findViewById<View>(R.id.daijiao_person_info_text).isShown)
        // Choosing 1 and then 0 checks that the dialog can switch back to the first tab, not only
        // away from it.
        choose(1)
        choose(0)
        assertEquals(0, tabs().selectedTabPosition)
        pickEnd("杭州东站")
        // The first tab sends daijiaType 1 to the screen it opens.
        assertEquals(1, shadowOf(act).nextStartedActivity.getIntExtra("daijiaType", 0))
    }
}
