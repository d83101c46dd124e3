/*
 * Exercises the designated-driver payment screens against TestBackend: fare estimates, coupon
 * choice and refusal, cash, Alipay and WeChat payment, and orders paid elsewhere. Every test
 * starts from a fresh, logged-in backend. Most tests first build an ended order with endedOrder,
 * which creates the order through the app's API and then pushes it through the driver actions over
 * plain HTTP. Activities are built by hand from the intents the previous screen recorded. Every
 * wait goes through idleUntil or idleFor, so asynchronous answers can arrive before the
 * assertions.
 */
package tormelix.hzy.app.main

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.view.LayoutHeader
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.mine.DjqDetailActivity
import tormelix.hzy.app.mine.DjqListActivity
import tormelix.hzy.app.wxapi.WXPayEntryActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * Application context, used for intents, for reading activities started outside an activity
     * and for registering a fake Alipay activity with the package manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.fresh()
        TestBackend.login()
    }

    /** A designated-driver order of 10 km and 30 min, ended by the driver: 79 yuan to pay. */
    private fun endedOrder(): String {
        // Blocks on the first answer of the API call and keeps the new order's id; the !! fails
        // the test if the answer carries no data.
        val id = BaseRequestUtil.getHttpApi().createOrder("30.0", "120.0", "起点大厦", null, "30.1", "120.1", "终点广场", null,
            10.0, "30", 1, null, null, null, 0, 0, null, null, null).blockingFirst().data!!.id
        // The four driver actions must go in this order, and each must answer code 200. The end
        // action carries 10000 m and 1800 s, the 10 km and 30 min behind the 79 fare.
        for (action in listOf("accept", "arrive", "start", "end")) {
            val form = "orderId=$id&action=$action&driverId=7&name=" + URLEncoder.encode("王师傅", "UTF-8") + "&distance=10000&duration=1800"
            val c = URL("http://localhost:${TestBackend.server.port}/api/driver/action").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(form.toByteArray()) }
            assertTrue(c.inputStream.use { String(it.readBytes()) }.contains("\"code\":200"))
        }
        return id
    }

    /**
     * Opens the pay screen directly with the order id extra and returns only after the first
     * coupon and the order details are shown.
     */
    private fun payController(id: String) = Robolectric.buildActivity(ZhifuDaijiaActivity::class.java,
        Intent(app, ZhifuDaijiaActivity::class.java).putExtra("orderId", id)).setup().also { awaitCouponAndOrder(it.get()) }

    /** The first usable coupon (9折, at most 20) is applied at once; the order's answer names the driver. */
    private fun awaitCouponAndOrder(pay: Activity) =
        idleUntil { text(pay, R.id.real_price_text) == "71.1" && text(pay, R.id.daijia_text).isNotEmpty() }

    private fun payScreen(id: String) = payController(id).get()

    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Waits 600 ms of looper time before each tap, as pickPanelAddress does.
     */
    private fun click(v: View) {
        idleFor(600)
        v.performClick()
    }

    @Test
    fun estimateShowsTheBackendFareLines() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passes 8000 and 1200, which the screen shows as 8 km and 20 minutes; the asserted lines
        // add up as 18 + 18 + 12 = 48.
        PriceShowActivity.newInstance(host, 0, "", "出行费用", 8000, 1200, 4, 2)
        val carpool = Robolectric.buildActivity(PriceShowActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { text(carpool, R.id.yugu_feiyong_text).isNotEmpty() }
        assertEquals("18.00元", text(carpool, R.id.qibufei_price_text))
        assertEquals("里程费(8公里)", text(carpool, R.id.lichengfei_text))
        assertEquals("18.00元", text(carpool, R.id.lichengfei_money_text))
        assertEquals("时长费(20分钟)", text(carpool, R.id.shichang_time_text))
        assertEquals("12.00元", text(carpool, R.id.shichang_money_text))
        assertEquals("预估费用(未拼成)", text(carpool, R.id.yugu_feiyong_tip_text))
        assertEquals("48.00元", text(carpool, R.id.yugu_feiyong_text))
        // For this estimate the waiting, platform service and return-fee rows stay hidden.
        assertEquals(View.GONE, carpool.findViewById<View>(R.id.dengdai_price_info_layout).visibility)
        assertEquals(View.GONE, carpool.findViewById<View>(R.id.pigntai_fuwufei_layout).visibility)
        assertEquals(View.GONE, carpool.findViewById<View>(R.id.fantufei_info_layout).visibility)
        // The header's right-hand text starts another screen, and only that screen's "content"
        // extra is checked.
        click(carpool.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        assertEquals("合程单", shadowOf(carpool).nextStartedActivity.getStringExtra("content"))

        // A second estimate from the same host, without the last argument, shows the waiting,
        // service and return-fee rows and a 149 total.
        PriceShowActivity.newInstance(host, 0, "", "出行费用", 25000, 2400, 1)
        val daijia = Robolectric.buildActivity(PriceShowActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { text(daijia, R.id.yugu_feiyong_text).isNotEmpty() }
        assertEquals("39.00元", text(daijia, R.id.qibufei_price_text))
        assertEquals("80.00元", text(daijia, R.id.lichengfei_money_text))
        assertEquals("等待费(0分钟)", text(daijia, R.id.dengdai_time_text))
        assertEquals("5.00元", text(daijia, R.id.pingtai_fuwu_money_text))
        assertEquals("返程费", text(daijia, R.id.fantufei_text))
        assertEquals("5.00元", text(daijia, R.id.fantufei_money_text))
        assertEquals(View.GONE, daijia.findViewById<View>(R.id.yuantufei_layout).visibility)
        assertEquals(View.VISIBLE, daijia.findViewById<View>(R.id.pigntai_fuwufei_layout).visibility)
        assertEquals("149.00元", text(daijia, R.id.yugu_feiyong_text))
    }

    @Test
    fun cashPaymentWithChosenCouponCompletesAndOpensOneRating() {
        val id = endedOrder()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HujiaodaijiaActivity2.newInstance(host, null, null, id, "")
        val call = Robolectric.buildActivity(HujiaodaijiaActivity2::class.java, shadowOf(host).nextStartedActivity).setup()
        idleUntil { call.get().findViewById<View>(R.id.zhifu_text).isShown }
        click(call.get().findViewById(R.id.zhifu_text))
        // The pay screen's intent is read from host, the activity that launched the call screen;
        // the call screen is then paused and stopped as if covered.
        val pay = Robolectric.buildActivity(ZhifuDaijiaActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        call.pause().stop()
        awaitCouponAndOrder(pay)
        assertEquals("79元", text(pay, R.id.old_price_text))
        assertEquals("王师傅", text(pay, R.id.daijia_text))
        // The coupon row lists the coupons usable on this order; the second one (8折, at most 15) is chosen.
        click(pay.findViewById(R.id.daijinquan_text))
        val select = shadowOf(pay).nextStartedActivity
        assertEquals(DjqListActivity::class.java.name, select.component!!.className)
        val list = Robolectric.buildActivity(DjqListActivity::class.java, select).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Two coupons apply to this order; the list is measured and laid out by hand so that the
        // second row gets a view holder to tap.
        idleUntil { rv.adapter!!.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        click(rv.findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(list.isFinishing)
        // 64 comes from 79 less 20%: the discount of 15.8 is cut to the 15 cap.
        idleUntil { text(pay, R.id.real_price_text) == "64" }

        click(pay.findViewById(R.id.xianjin_zhifu))
        click(pay.findViewById(R.id.confirm_text))
        idleUntil { pay.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // The backend is read back to check the stored status, payment type and the coupon price
        // actually paid.
        val order = BaseRequestUtil.getHttpApi().orderInfo(id).blockingFirst().data!!
        assertEquals(10, order.status)
        assertEquals(3, order.paymentType)
        assertEquals(64.0, order.actualPaymentSum, 0.001)

        // The call screen underneath finds the order completed and opens the one detail screen.
        call.restart().resume()
        idleUntil { call.get().isFinishing }
        // Drains every activity started from the application context; single fails if the detail
        // screen was started zero times or more than once.
        val next = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component!!.className == DaijiaDetailActivity::class.java.name }
        val detail = Robolectric.buildActivity(DaijiaDetailActivity::class.java, next).setup().get()
        idleUntil { detail.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)?.isShown == true }
        val panel = detail.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
        panel.findViewById<EditText>(R.id.content_edit).setText("很好")
        click(panel.findViewById(R.id.confirm_text))
        // The rating is checked on the backend, polling until the order's isComment turns 1.
        idleUntil { BaseRequestUtil.getHttpApi().orderInfo(id).blockingFirst().data!!.isComment == 1 }
    }

    @Test
    fun alipayAnswersAsItsServiceHereAllows() {
        val id = endedOrder()
        val pay = payScreen(id)
        click(pay.findViewById(R.id.confirm_text))
        // With no app for Alipay the screen only toasts. Registering an activity for the alipays
        // scheme lets the second tap reach the payment call.
        idleUntil { ShadowToast.showedToast("需要安装支付宝应用") }
        // With an Alipay app present the billing stand-in answers unpaid.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.eg.android.AlipayGphone", "Pay"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.eg.android.AlipayGphone", "Pay"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("alipays"); addCategory(Intent.CATEGORY_DEFAULT) })
        click(pay.findViewById(R.id.confirm_text))
        idleUntil { ShadowToast.showedToast("支付失败") }
        // After a failed answer the screen stays open and the order's paymentStatus stays 0.
        assertFalse(pay.isFinishing)
        assertEquals(0, BaseRequestUtil.getHttpApi().orderInfo(id).blockingFirst().data!!.paymentStatus)
    }

    @Test
    fun droppedOrRefusedCouponShowsFullPriceAndPaidOrderCloses() {
        val id = endedOrder()
        val controller = payController(id)
        val pay = controller.get()
        click(pay.findViewById(R.id.daijinquan_text))
        val list = Robolectric.buildActivity(DjqListActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        // Confirming the list with nothing chosen leaves the full 79 and hides the old price.
        click(list.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        assertEquals("79", text(pay, R.id.real_price_text))
        assertEquals(View.GONE, pay.findViewById<View>(R.id.old_price_text).visibility)
        // A car-only coupon does not apply to a designated-driver order.
        EventBus.getDefault().post(DjqDetailActivity.UserCouponEvent().apply { info = CouponListInfoBean().apply { this.id = 1 } })
        idleUntil { ShadowToast.showedToast("该优惠券仅限打车订单使用") }
        assertEquals("79", text(pay, R.id.real_price_text))
        // Paid in another app meanwhile: coming back closes the screen.
        BaseRequestUtil.getHttpApi().payOrder(id, 3, null).blockingFirst()
        controller.pause().resume()
        idleUntil { pay.isFinishing }
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chosenCouponPriceStaysWhenTheScreenComesBackUnpaid() {
        val controller = payController(endedOrder())
        val pay = controller.get()
        // The order's answer after coming back fills the start address again.
        pay.findViewById<TextView>(R.id.chufadi_text).text = ""
        controller.pause().resume()
        idleUntil { text(pay, R.id.chufadi_text).isNotEmpty() }
        assertEquals("71.1", text(pay, R.id.real_price_text))
        assertEquals("79元", text(pay, R.id.old_price_text))
    }

    /** What the WeChat app does with a pay response: opens the app's WXPayEntryActivity with it. */
    private fun wechatAnswers(code: Int, extData: String) {
        // Fills a PayResp with the code and extData and sends it through MMessageActV2 to
        // WXPayEntryActivity. It then runs that activity from the recorded intent, and that
        // activity must finish at once.
        val bundle = Bundle()
        PayResp().apply { errCode = code; this.extData = extData }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            this.bundle = bundle
        })
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(entry.isFinishing)
    }

    @Test
    fun wechatCancelShowsCancelled() {
        val pay = payScreen(endedOrder())
        click(pay.findViewById(R.id.weixin_zhifu))
        click(pay.findViewById(R.id.confirm_text))
        idleUntil { ShadowToast.showedToast("需要安装微信应用") }
        // A response whose extData is not this pay screen's hashCode leaves the last toast
        // unchanged. A response that matches it shows the cancel toast and keeps the screen open.
        wechatAnswers(-2, "another payment")
        idleFor(100)
        assertEquals("需要安装微信应用", ShadowToast.getTextOfLatestToast())
        wechatAnswers(-2, "${pay.hashCode()}")
        idleFor(100)
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
    }
}
