/*
 * Reads the title, order id and source flag from the intent, then shows the fragment a subclass
 * supplies as the only ViewPager page. The header methods are public so other code can change the
 * title and the line under it after the screen is built.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * What the two call screens share: a header whose title and bottom line the call fragment sets,
 * above the MainFragment that [mainFragment] gives for the intent's order.
 */
abstract class HujiaoHostActivity : AppBaseActivity() {

    private var title = ""
    /**
     * An empty value, which is also the value when the extra is missing, marks a new call;
     * otherwise it names the order to follow.
     */
    protected var orderId = ""
    protected var isFromHujiaodj = false

    /**
     * Called once, from initView, after onCreate has filled orderId and isFromHujiaodj, so
     * subclasses can pass those into the fragment.
     */
    protected abstract fun mainFragment(): MainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        orderId = intent.getStringExtra("orderId") ?: ""
        isFromHujiaodj = intent.getBooleanExtra("isFromHujiaodj", false)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_hujiao

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    /**
     * The intent's title is shown first; any later setHeaderTitle call replaces it.
     */
    override fun initView() {
        setHeaderTitle(title)
        val list = arrayListOf(mainFragment())
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(list.size)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, list)
    }

    fun setHeaderTitle(tip: String) {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(tip)
    }

    /**
     * The text and the visibility are set together; pass View.GONE to hide the line.
     */
    fun setHeaderBotTitle(tip: String, visibility: Int = View.VISIBLE) {
        findViewById<TextViewApp>(R.id.header_bot_text).text = tip
        findViewById<TextViewApp>(R.id.header_bot_text).visibility = visibility
    }
}
