/*
 * Holds OrderFixtures, which the order tests share to make orders for the logged-in user and move
 * them through the driver side. It also holds OrdersTest, which checks OrderListActivity: which
 * tab lists which order type, paging after a refresh, and cancelling or deleting after a long
 * press. The fixtures use the app's HTTP API for passenger actions and post forms straight to the
 * backend's driver endpoint for driver actions. The list tests find each tab's fragment by its
 * pager tag, force a layout of its RecyclerView so rows exist, and read every row as its visible
 * texts.
 */
package tormelix.hzy.app.mine

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.EventBusUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.common.AppTipDialogFragment
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.visibleTexts

/** Orders made and moved as the passenger app and the driver side do. */
object OrderFixtures {
    /** Logs 张三 in on a fresh backend; requests then carry his id. */
    fun start() {
        // Runs as setUp in both order test classes, so each test starts on a reset backend with a
        // user logged in.
        TestBackend.fresh()
        TestBackend.login()
    }

    /**
     * Returns the new order's id. Start and end names follow the type, for example type 4 gives
     * 起点4 and 终点4, which the list tests search for. Only type 4 passes 1 as the second-to-last
     * argument, and the other types pass null.
     */
    fun create(type: Int, start: String = "起点$type", booked: String? = null, name: String? = null, tel: String? = null): String =
        BaseRequestUtil.getHttpApi().createOrder(
            "30.250000", "120.150000", start, "杭州市", "30.280000", "120.200000", "终点$type", "杭州市",
            8.0, "20", type, booked, name, tel, 0, 0, null, if (type == 4) 1 else null, "浙江省-杭州市-西湖区"
        ).blockingFirst().data!!.id

    /**
     * Applies each action in the given order as driver 501 with the name and plate the detail test
     * expects. Each answer must contain "code":200, and the raw body serves as the failure
     * message.
     */
    fun driver(orderId: String, vararg actions: String) {
        for (action in actions) {
            val form = FormBody.Builder().add("orderId", orderId).add("action", action).add("driverId", "501")
                .add("lat", "30.25").add("lng", "120.15").add("name", "王师傅").add("carNo", "浙A12345")
                .add("distance", "10000").add("duration", "1200").build()
            val url = "http://localhost:${TestBackend.server.port}/api/driver/action"
            // execute blocks until the backend answers, so one action is done before the next is
            // sent; a new OkHttpClient is built per action.
            val body = OkHttpClient().newCall(Request.Builder().url(url).post(form).build()).execute().body()!!.string()
            assertTrue(body, body.contains("\"code\":200"))
        }
    }

    /** A trip ended and paid in cash, with [couponId] when given. */
    fun completed(type: Int, couponId: Int? = null, start: String = "起点$type"): String {
        // accept, arrive, start and end take the order to its end, then payOrder with method 3
        // must answer 支付成功.
        val id = create(type, start)
        driver(id, "accept", "arrive", "start", "end")
        assertEquals("支付成功", BaseRequestUtil.getHttpApi().payOrder(id, 3, couponId).blockingFirst().msg)
        return id
    }

    /**
     * Returns the whole response, so callers can check code, for example 404 after a delete, as
     * well as data.
     */
    fun info(id: String) = BaseRequestUtil.getHttpApi().orderInfo(id).blockingFirst()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class OrdersTest {

    @Before
    fun setUp() = OrderFixtures.start()

    /**
     * The tab extra chooses the page the list opens on.
     */
    private fun open(tab: Int): OrderListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderListActivity::class.java).putExtra("tab", tab)
        return Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
    }

    private fun page(activity: OrderListActivity, i: Int): RecyclerView {
        val fragment = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$i")!!
        return fragment.view!!.findViewById(R.id.recycler_view)
    }

    private fun rows(list: RecyclerView): List<List<String>> {
        // Measures and lays out the list at 1080 by 6000 by hand so the RecyclerView binds child
        // views for the rows; without this, childCount can stay below itemCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    private fun confirm(activity: OrderListActivity, question: String) {
        // The dialog is found by its class-name tag, and its text must contain the question before
        // confirm_text is clicked after a pause.
        val dialog = activity.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment
        assertTrue(visibleTexts(dialog.mView).contains(question))
        idleFor(600)
        dialog.mView.findViewById<View>(R.id.confirm_text).performClick()
    }

    @Test
    fun eachTabListsOnlyItsKind() {
        // Four waiting orders of types 0, 4, 1 and 3 plus one completed type-0 order.
        OrderFixtures.create(0)
        OrderFixtures.create(4)
        OrderFixtures.create(1)
        OrderFixtures.create(3, name = "李雷", tel = "13900000009")
        val paid = OrderFixtures.completed(0, start = "已付起点")
        val sum = OrderFixtures.info(paid).data!!.orderSum

        // Tab 2 lists types 1 and 3, the type-3 order made later coming first, so rows run newest
        // first.
        val activity = open(2)
        idleUntil { page(activity, 2).adapter!!.itemCount == 2 }
        val daijia = rows(page(activity, 2))
        assertTrue(daijia.all { it.contains("代驾单") })
        assertTrue(daijia[0].contains("乘客信息：13900000009 李雷"))
        assertTrue(daijia[1].containsAll(listOf("待接单", "起点1", "终点1")))

        for ((tab, label) in listOf(0 to "打车", 1 to "拼车")) {
            idleFor(600)
            // Each tab is chosen by clicking its label, then the loop waits until that page holds
            // rows; ?: 0 covers a page with no adapter attached yet.
            tab(activity, label).performClick()
            idleUntil { page(activity, tab).adapter?.itemCount ?: 0 > 0 }
        }
        val dache = rows(page(activity, 0))
        assertEquals(2, dache.size)
        assertTrue(dache.all { it.contains("专车单") })
        // The amount is matched as plain text without trailing zeros, for example 30.0 becomes 30
        // and 26.50 becomes 26.5.
        assertTrue(dache[0].containsAll(listOf("已完成", "已付起点", sum.toBigDecimal().stripTrailingZeros().toPlainString())))
        assertTrue(dache[1].containsAll(listOf("待接单", "起点0")))
        val pinche = rows(page(activity, 1))
        // Tab 1 holds only the type-4 order, labelled 合程单.
        assertEquals(listOf(true), pinche.map { it.contains("合程单") && it.contains("起点4") })
    }

    @Test
    fun loadMoreAfterARefreshFollowsTheRowsHeld() {
        // With 25 orders the first load shows 10 rows.
        repeat(25) { OrderFixtures.create(0) }
        val activity = open(0)
        val list = page(activity, 0)
        idleUntil { list.adapter!!.itemCount == 10 }
        // The refresh is expected to reload as many rows as were held, giving 20 rather than
        // dropping back to 10.
        EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
        idleUntil { list.adapter!!.itemCount == 20 }
        val srl = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:0")!!
            .view!!.findViewById<SmartRefreshLayout>(R.id.srl)
        // The next load must bring exactly the remaining 5 with no duplicates, and once all 25 are
        // held autoLoadmore returns false.
        assertTrue(srl.autoLoadmore())
        idleUntil { list.adapter!!.itemCount >= 25 }
        assertEquals(25, list.adapter!!.itemCount)
        assertFalse(srl.autoLoadmore())
    }

    /**
     * The label must belong to a direct TextView child of tab_layout; first throws otherwise.
     */
    private fun tab(activity: OrderListActivity, text: String): View {
        val tabs = activity.findViewById<ViewGroup>(R.id.tab_layout)
        return (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it is TextView && it.text == text }
    }

    @Test
    fun confirmedCancelAndDeleteChangeBackendAndList() {
        // Three type-0 orders in different states: completed, driver arrived at the start, and
        // still waiting.
        val done = OrderFixtures.completed(0, start = "完成单")
        val arrived = OrderFixtures.create(0, "到达单")
        OrderFixtures.driver(arrived, "accept", "arrive")
        val waiting = OrderFixtures.create(0, "等待单")

        val activity = open(0)
        val list = page(activity, 0)
        idleUntil { list.adapter!!.itemCount == 3 }
        // Newest first: waiting in row 0, arrived in row 1, completed in row 2.
        assertTrue(rows(list)[0].containsAll(listOf("待接单", "等待单")))

        // a driver at the start: neither cancel nor delete is offered
        list.getChildAt(1).performLongClick()
        assertNull(activity.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name))

        list.getChildAt(0).performLongClick()
        // A long press on a waiting order offers cancel; once confirmed, the backend status must
        // become 11 and the same row must show 已取消.
        idleFor(10)
        confirm(activity, "确定取消订单吗?")
        idleUntil { OrderFixtures.info(waiting).data!!.status == 11 && rows(list)[0].contains("已取消") }

        idleFor(600)
        // Row 2 is the completed order, which offers delete; afterwards the list shrinks to 2 and
        // the backend answers 404 for it.
        list.getChildAt(2).performLongClick()
        idleFor(10)
        confirm(activity, "确定删除订单吗?")
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(404, OrderFixtures.info(done).code)
        idleFor(600)
        assertFalse(rows(list).flatten().contains("完成单"))

        // the list reloads from the backend on RefreshOrderEvent and shows the same state
        EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
        idleFor(100)
        idleUntil { rows(list).size == 2 }
        // After a reload the cancelled order and the arrived one, shown as 进行中, remain in that
        // order.
        assertEquals(listOf("已取消", "进行中"), rows(list).map { it.first { t -> t == "已取消" || t == "进行中" } })
    }
}
