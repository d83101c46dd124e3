/*
 * Runs the ride flows on the passenger screen against TestBackend while the test plays the driver:
 * each driver step is a form POST to the backend's driver action endpoint. openRide reaches
 * HujiaodaijiaActivity as a user would, by picking an end address from the main panel. createOrder
 * then places the order and reads its id from the inner HujiaodjFragment. After each driver step
 * the tests let 10 s of looper time pass, then wait for the screen's visible texts to show the new
 * stage. They also cross-check the screen against orderInfo from the app's API.
 */
package tormelix.hzy.app.main

import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.visibleTexts
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class RideTest {
    /**
     * A getter, so each use asks BaseRequestUtil for the API again.
     */
    private val api get() = BaseRequestUtil.getHttpApi()

    @Before
    fun setUp() {
        TestBackend.fresh()
        TestBackend.login()
        System.clearProperty("location")
    }

    /** The driver side: POST api/driver/action for driver 501. */
    private fun driver(orderId: String, action: String, vararg extra: Pair<String, Any>) {
        // Fixed fields for driver 501 and a position come first, then the extras; each value is
        // turned to text and URL-encoded, so names and numbers travel the same way.
        val form = (listOf("orderId" to orderId, "action" to action, "driverId" to 501, "lat" to 30.27, "lng" to 120.16) + extra)
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL("http://localhost:${TestBackend.server.port}/api/driver/action").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        val body = c.inputStream.bufferedReader().readText()
        // check throws IllegalStateException with the response body as its message when the
        // backend does not answer code 200.
        check(body.contains("\"code\":200")) { body }
    }

    private fun click(v: View) {
        idleFor(600)
        v.performClick()
        // The 1 ms idle after the tap runs work that the click posted to the looper.
        idleFor(1)
    }

    private fun texts(a: android.app.Activity) = visibleTexts(a.window.decorView)

    /** From the main panel: the end picked through the search screen opens the ride screen. */
    private fun openRide(): HujiaodaijiaActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(1000)
        click(main.findViewById(R.id.mudidi_layout))
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.search_edit).setText("东站")
        idleFor(500)
        // Takes the first result for the keyword rather than a row chosen by name.
        shadowOf(search.findViewById<ListView>(R.id.address_list)).performItemClick(0)
        idleFor(500)
        val ride = Robolectric.buildActivity(HujiaodaijiaActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The estimate shows "--" until the price answer arrives, so the returned ride screen is
        // ready to order.
        idleUntil { ride.findViewById<TextView>(R.id.yuji_price_text).text != "--" }
        return ride
    }

    private fun fragment(a: HujiaodaijiaActivity) =
        a.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as HujiaodjFragment

    private fun createOrder(a: HujiaodaijiaActivity): String {
        click(a.findViewById(R.id.confirm_text))
        idleUntil { texts(a).contains("等待接单") }
        return fragment(a).orderId
    }

    @Test
    fun privateCarRideFollowsTheDriver() {
        val a = openRide()
        val id = createOrder(a)
        assertTrue(a.findViewById<View>(R.id.dengdai_jiedan_root_layout).isShown)
        assertEquals(0, api.orderInfo(id).blockingFirst().data!!.type)

        driver(id, "accept", "name" to "王师傅", "tel" to "13900000000", "carNo" to "浙A12345", "carColor" to "白色", "carModel" to "大众")
        // 10 s of looper time lets the screen notice the accepted order before the wait for its
        // stage text.
        idleFor(10_000)
        idleUntil { texts(a).contains("等待司机") }
        assertTrue(texts(a).containsAll(listOf("王师傅", "浙A12345", "白色·大众", "1单")))
        click(a.findViewById(R.id.bodahaoma))
        // The call button dials the tel value sent with the accept action.
        assertEquals("tel:13900000000", shadowOf(a).nextStartedActivity.data.toString())

        driver(id, "arrive")
        driver(id, "start")
        idleFor(10_000)
        idleUntil { texts(a).contains("行程开始") }
        // Once the trip has started, the cancel button is no longer shown.
        assertTrue(!a.findViewById<View>(R.id.quxiao_text).isShown)

        driver(id, "end", "distance" to 5200, "duration" to 900)
        idleFor(10_000)
        idleUntil { texts(a).contains("行程结束") }
        val sum = AppUtil.formatPrice(api.orderInfo(id).blockingFirst().data!!.orderSum)
        // The screen shows the order sum formatted by AppUtil.formatPrice, the same value the
        // backend holds.
        assertEquals(sum, a.findViewById<TextView>(R.id.money_tip_text).text.toString())
        click(a.findViewById(R.id.zhifu_text))
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(ZhifuDaijiaActivity::class.java.name, pay.component!!.className)

        // Paying through the API, not through the pay screen, is enough for the ride screen to
        // close and open the detail screen.
        api.payOrder(id, 3, null).blockingFirst()
        idleFor(10_000)
        idleUntil { a.isFinishing }
        assertEquals(DaijiaDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun confirmedCancelWhileWaitingCancelsTheOrder() {
        val a = openRide()
        val id = createOrder(a)
        click(a.findViewById(R.id.quxiao_text_dengdai))
        // The cancel tap must show exactly one DialogFragment in the order fragment; single fails
        // otherwise.
        val dialog = fragment(a).childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        click(dialog.dialog!!.window!!.decorView.findViewById(R.id.confirm_text))
        idleUntil { texts(a).contains("重新打车") }
        assertEquals(11, api.orderInfo(id).blockingFirst().data!!.status)
        assertTrue(texts(a).contains("行程已取消"))
        click(a.findViewById(R.id.confirm_text_cancel))
        assertTrue(a.isFinishing)
    }

    @Test
    fun cancelOfferedWhileTheDriverWaitsAtTheStartCancels() {
        val a = openRide()
        val id = createOrder(a)
        driver(id, "accept", "name" to "王师傅")
        driver(id, "arrive")
        idleFor(10_000)
        idleUntil { texts(a).contains("行程等待") }
        click(a.findViewById(R.id.quxiao_text))
        val dialog = fragment(a).childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        click(dialog.dialog!!.window!!.decorView.findViewById(R.id.confirm_text))
        idleUntil { texts(a).contains("重新打车") }
        assertEquals(11, api.orderInfo(id).blockingFirst().data!!.status)
    }

    @Test
    fun oneClickRideCreatesAnOrderWithOnlyAStart() {
        // Built without an intent, this screen has no start address, so confirming only toasts.
        val empty = Robolectric.buildActivity(DacheYijianActivity::class.java).setup().get()
        click(empty.findViewById(R.id.confirm_text))
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(1000)
        click(main.findViewById(R.id.zhulaodache_img))
        val d = Robolectric.buildActivity(DacheYijianActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleFor(500)
        click(d.findViewById(R.id.confirm_text))
        // The ride screen is started after the order is created asynchronously, so the test waits
        // until a started intent is recorded.
        idleUntil { shadowOf(d).peekNextStartedActivity() != null }
        val ride = shadowOf(d).nextStartedActivity
        assertEquals(HujiaodaijiaActivity::class.java.name, ride.component!!.className)
        val order = api.orderInfo(ride.getStringExtra("orderId")!!).blockingFirst().data!!
        assertEquals(d.findViewById<TextView>(R.id.chufadi_text).text.toString(), order.orderDetail.startAddr)
        // The one-click order stores only the start; its end address is empty.
        assertEquals("", order.orderDetail.endAddr)
        assertEquals(0, order.status)
    }

    @Test
    fun carpoolEstimateUsesTheSeatsAndKeepsTheLastSeat() {
        val a = openRide()
        val f = fragment(a)
        val price = a.findViewById<TextView>(R.id.yuji_price_text)
        // The expected prices come from the same estimate API, with distance in km and the
        // duration converted by FormatTimeUtil. One and two seats must differ, or the price checks
        // below could not tell them apart.
        fun estimate(seats: Int) = AppUtil.formatPrice(api.yuguOrderPriceChuxing(f.distance / 1000.0,
            FormatTimeUtil.getMinuteByMs(f.duration * 1000), null, 4, seats).blockingFirst().data!!.orderSum)
        val one = estimate(1)
        val two = estimate(2)
        assertNotEquals(one, two)

        click(a.findViewById(R.id.pinche_select_text))
        idleUntil { price.text.toString() == one }
        val seats = a.findViewById<RecyclerView>(R.id.recycler_view_zuowei)
        // Seat rows are tapped by their child index in the seat RecyclerView.
        click(seats.getChildAt(1))
        idleUntil { price.text.toString() == two }
        click(seats.getChildAt(0))
        idleUntil { price.text.toString() == one }
        click(seats.getChildAt(1))
        idleFor(1000)
        assertEquals(listOf(false, true, false, false), f.mList.map { it.isSelectBase })
        assertEquals(one, price.text.toString())

        click(seats.getChildAt(3))
        // The created order is read back to check type 4, two passengers and the two-seat
        // estimate.
        val order = api.orderInfo(createOrder(a)).blockingFirst().data!!
        assertEquals(4, order.type)
        assertEquals(2, order.orderDetail.userNum)
        assertEquals(two, AppUtil.formatPrice(order.orderSum))
    }
}
