/*
 * Opens the one-tap ride screen and hosts it as a single page. newInstance first checks
 * isNoLoginToLogin() on the caller. It may post the starting address as a sticky event for
 * DacheYijianFragment to pick up, then starts this activity. initView hides the shared header,
 * switches to full-screen immersion and fills the view pager with one DacheYijianFragment.
 */
package tormelix.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.util.isNoLoginToLogin

class DacheYijianActivity : AppBaseActivity() {
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    companion object {
        fun newInstance(
            mContext: BaseActivity,
            startAddressEvent: SearchAddressEvent?
        ) {
            // Nothing happens, not even the sticky post, unless isNoLoginToLogin() returns true.
            // The address is posted sticky so that a subscriber registering after this call, such
            // as the fragment's sticky handler, still receives it. A null address posts nothing.
            if (mContext.isNoLoginToLogin()) {
                startAddressEvent?.let {
                    val event = DacheYijianFragment.DacheYijianInfoEvent()
                    event.startAddressEvent = startAddressEvent
                    EventBusUtil.postSticky(event)
                }
                mContext.startActivity(Intent(mContext, DacheYijianActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, imgWhite = true, imgMode = true)
        // The fragment pushes its own top view below the status bar, so the shared header from
        // common_activity_viewpager is hidden.
        findViewById<LayoutHeader>(R.id.layout_header).visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        val fragment = DacheYijianFragment.newInstance()
        mList.add(fragment)
        // The limit equals the page count, here 1, so the single page is kept rather than
        // recreated.
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }
}
