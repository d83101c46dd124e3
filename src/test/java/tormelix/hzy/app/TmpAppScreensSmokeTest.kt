package tormelix.hzy.app

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.EditText
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.clearUserInfo
import hzy.app.networklibrary.util.getUserId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tormelix.hzy.app.common.AppTipDialogFragment
import tormelix.hzy.app.login.LoginDealActivity
import tormelix.hzy.app.main.HujiaodaijiaActivity
import tormelix.hzy.app.main.HujiaodaijiaActivity2
import tormelix.hzy.app.main.KefuPhoneDialogFragment
import tormelix.hzy.app.mine.DjqListActivity
import tormelix.hzy.app.mine.OrderListActivity
import tormelix.hzy.app.mine.SettingActivity
import tormelix.hzy.app.mine.YonghuzhinanListActivity
import tormelix.hzy.app.qrcode.QRCodeActivity

@RunWith(RobolectricTestRunner::class)
class TmpAppScreensSmokeTest {

    private fun login(): Context {
        TestBackend.server
        val act = Robolectric.buildActivity(LoginDealActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.phone_edit).setText("13800000001")
        act.findViewById<EditText>(R.id.password_edit).setText("123456")
        act.findViewById<android.view.View>(R.id.confirm_text).also { idleFor(700) }.performClick()
        idleUntil { act.isFinishing || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(10001, act.getUserId())
        return act
    }

    @Test
    fun mainAndLogin() {
        TestBackend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(1000)
        val texts = visibleTexts(main.window.decorView)
        println("MAIN: $texts")
        
        login()
        idleUntil { visibleTexts(main.window.decorView).contains("张三") }
    }

    @Test
    fun gateAndScreens() {
        TestBackend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        DjqListActivity.newInstance(main, false)
        assertEquals(LoginDealActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        login()
        val djq = Robolectric.buildActivity(DjqListActivity::class.java, Intent().putExtra("isSelect", false)).setup().get()
        idleUntil { visibleTexts(djq.window.decorView).any { it.contains("折") } }
        println("DJQ: " + visibleTexts(djq.window.decorView))
        val ol = Robolectric.buildActivity(OrderListActivity::class.java, Intent().putExtra("tab", 2)).setup().get()
        assertEquals(2, ol.findViewById<ViewPager>(R.id.viewpager).currentItem)
        idleFor(1000)
        println("ORDERS: " + visibleTexts(ol.window.decorView))
        val yh = Robolectric.buildActivity(YonghuzhinanListActivity::class.java).setup().get()
        idleFor(500)
        println("GUIDE: " + visibleTexts(yh.window.decorView))
        val qr = Robolectric.buildActivity(QRCodeActivity::class.java, Intent().putExtra("title", "我的二维码").putExtra("content", "x")).setup().get()
        println("QR: " + visibleTexts(qr.window.decorView))
        val set = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        set.findViewById<android.view.View>(R.id.tuichu_denglu).also { idleFor(700) }.performClick()
        assertEquals(0, set.getUserId())
        assertTrue(set.isFinishing)
    }

    @Test
    fun dialogsAndCallScreens() {
        TestBackend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var confirmed = false
        val tip = AppTipDialogFragment.newInstance("确定删除订单吗?")
        tip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() { confirmed = true }
        }
        tip.show(main.supportFragmentManager, "tip")
        idleFor(100)
        println("TIP: " + visibleTexts(tip.dialog!!.window!!.decorView))
        tip.dialog!!.findViewById<android.view.View>(R.id.confirm_text).also { idleFor(700) }.performClick()
        assertTrue(confirmed)
        var phone = ""
        val kefu = KefuPhoneDialogFragment.newInstance()
        kefu.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) { phone = content }
        }
        kefu.show(main.supportFragmentManager, "kefu")
        idleFor(100)
        kefu.dialog!!.findViewById<android.view.View>(R.id.confirm_text).also { idleFor(700) }.performClick()
        assertEquals("4000000000", phone)

        val start = SearchAddressEvent().apply { addressName = "A"; addressCity = "北京"; latitude = 39.9; longitude = 116.4 }
        val end = SearchAddressEvent().apply { addressName = "B"; addressCity = "北京"; latitude = 39.95; longitude = 116.45 }
        HujiaodaijiaActivity.newInstance(main, start, end, "", "", true)
        val i1 = shadowOf(main).nextStartedActivity
        val h1 = Robolectric.buildActivity(HujiaodaijiaActivity::class.java, i1).setup().get()
        idleFor(1000)
        println("HUJIAO1: " + visibleTexts(h1.window.decorView))
        HujiaodaijiaActivity2.newInstance(main, start, end, "", "", true, "", "139", "赵", 3)
        val i2 = shadowOf(main).nextStartedActivity
        val h2 = Robolectric.buildActivity(HujiaodaijiaActivity2::class.java, i2).setup().get()
        idleFor(1000)
        println("HUJIAO2: " + visibleTexts(h2.window.decorView))
        main.clearUserInfo()
    }
}
