/*
 * Shows a header titled 分享有礼 above a ViewPager whose only page is FenxiangFragment. It takes no
 * extras.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * The share screen: holds FenxiangFragment.
 */
class FenxiangActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, FenxiangActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("分享有礼")
        val list = arrayListOf(FenxiangFragment.newInstance())
        // The limit equals the page count, 1, so the single page stays kept.
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(list.size)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, list)
    }
}
