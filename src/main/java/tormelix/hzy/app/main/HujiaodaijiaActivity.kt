package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * The private-car / carpool call screen: a header whose title and bottom line HujiaodjFragment
 * sets, above MainFragment 1.
 */
class HujiaodaijiaActivity : AppBaseActivity() {
    companion object {
        /**
         * The two addresses reach HujiaodjFragment as its sticky HujiaoDaijiaEvent; an empty
         * orderId is a new call, else that order is followed.
         */
        fun newInstance(
            mContext: Context,
            startAddressEvent: SearchAddressEvent?,
            endAddressEvent: SearchAddressEvent?,
            orderId: String?,
            title: String,
            isFromHujiaodj: Boolean = false,
            zhidingDriverId: Int = 0
        ) {
            val event = HujiaodjFragment.HujiaoDaijiaEvent()
            event.startAddressEvent = startAddressEvent
            event.endAddressEvent = endAddressEvent
            EventBusUtil.postSticky(event)
            mContext.startActivity(
                Intent(mContext, HujiaodaijiaActivity::class.java)
                    .putExtra("orderId", orderId ?: "")
                    .putExtra("title", title)
                    .putExtra("isFromHujiaodj", isFromHujiaodj)
                    .putExtra("zhidingDriverId", zhidingDriverId)
            )
        }
    }

    private var title = ""
    private var orderId = ""
    private var isFromHujiaodj = false

    /**
     * The driver the new order is to go to; 0 names none.
     */
    private var zhidingDriverId = 0

    fun getZhidingDriverId(): Int = zhidingDriverId

    fun setZhidingDriverId(zhidingDriverId: Int) {
        this.zhidingDriverId = zhidingDriverId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        orderId = intent.getStringExtra("orderId") ?: ""
        isFromHujiaodj = intent.getBooleanExtra("isFromHujiaodj", false)
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_hujiao

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        setHeaderTitle(title)
        val list = arrayListOf(MainFragment.newInstance(1, orderId, isFromHujiaodj))
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(list.size)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, list)
    }

    fun setHeaderTitle(tip: String) {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(tip)
    }

    fun setHeaderBotTitle(tip: String, visibility: Int = View.VISIBLE) {
        findViewById<TextViewApp>(R.id.header_bot_text).text = tip
        findViewById<TextViewApp>(R.id.header_bot_text).visibility = visibility
    }
}
