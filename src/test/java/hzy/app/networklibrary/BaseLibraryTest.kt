/*
 * Unit tests for the shared library's helpers: order status and payment rules, price and time
 * formatting, the fast-click guard and the banned-word check. The last test drives DjqListActivity
 * against the in-process backend. It covers a request the backend refuses, a stopped backend, and
 * a retry once the backend is back.
 */
package hzy.app.networklibrary

import android.content.Intent
import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.toYearMonthDayVip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.mine.DjqListActivity
import tormelix.hzy.app.visibleTexts
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {

    /**
     * Builds an order with only the fields the status rules read. The defaults stand for a ride
     * order with no payment type and an unpaid status.
     */
    private fun order(status: Int, type: Int = 0, paymentType: Int = -1, paymentStatus: Int = 0) =
        OrderInfoBean().also { it.status = status; it.type = type; it.paymentType = paymentType; it.paymentStatus = paymentStatus }

    @Test
    fun orderStatusAndPaymentRules() {
        // status -> in progress, waiting for accept, to settle, completed, cancelled, can cancel, can delete, text
        val table = mapOf(
            0 to "TTFFFTF等待接单", 1 to "TFFFFTF等待司机", 2 to "TFFFFFF行程等待", 3 to "TFFFFFF行程开始",
            4 to "TFTFFFF待支付", 10 to "FFFTFFT已完成", 11 to "FFFFTFT已取消"
        )
        for ((status, want) in table) {
            val o = order(status)
            val got = listOf(OrderUtil.isOrderJinxingz(o), OrderUtil.isDaijiedanOrder(o), OrderUtil.isDaijiesuanOrder(o),
                OrderUtil.isCompletedOrder(o), OrderUtil.isCanceledOrder(o), OrderUtil.isCanCancelOrder(o),
                OrderUtil.isCanDeleteOrder(o)).joinToString("") { if (it) "T" else "F" } + OrderUtil.getOrderStatusTipText(o)
            assertEquals("status $status", want, got)
        }
        // Type 2 changes only the text for status 1: 等待司机 becomes 等待代驾.
        assertEquals("等待代驾", OrderUtil.getOrderStatusTipText(order(1, type = 2)))
        // Payment types 0 to 3 each have a label, and type 4 has none, so its text is empty.
        assertEquals(listOf("支付宝", "微信", "余额", "现金", ""), (0..4).map { OrderUtil.getPaymentTypeTipText(order(10, paymentType = it)) })
        assertEquals("已支付", OrderUtil.getPaymentStatusTipText(order(10, paymentStatus = 1)))
        assertEquals("未支付", OrderUtil.getPaymentStatusTipText(order(4, paymentStatus = 0)))
    }

    @Test
    fun formatPrice() {
        // Trailing zeros are dropped and values are rounded to two decimals. 0.1 + 0.2 is slightly
        // above 0.3 as a double, yet it prints as "0.3". 3.456 rounds up to "3.46".
        assertEquals("12.5", AppUtil.formatPrice(12.50))
        assertEquals("42", AppUtil.formatPrice(50.0 - 8.0))
        assertEquals("0.3", AppUtil.formatPrice(0.1 + 0.2))
        assertEquals("3.46", AppUtil.formatPrice(3.456))
        assertEquals("100", AppUtil.formatPrice(100))
        assertEquals("4.5", AppUtil.formatPrice(4.5f))
        assertEquals("0", AppUtil.formatPrice(0.0))
        // With the second argument true, two decimals are always kept, even for whole numbers: 42
        // prints as "42.00".
        assertEquals("12.50", AppUtil.formatPrice(12.5, true))
        assertEquals("42.00", AppUtil.formatPrice(42, true))
        assertEquals("0.30", AppUtil.formatPrice(0.1 + 0.2, true))
    }

    @Test
    fun timeAndDateFormats() {
        // A partial minute rounds up: 90 s gives "2". Exactly 60 s gives "1".
        assertEquals("2", FormatTimeUtil.getMinuteByMs(90 * 1000))
        assertEquals("1", FormatTimeUtil.getMinuteByMs(60 * 1000))
        assertEquals("0", FormatTimeUtil.getMinuteByMs(0))
        assertEquals("01:05", FormatTimeUtil.formatTimeMinuteAndSecond(65))
        assertEquals("00:00", FormatTimeUtil.formatTimeMinuteAndSecond(0))
        // An hour part appears only when there is one: 3725 s is 1 h 2 min 5 s, shown as
        // "1:02:05".
        assertEquals("1:02:05", FormatTimeUtil.formatTimeMinuteAndSecond(3725))

        // A date in the current year drops the year. Dates from other years keep it. Both
        // millisecond and string inputs are checked.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val thisYear = Calendar.getInstance().apply { clear(); set(year, Calendar.MARCH, 5, 8, 30, 0) }.timeInMillis
        val before = Calendar.getInstance().apply { clear(); set(2020, Calendar.NOVEMBER, 25, 19, 7, 0) }.timeInMillis
        assertEquals("03-05 08:30", thisYear.toSumTimeDealSameYear())
        assertEquals("2020-11-25 19:07", before.toSumTimeDealSameYear())
        assertEquals("03-05 08:30", "$year-03-05 08:30:00".toSumTimeDealSameYear())
        assertEquals("2020-11-25 19:07", "2020-11-25 19:07:00".toSumTimeDealSameYear())
        // Zero and null both give an empty string rather than an epoch date.
        assertEquals("", 0L.toSumTimeDealSameYear())
        assertEquals("", (null as String?).toSumTimeDealSameYear())
        assertEquals("2020-11-25", before.toYearMonthDayVip())
        assertEquals("$year-03-05", thisYear.toYearMonthDayVip())
        assertEquals("", 0L.toYearMonthDayVip())
    }

    @Test
    fun fastClickAndBannedWords() {
        AppUtil.isFastClick() // settles whatever click an earlier test left behind
        // After 600 ms the next click counts as a new one. Only 300 ms later, a second click is
        // reported as too fast.
        idleFor(600)
        assertFalse(AppUtil.isFastClick())
        idleFor(300)
        assertTrue(AppUtil.isFastClick())
        idleFor(600)
        assertFalse(AppUtil.isFastClick())

        val context = RuntimeEnvironment.getApplication()
        assertTrue(MinganciUtil.isContainMinganci(context, "司机真是个王八蛋啊"))
        // Upper-case English is matched as well as Chinese text.
        assertTrue(MinganciUtil.isContainMinganci(context, "What the FUCK"))
        assertFalse(MinganciUtil.isContainMinganci(context, "司机技术好，服务好"))
        // Empty text contains no banned word.
        assertFalse(MinganciUtil.isContainMinganci(context, ""))
    }

    @Test
    fun refusedRequestAndDeadBackendWithRetry() {
        TestBackend.fresh()
        TestBackend.login()
        val app = RuntimeEnvironment.getApplication()

        // The backend refuses (no such order): its message reaches error() and the error state.
        val refused = Robolectric.buildActivity(DjqListActivity::class.java,
            Intent(app, DjqListActivity::class.java).putExtra("isSelect", true).putExtra("orderId", "nope")).setup().get()
        idleUntil { visibleTexts(refused.getEmptyLayout()).contains("订单不存在") }
        assertTrue(visibleTexts(refused.getEmptyLayout()).contains("点击重试"))

        // A dead backend: the error state inside the empty layout, the list hidden.
        TestBackend.server.stop()
        val activity = Robolectric.buildActivity(DjqListActivity::class.java).setup().get()
        val empty = activity.getEmptyLayout()
        idleUntil { visibleTexts(empty).contains("网络连接失败，请检查网络") }
        val state = activity.findViewById<View>(R.id.base_empty_state_view)
        // The error state is placed inside the activity's empty layout, not elsewhere in the
        // window.
        assertTrue(state.parent === empty)
        assertFalse(activity.findViewById<View>(R.id.recycler_view).isShown)

        // Retry calls retry(): loading at once, then the coupons of the live backend.
        TestBackend.fresh()
        // Tapping the error state first shows the loading text. The coupons arrive only after the
        // new backend answers.
        state.performClick()
        assertTrue(visibleTexts(empty).contains("加载中..."))
        idleUntil { visibleTexts(empty).contains("打车8.5折券") }
        assertTrue(activity.findViewById<View>(R.id.recycler_view).isShown)
        // Once data has loaded, the state view is removed from the hierarchy, not just hidden.
        assertEquals(null, activity.findViewById<View>(R.id.base_empty_state_view))
    }
}
