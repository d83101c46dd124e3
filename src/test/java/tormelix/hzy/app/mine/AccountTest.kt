/*
 * Drives the account screens under Robolectric against a backend that setUp resets before each
 * test. The tests cover signing in from the drawer's settings entry, cancelling the account
 * through a confirmation dialog, and the security rows including password change and log-out. Each
 * test builds its activities itself and clicks through the shared click helper. It follows
 * navigation with next, which pops the next started intent and asserts its target class. Results
 * are checked in the UI (toasts, finishing state, drawer texts) and on the backend, by reading the
 * stored user id and calling login directly.
 */
package tormelix.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.getUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.login.LoginDealActivity
import tormelix.hzy.app.visibleTexts

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() {
        // Every test starts from a reset backend, so accounts used below, such as the first
        // account's id 10001 and the second account's password 654321, are not created here and no
        // password change or order leaks between tests.
        TestBackend.fresh()
    }

    private fun click(v: View) {
        // Every click in this class pauses before and after performClick, so work queued by the
        // previous step runs ahead of the click and the click's own handlers run before the next
        // assertion.
        idleFor(600)
        v.performClick()
        idleFor(100)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes and returns the oldest started intent not yet read, so each
        // call checks exactly one navigation; if nothing was started it is null and the !! throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The same intent, extras included, is handed to buildActivity, and setup() takes the new
        // screen through creation to resumed and visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Serves both the login screen and the password-setting screen, which share these view ids;
     * both fields are filled before confirm_text is pressed.
     */
    private fun submit(screen: Activity, phone: String, password: String) {
        screen.findViewById<EditText>(R.id.phone_edit).setText(phone)
        screen.findViewById<EditText>(R.id.password_edit).setText(password)
        click(screen.findViewById(R.id.confirm_text))
    }

    /**
     * Reads 0 while nobody is logged in, which the checks after a failed login, a cancellation and
     * a log-out expect; the first account reads 10001.
     */
    private fun userId() = getUserId(RuntimeEnvironment.getApplication())

    /**
     * Calls the login endpoint directly, bypassing the UI, so a test can see which password the
     * backend accepts right now; blockingFirst waits for the answer.
     */
    private fun login(phone: String, password: String) = BaseRequestUtil.getHttpApi().login(phone, password).blockingFirst()

    @Test
    fun gateOpensLoginAndTheRightPasswordLetsTheScreenOpen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val drawer = main.findViewById<View>(R.id.drawer_content_layout)
        // With no one logged in, the settings row leads to LoginDealActivity; after a successful
        // login the same row opens SettingActivity.
        click(drawer.findViewById(R.id.setting))
        val login = next(main, LoginDealActivity::class.java)

        // A wrong password must keep the id at 0 and leave the screen open, which is why the same
        // screen instance takes the second attempt.
        submit(login, "13800000001", "000000")
        idleUntil { ShadowToast.showedToast("密码错误") }
        assertEquals(0, userId())
        assertFalse(login.isFinishing)

        submit(login, "13800000001", "123456")
        // On success the login screen finishes, and the drawer still attached to main picks up the
        // nickname without being reopened.
        idleUntil { login.isFinishing }
        assertEquals(10001, userId())
        idleUntil { drawer.findViewById<TextView>(R.id.name_text).text == "张三" }
        click(drawer.findViewById(R.id.setting))
        next(main, SettingActivity::class.java)
    }

    @Test
    fun confirmedCancellationLogsOutAndRefusalOrDismissKeepsTheAccount() {
        TestBackend.login()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // An open order is created first so the first confirmed cancellation is refused with the
        // in-progress toast; the numeric id is turned into text for cancelOrder.
        val orderId = BaseRequestUtil.getHttpApi().createOrder("30.27", "120.16", "武林广场", null, "30.29", "120.21", "杭州东站",
            null, 6.0, "10", 0, null, null, null, 0, 0, null, 1, null).blockingFirst().data!!.id.toString()
        // Each answer reopens the dialog: zhuxiao_zhanghao shows ZhuxiaoTipDialogFragment tagged
        // with its class name, and button picks confirm_text or cancel_text inside it.
        fun answer(button: Int) {
            click(setting.findViewById(R.id.zhuxiao_zhanghao))
            val tag = ZhuxiaoTipDialogFragment::class.java.name
            val dialog = setting.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
            click(dialog.dialog!!.findViewById(button))
        }

        answer(R.id.confirm_text)
        idleUntil { ShadowToast.showedToast("您有进行中的订单，不能注销账号") }
        assertEquals(10001, userId())
        assertFalse(setting.isFinishing)

        // With the order cancelled the blocker is gone, so only the dialog choice decides the next
        // two outcomes.
        BaseRequestUtil.getHttpApi().cancelOrder(orderId).blockingFirst()
        answer(R.id.cancel_text)
        // A refusal has no visible result to wait for, so a fixed real-time sleep plus idling
        // gives any request time to land before checking that nothing changed.
        Thread.sleep(500)
        idleFor(100)
        assertEquals(10001, userId())
        assertEquals(200, login("13800000001", "123456").code)
        answer(R.id.confirm_text)
        idleUntil { setting.isFinishing }
        assertEquals(0, userId())
        // After cancellation the backend no longer knows the number, so login answers with the
        // unregistered message.
        assertEquals("该手机号未注册", login("13800000001", "123456").msg)
        // Cancellation restarts MainActivity, whose drawer must now lead with the guest label.
        val main = next(setting, MainActivity::class.java)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        idleFor(100)
        assertEquals("游客", visibleTexts(main.findViewById(R.id.drawer_content_layout)).first())
    }

    @Test
    fun securityRowsOpenTheirScreensAndANewPasswordIsSetBeforeLogOut() {
        TestBackend.login()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each security row opens its own screen, whose first visible text is its title; the
        // password row reuses LoginDealActivity under the title 密码设置.
        click(setting.findViewById(R.id.zhanghaoanquan))
        val security = next(setting, ZhanghaoanquanActivity::class.java)
        click(security.findViewById(R.id.shoujihao_bind))
        assertEquals("手机号绑定", visibleTexts(next(security, BindPhoneTipActivity::class.java).window.decorView).first())
        click(security.findViewById(R.id.disanfang_zh_bind))
        assertEquals("第三方账号绑定", visibleTexts(next(security, BindThirdTipActivity::class.java).window.decorView).first())
        click(security.findViewById(R.id.mimashezhi))
        val password = next(security, LoginDealActivity::class.java)
        assertEquals("密码设置", visibleTexts(password.window.decorView).first())

        // A password for a number other than the logged-in one is refused, and that other
        // account's password stays valid.
        submit(password, "13800000002", "abc123")
        idleUntil { ShadowToast.showedToast("只能设置本人账号的密码") }
        assertFalse(password.isFinishing)
        assertEquals(200, login("13800000002", "654321").code)
        // For the user's own number the new password replaces the old one: 123456 then fails and
        // abc123 succeeds.
        submit(password, "13800000001", "abc123")
        idleUntil { password.isFinishing }
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("密码错误", login("13800000001", "123456").msg)
        assertEquals(200, login("13800000001", "abc123").code)

        // Log-out clears the stored id and restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK;
        // the mask checks only that bit, so other flags don't matter. The account survives and
        // still logs in as 10001.
        click(setting.findViewById(R.id.tuichu_denglu))
        assertEquals(0, userId())
        val restart = shadowOf(setting).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals(10001, login("13800000001", "abc123").data!!.id)
    }
}
