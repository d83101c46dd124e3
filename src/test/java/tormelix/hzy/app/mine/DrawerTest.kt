/*
 * Checks MainActivity's navigation drawer against a freshly reset backend. The tests cover what it
 * shows for a guest and for a logged-in user, how it reloads after a pull-down or a nickname edit,
 * and where each entry leads. openDrawer builds a new MainActivity on each call and returns it
 * with the drawer content. Clicks pause before and after, and navigation is read from the intents
 * the activity started. Orders created through the HTTP API supply the counts the drawer displays.
 */
package tormelix.hzy.app.mine

import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.Assert.assertEquals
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
import tormelix.hzy.app.gold.JifenscActivity
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.login.LoginDealActivity
import tormelix.hzy.app.main.KefuPhoneDialogFragment
import tormelix.hzy.app.main.YijianfankuiActivity
import tormelix.hzy.app.qrcode.QRCodeActivity
import tormelix.hzy.app.visibleTexts

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    private fun openDrawer(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        return main to main.findViewById(R.id.drawer_content_layout)
    }

    private fun click(v: View) {
        idleFor(600)
        v.performClick()
        idleFor(100)
    }

    /**
     * Creates an order of the given type for the current user; the second check decides which type
     * counts under which drawer label.
     */
    private fun order(type: Int) = BaseRequestUtil.getHttpApi().createOrder("30.27", "120.16", "武林广场", null, "30.29", "120.21",
        "杭州东站", null, 6.0, "10", type, null, "李四", "13900000000", 0, 0, null, 1, null).blockingFirst()

    @Test
    fun showsGuestThenTheUserAndReloadsOnPullAndNicknameChange() {
        val (_, guest) = openDrawer()
        idleFor(500)
        // Before login the first visible text is the guest label and the membership block is GONE.
        assertEquals(listOf("游客"), visibleTexts(guest).take(1))
        assertEquals(View.GONE, guest.findViewById<View>(R.id.vip_info_layout).visibility)

        TestBackend.login()
        // Types 0, 0, 4, 1 and 3 give the counts checked below: the two type-0 orders count as 打车单
        // (2), the type-4 one as 拼车单 (1), and types 1 and 3 together as 代驾单 (2).
        listOf(0, 0, 4, 1, 3).forEach { assertEquals(200, order(it).code) }
        // A new MainActivity is built after login so its drawer loads for the logged-in user.
        val (main, drawer) = openDrawer()
        idleUntil { "张三" in visibleTexts(drawer) }
        val texts = visibleTexts(drawer)
        assertEquals(listOf("张三", "13800000001", "白银会员", "当前经验1500", "升级还需1500经验"), texts.take(5))
        for ((count, kind) in listOf("2" to "打车单", "1" to "拼车单", "2" to "代驾单")) {
            // Each count is the visible text just before its label, so this relies on that order
            // in the layout; kind serves as the assertion message.
            assertEquals(kind, count, texts[texts.indexOf(kind) - 1])
        }

        // The nickname changes on the backend only, so the drawer can show it only after a reload.
        BaseRequestUtil.getHttpApi().updateNickname(10001, "张大").blockingFirst()
        val srl = drawer.findViewById<View>(R.id.srl)
        // A synthetic down, a move 600 px lower and an up on srl form the pull-down the test
        // expects to reload the drawer; all events carry time 0.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f)) {
            srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "张大" }

        // The user info row opens UpdateUserInfoActivity; saving there must update both the drawer
        // still open in main and the backend.
        click(drawer.findViewById(R.id.user_info_layout))
        val edit = Robolectric.buildActivity(UpdateUserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.nickname_edit).setText("张三丰")
        click(edit.findViewById(R.id.confirm_text))
        idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "张三丰" }
        assertEquals("张三丰", BaseRequestUtil.getHttpApi().userInfo(10001).blockingFirst().data!!.nickname)
    }

    @Test
    fun eachEntryOpensItsScreen() {
        val (guestMain, guest) = openDrawer()
        // As a guest, points, settings and vouchers each lead to the login screen instead of their
        // own screens.
        for (id in listOf(R.id.wodejifen, R.id.setting, R.id.daijinquan)) {
            click(guest.findViewById(id))
            assertEquals(LoginDealActivity::class.java.name, shadowOf(guestMain).nextStartedActivity.component!!.className)
        }

        // Another account is logged in here, and a non-empty name shows its data arrived before
        // any click.
        TestBackend.login("13800000003", "111111")
        val (main, drawer) = openDrawer()
        idleUntil { drawer.findViewById<TextView>(R.id.name_text).text.isNotEmpty() }
        // With a user logged in, each entry maps to its screen; wodejifen opens QRCodeActivity.
        val opens = listOf(
            R.id.daijinquan to DjqListActivity::class.java, R.id.wodejifen to QRCodeActivity::class.java,
            R.id.yonghuzhinan to YonghuzhinanListActivity::class.java, R.id.jifenshangcheng to JifenscActivity::class.java,
            R.id.yijianfankui to YijianfankuiActivity::class.java, R.id.setting to SettingActivity::class.java,
            R.id.vip_info_layout to QianbaoMingxiActivity::class.java,
        )
        for ((id, cls) in opens) {
            click(drawer.findViewById(id))
            assertEquals(cls.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // All order entries open OrderListActivity, told apart only by the tab extra: 0 for the
        // whole list and 打车, 1 for 拼车, 2 for 代驾. The -1 default makes a missing extra fail.
        for ((id, tab) in listOf(R.id.wodedingdan to 0, R.id.dachedan_layout to 0, R.id.pinchedan_layout to 1, R.id.daijiadan_layout to 2)) {
            click(drawer.findViewById(id))
            val next = shadowOf(main).nextStartedActivity
            assertEquals(OrderListActivity::class.java.name, next.component!!.className)
            assertEquals(tab, next.getIntExtra("tab", -1))
        }
        // The two recruitment rows start no screen; they only show a toast carrying their title.
        click(drawer.findViewById(R.id.shangjiazhaom))
        assertEquals("商家招募", ShadowToast.getTextOfLatestToast())
        click(drawer.findViewById(R.id.sijizhaom))
        assertEquals("司机招募", ShadowToast.getTextOfLatestToast())

        // The support row opens KefuPhoneDialogFragment, and confirming starts ACTION_DIAL for
        // tel: plus R.string.kefu_phone, so editing that string changes the number dialed.
        click(drawer.findViewById(R.id.kefuzhongxin))
        val dialog = main.supportFragmentManager.findFragmentByTag(KefuPhoneDialogFragment::class.java.name) as KefuPhoneDialogFragment
        click(dialog.dialog!!.findViewById(R.id.confirm_text))
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + main.getString(R.string.kefu_phone), dial.dataString)
    }
}
