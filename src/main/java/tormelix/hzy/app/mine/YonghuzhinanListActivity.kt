/*
 * Shows the user guide as two tabs over one pager, each tab holding a guide list fragment built
 * with its own entry type. The fragment list and the title list are parallel, and the tab layout
 * takes its labels from the adapter.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * The user guides in two tabs: 打车 and 代驾.
 */
class YonghuzhinanListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, YonghuzhinanListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.app_activity_tab_viewpager

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("用户指南")
        // The order here must match the titles passed to the adapter: the first fragment is
        // labelled 打车 and the second 代驾.
        val list = arrayListOf(
            YonghuzhinanListFragment.newInstance(YonghuzhinanListFragment.ENTRY_TYPE_CHUXINGDAN),
            YonghuzhinanListFragment.newInstance(YonghuzhinanListFragment.ENTRY_TYPE_DAIJIADAN)
        )
        val viewPager = findViewById<NoSlideViewPager>(R.id.viewpager)
        // The limit equals the page count (2), so both lists stay alive and are not reloaded when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(list.size)
        viewPager.adapter = FragmentAdapter(supportFragmentManager, list, listOf("打车", "代驾"))
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}
