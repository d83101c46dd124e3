/*
 * Tests the main panel of MainActivity against a fresh backend with no user logged in. They cover
 * the destination check on confirm, the bounds of the booking-time picker, and the feedback
 * screen. Helpers tap views with the fast-click window allowed to pass, set the picker's dialog
 * directly, and build each started screen from the intent MainActivity started.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.TestBackend
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainPanelTest {
    @Before
    fun setUp() {
        TestBackend.fresh()
        // Clears any location property an earlier test set, so the panel's start address (武林广场 in
        // these tests) comes from the default.
        System.clearProperty("location")
    }

    private fun click(a: android.app.Activity, id: Int) {
        idleFor(600)
        a.findViewById<View>(id).performClick()
        idleFor(100)
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the call screen the panel started and returns it. */
    private fun openCallScreen(a: MainActivity): HujiaodaijiaActivity {
        // Consumes the most recent started intent, so it must be called right after the tap that
        // started the call screen.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(HujiaodaijiaActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HujiaodaijiaActivity::class.java, intent).setup().get().also { idleFor(500) }
    }

    @Test
    fun confirmRefusesMissingEndAndOpensCallScreenWithBothAddresses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(1000)
        val a = main.get()
        click(a, R.id.confirm_text)
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)

        pickPanelAddress(main, R.id.mudidi_layout, "断桥", "断桥残雪")
        // Discards the intent the address pick started, so that openCallScreen reads the one
        // started by the confirm tap.
        shadowOf(a).nextStartedActivity
        click(a, R.id.confirm_text)
        val call = openCallScreen(a)
        assertEquals("武林广场", text(call, R.id.chufadi_text))
        assertEquals("断桥残雪", text(call, R.id.mudidi_text))
        // With no booked time, the booking tip is hidden.
        assertEquals(View.GONE, call.findViewById<View>(R.id.yuyue_time_text_tip).visibility)
    }

    /** Picks [time] in the booking picker of the panel. */
    private fun pickTime(a: MainActivity, time: Calendar) {
        click(a, R.id.yuyue_jiaoche_text)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<DatePicker>(R.id.picker_date_picker)
            .updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
        dialog.findViewById<TimePicker>(R.id.picker_time_picker).hour = time.get(Calendar.HOUR_OF_DAY)
        dialog.findViewById<TimePicker>(R.id.picker_time_picker).minute = time.get(Calendar.MINUTE)
        dialog.findViewById<View>(R.id.picker_confirm_text).performClick()
        idleFor(100)
    }

    /** Picks [hour]:[minute] on the day [amount] of [field] ahead, past the picker's bound there: the bound is shown. */
    private fun pickPastBound(a: MainActivity, field: Int, amount: Int, hour: Int, minute: Int) {
        fun bound() = Calendar.getInstance().apply { add(field, amount) }.timeInMillis
        // The shown text has only minutes, so the lower bound is rounded down to a whole minute.
        // The upper bound is taken after picking, so it allows for time passing.
        val low = bound() / 60000 * 60000
        pickTime(a, Calendar.getInstance().apply { add(field, amount); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) })
        val shown = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text(a, R.id.yuyue_jiaoche_text))!!.time
        assertTrue(shown in low..bound())
    }

    @Test
    fun bookedTimeIsKeptFromHalfAnHourToTwoDaysAhead() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(1000)
        val a = main.get()
        // 00:00 today is earlier than now plus 30 minutes, and 23:59 two days ahead is later than
        // now plus two days. In each case the picker shows the nearest bound instead.
        pickPastBound(a, Calendar.MINUTE, 30, 0, 0)
        pickPastBound(a, Calendar.DAY_OF_YEAR, 2, 23, 59)

        val later = Calendar.getInstance().apply { add(Calendar.MINUTE, 60) }
        pickTime(a, later)
        val shown = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(later.time)
        // A time one hour ahead lies within the bounds and is shown unchanged.
        assertEquals(shown, text(a, R.id.yuyue_jiaoche_text))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.quxiao_yuyue_text).visibility)

        pickPanelAddress(main, R.id.mudidi_layout, "断桥", "断桥残雪")
        // The call screen shows the same time with ":00" seconds appended.
        assertEquals("$shown:00", text(openCallScreen(a), R.id.yuyue_time_text_tip))

        click(a, R.id.quxiao_yuyue_text)
        // Cancelling the booking empties the time and hides the cancel button.
        assertEquals("", text(a, R.id.yuyue_jiaoche_text))
        assertEquals(View.GONE, a.findViewById<View>(R.id.quxiao_yuyue_text).visibility)
    }

    @Test
    fun feedbackRefusesEmptyTextAndSendsTheTextAsGuest() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(a, R.id.yijianfankui_text)
        val screen = Robolectric.buildActivity(YijianfankuiActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        click(screen, R.id.confirm_text)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // Refused text never reaches the backend.
        assertTrue(TestBackend.server.feedbacks.isEmpty())

        screen.findViewById<TextView>(R.id.content_edit).setText("司机到达提醒再早一点")
        click(screen, R.id.confirm_text)
        idleUntil { screen.isFinishing }
        val sent = TestBackend.server.feedbacks.single()
        // With no one logged in, the feedback is sent with userId 0.
        assertEquals(listOf(0, "司机到达提醒再早一点"), listOf(sent.userId, sent.content))
    }
}
