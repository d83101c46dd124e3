/*
 * Tests the order detail screen, DaijiaDetailActivity, on orders that OrderFixtures makes for the
 * logged-in user. The tests cover the price, coupon and driver lines of a completed order, how
 * cancelled and in-progress orders differ, sending a rating with text, stars and a photo, and
 * refusing empty or banned text. detail opens the screen for an order id with the title and id
 * extras, and loaded waits until the status text is filled before anything is read. The UI is
 * compared with the same order read back from the backend through OrderFixtures.info.
 */
package tormelix.hzy.app.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tormelix.hzy.app.R
import tormelix.hzy.app.idleFor
import tormelix.hzy.app.idleUntil
import tormelix.hzy.app.main.DaijiaDetailActivity
import tormelix.hzy.app.main.HujiaodaijiaActivity
import tormelix.hzy.app.star.Star
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class OrderDetailTest {

    @Before
    fun setUp() = OrderFixtures.start()

    private fun detail(id: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DaijiaDetailActivity::class.java)
            .putExtra("title", "订单详情").putExtra("orderId", id)
        return Robolectric.buildActivity(DaijiaDetailActivity::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    private fun Activity.loaded(): Activity = apply { idleUntil { text(R.id.order_status_text).text.isNotEmpty() } }

    private fun Activity.click(id: Int) = click(findViewById(id))

    /**
     * Unlike the click helpers in the other tests, this one pauses only before performClick, so
     * each caller waits with idleUntil or idleFor for what follows.
     */
    private fun click(v: View) {
        idleFor(600)
        v.performClick()
    }

    @Test
    fun completedOrderDetailShowsPaidAmountAndCoupon() {
        // couponId 1 must give a discount, or the struck-through old price and the saving line
        // below would go unchecked; the assertion guards that precondition.
        val id = OrderFixtures.completed(0, couponId = 1)
        val order = OrderFixtures.info(id).data!!
        assertTrue(order.couponSum > 0)

        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        // Tab 0's fragment is found by the tag FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>.
        val rows = list.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:0")!!
            .view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Exactly one row is expected because the backend was reset and this test made a single
        // type-0 order.
        idleUntil { rows.childCount == 1 }
        click(rows.getChildAt(0))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(DaijiaDetailActivity::class.java.name, next.component!!.className)
        val a = Robolectric.buildActivity(DaijiaDetailActivity::class.java, next).setup().get().loaded()

        assertEquals("已完成", a.text(R.id.order_status_text).text)
        // The paid amount is orderSum minus couponSum, passed through the same formatPrice. For
        // example, 30 and 5 compare against formatPrice(25.0), and the old price is
        // formatPrice(30.0) plus 元, drawn with the strike-through flag.
        assertEquals(AppUtil.formatPrice(order.orderSum - order.couponSum), a.text(R.id.real_price_text).text)
        val old = a.text(R.id.old_price_text)
        assertEquals(AppUtil.formatPrice(order.orderSum) + "元", old.text)
        assertTrue(old.isShown && old.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("(已优惠" + AppUtil.formatPrice(order.couponSum) + "元)", a.text(R.id.youhui_tip_text).text)
        // Payment method 3, which OrderFixtures.completed pays with, is shown as cash.
        assertEquals("支付方式：现金", a.text(R.id.zhifufangshi_text).text)
        // Driver name and plate come from the form OrderFixtures.driver posts for each action.
        assertEquals(listOf("王师傅", "浙A12345", "联系司机", "专车单"),
            listOf(R.id.daijia_text, R.id.chepaihao_text, R.id.bodahaoma, R.id.daijia_type_tip_text_detail).map { a.text(it).text.toString() })
        assertTrue(a.findViewById<View>(R.id.pingjia_bot_root_layout).isShown)
        // Clicking the order number copies the raw id, as returned by create, to the clipboard.
        a.click(R.id.dingdanbianhao_text)
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(id, clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("订单编号已复制", ShadowToast.getTextOfLatestToast())

        // a cancelled order hides its payment line; an order in progress reopens its call screen
        val cancelled = OrderFixtures.create(1)
        BaseRequestUtil.getHttpApi().cancelOrder(cancelled).blockingFirst()
        val c = detail(cancelled).loaded()
        assertEquals("已取消", c.text(R.id.order_status_text).text)
        // An unpaid, cancelled order hides both the payment line and the rating panel.
        assertFalse(c.text(R.id.zhifufangshi_text).isShown)
        assertFalse(c.findViewById<View>(R.id.pingjia_bot_root_layout).isShown)
        val going = OrderFixtures.create(0)
        // For an order still waiting, the detail screen starts the call screen and finishes
        // itself, so the test waits for finishing and skips loaded.
        val g = detail(going)
        idleUntil { g.isFinishing }
        assertEquals(HujiaodaijiaActivity::class.java.name, shadowOf(g).nextStartedActivity.component!!.className)
    }

    @Test
    fun ratingIsSentThenShownReadOnly() {
        val id = OrderFixtures.completed(1, couponId = 2)
        val a = detail(id).loaded()
        val edit = a.findViewById<EditText>(R.id.content_edit)
        edit.setText("很准时")
        // The cursor is placed at 0 so the chip text is inserted in front: 服务好 followed by 很准时
        // gives six characters, shown as 6/240.
        edit.setSelection(0)
        click(visibleChip(a, "服务好"))
        assertEquals("服务好很准时", edit.text.toString())
        assertEquals("6/240", a.text(R.id.num_tip_text).text)
        val star = a.findViewById<Star>(R.id.star)
        // Index 3 is the fourth star child, and a lone ACTION_UP one pixel inside it is expected
        // to set the mark to 4.
        val x = star.getChildAt(3).left + 1f
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        assertEquals(4f, star.mark)

        val photos = a.findViewById<ViewGroup>(R.id.layout_photo_select)
        // The first child of the photo layout starts an ACTION_GET_CONTENT pick for a result.
        click(photos.getChildAt(0))
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A small temporary .jpg is returned as the picked content with RESULT_OK, and the layout
        // grows from 1 child to 2.
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(2, photos.childCount)

        a.click(R.id.confirm_text)
        idleUntil { a.findViewById<View>(R.id.pingjia_content_root_layout).isShown }
        assertFalse(a.findViewById<View>(R.id.pingjia_bot_root_layout).isShown)
        assertEquals("服务好很准时", a.text(R.id.pinglun_content_text).text)
        assertEquals(4f, a.findViewById<Star>(R.id.star_content).mark)
        val comment = OrderFixtures.info(id).data!!
        assertEquals(1, comment.isComment)
        assertEquals("服务好很准时", comment.commentInfo.content)
        assertEquals(4.0, comment.commentInfo.score, 0.0)
        assertTrue(comment.commentInfo.photo.startsWith("http://"))

        // reopened, the rated order shows its rating read-only
        val b = detail(id).loaded()
        assertTrue(b.findViewById<View>(R.id.pingjia_content_root_layout).isShown)
        assertFalse(b.findViewById<View>(R.id.pingjia_bot_root_layout).isShown)
        assertEquals("服务好很准时", b.text(R.id.pinglun_content_text).text)
        val readOnly = b.findViewById<Star>(R.id.star_content)
        assertEquals(4f, readOnly.mark)
        // Touching the first star would change an editable Star; the read-only one keeps 4.
        readOnly.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(4f, readOnly.mark)
    }

    /**
     * Finds a chip by the text of its text_item child; first throws when no chip matches.
     */
    private fun visibleChip(a: Activity, text: String): View {
        val chips = a.findViewById<ViewGroup>(R.id.auto_layout)
        return (0 until chips.childCount).map { chips.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_item).text == text }
    }

    @Test
    fun emptyAndBannedTextsAreRefused() {
        val id = OrderFixtures.completed(0)
        val a = detail(id).loaded()
        // Empty text is refused first, then text with a banned word gets its own toast.
        a.click(R.id.confirm_text)
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.content_edit).setText("司机是个混蛋")
        a.click(R.id.confirm_text)
        assertEquals("含有违禁词，请重新输入", ShadowToast.getTextOfLatestToast())
        // After a pause the backend still has isComment 0 and the input panel stays, so neither
        // refusal stored a rating.
        idleFor(600)
        assertEquals(0, OrderFixtures.info(id).data!!.isComment)
        assertTrue(a.findViewById<View>(R.id.pingjia_bot_root_layout).isShown)
    }
}
