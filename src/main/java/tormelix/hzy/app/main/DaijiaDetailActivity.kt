/*
 * Shows an order's detail screen inside a single-page view pager. newInstance puts the order id
 * and a title into the intent, and onCreate reads them back before calling super. initView then
 * sets the header title and hosts one MainFragment created for that order.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

class DaijiaDetailActivity : AppBaseActivity() {
    private var title = ""
    private var orderId = ""
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<MainFragment>()
    private lateinit var mFragment: MainFragment
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so they are set before anything the base class
        // runs. The !! throws if an extra is missing, which can't happen when the screen is
        // started through newInstance, since it always puts both.
        title = intent.getStringExtra("title")!!
        orderId = intent.getStringExtra("orderId")!!
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }


    private fun initViewpager() {
        mList.clear()
        // The order id goes to MainFragment together with the fixed value 2; the limit below then
        // equals the one page.
        mFragment = MainFragment.newInstance(2, orderId)
        mList.add(mFragment)
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private fun initData() {
    }

    companion object {
        fun newInstance(
            mContext: Context,
            orderId: String,
            title: String = "订单详情"
        ) {
            mContext.startActivity(
                Intent(
                    mContext,
                    DaijiaDetailActivity::class.java
                )
                    .putExtra("title", title)
                    .putExtra("orderId", orderId)
            )
        }
    }
}
