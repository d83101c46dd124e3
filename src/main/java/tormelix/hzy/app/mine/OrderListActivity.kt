/*
 * Shows three OrderListFragment pages in a non-swiping pager with matching tabs, opening on the
 * tab the caller asks for.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * The user's orders in three tabs: 打车, 拼车 and 代驾, each an OrderListFragment of its kind.
 */
class OrderListActivity : AppBaseActivity() {
    companion object {
        /**
         * [tab] is the tab shown first: 0 打车, 1 拼车, 2 代驾.
         */
        fun newInstance(mContext: Context, tab: Int = 0) {
            mContext.startActivity(Intent(mContext, OrderListActivity::class.java).putExtra("tab", tab))
        }
    }

    private var tab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so it is set before anything the base class runs during it.
        tab = intent.getIntExtra("tab", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_tab_viewpager

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("我的订单")
        val list = arrayListOf(
            OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_CHUXINGDAN),
            OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_PINCHEDAN),
            OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_DAIJIADAN)
        )
        val viewPager = findViewById<NoSlideViewPager>(R.id.viewpager)
        // A limit equal to the page count keeps all three pages alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(list.size)
        // The titles are matched to the fragments by position, so both lists must stay in the same
        // order.
        viewPager.adapter = FragmentAdapter(supportFragmentManager, list, listOf("打车", "拼车", "代驾"))
        // ViewPager clamps an out-of-range tab to the nearest page, so 5 opens 代驾.
        viewPager.currentItem = tab
        // Linked after the adapter and current item are set, so the tabs take their titles and
        // selection from the pager.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}
