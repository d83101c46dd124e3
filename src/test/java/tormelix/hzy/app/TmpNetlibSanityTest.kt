package tormelix.hzy.app

import android.content.Intent
import android.view.View
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tormelix.hzy.app.main.PriceShowActivity
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class TmpNetlibSanityTest {

    @Test
    fun rules() {
        assertEquals("12.5", AppUtil.formatPrice(12.50))
        assertEquals("12.50", AppUtil.formatPrice(12.5, true))
        assertEquals("100", AppUtil.formatPrice(100.0))
        assertEquals("0", AppUtil.formatPrice(0.0))
        assertEquals("3.33", AppUtil.formatPrice(10 / 3.0))
        assertEquals("4.5", AppUtil.formatPrice(4.5f))
        assertEquals("2", FormatTimeUtil.getMinuteByMs(90_000))
        assertEquals("01:05", FormatTimeUtil.formatTimeMinuteAndSecond(65))
        println("time: " + System.currentTimeMillis().toSumTimeDealSameYear() + " / " + "2001-02-03 04:05:06".toSumTimeDealSameYear())
        assertFalse(AppUtil.isFastClick())
        assertTrue(AppUtil.isFastClick())
        idleFor(600)
        assertFalse(AppUtil.isFastClick())
    }

    @Test
    fun refusedAndDeadBackend() {
        TestBackend.server
        val good = System.getProperty("api.url")
        val act = Robolectric.buildActivity(PriceShowActivity::class.java,
            Intent().putExtra("entryType", 1).putExtra("orderId", "nope").putExtra("title", "t")).setup().get()
        assertTrue(MinganciUtil.isContainMinganci(act, "你个傻逼"))
        assertFalse(MinganciUtil.isContainMinganci(act, "司机很好"))
        idleUntil { visibleTexts(act.window.decorView).contains("点击重试") }
        println("REFUSED: " + visibleTexts(act.window.decorView))

        val dead = ServerSocket(0).use { it.localPort }
        System.setProperty("api.url", "http://localhost:$dead/")
        val act2 = Robolectric.buildActivity(PriceShowActivity::class.java,
            Intent().putExtra("entryType", 0).putExtra("orderId", "").putExtra("title", "t")
                .putExtra("distance", 5000).putExtra("duration", 600)).setup().get()
        idleUntil { visibleTexts(act2.window.decorView).contains("点击重试") }
        println("DEAD: " + visibleTexts(act2.window.decorView))
        System.setProperty("api.url", good)
        act2.findViewById<View>(R.id.base_empty_state_view).performClick()
        idleUntil { act2.findViewById<View>(R.id.base_empty_state_view) == null }
        println("OK: " + visibleTexts(act2.window.decorView))

        var msg: String? = null
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.cancelOrder("nope"), act, act, object : HttpObserver<String>(act) {
            override fun next(t: BaseResponse<String>) { msg = "next" }
            override fun error(errorInfo: String) { msg = errorInfo }
        })
        idleUntil { msg != null }
        println("CANCEL: $msg")

        var ticks = 0
        val timer = TimerUtil(object : TimerUtil.TimerListener { override fun periodTime() { ticks++ } })
        timer.startTimer(act, 1000)
        idleFor(3500)
        timer.cancelTime()
        idleFor(3000)
        assertEquals(3, ticks)
        act.showDialogLoading(true)
        act.showDialogLoading(false)
    }
}
