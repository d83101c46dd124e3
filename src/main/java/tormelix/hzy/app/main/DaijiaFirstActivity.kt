/*
 * Hosts MainFragment 4 as the only page of a ViewPager. A title and a chosen-driver id arrive
 * through the intent and are read before the base onCreate runs.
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

/**
 * The designated-driver main page: MainFragment 4 (MainDaijiaBotFragment2), under a header only
 * when a title is given.
 */
class DaijiaFirstActivity : AppBaseActivity() {
    companion object {
        /**
         * With the empty default title, the screen opens with no header.
         */
        fun newInstance(mContext: Context, title: String = "", zhidingDriverId: Int = 0) {
            mContext.startActivity(
                Intent(mContext, DaijiaFirstActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("zhidingDriverId", zhidingDriverId)
            )
        }
    }

    private var title = ""

    /**
     * The driver the orders called here are to go to; 0 names none.
     */
    var zhidingDriverId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        val header = findViewById<LayoutHeader>(R.id.layout_header)
        header.setTitle(title)
        header.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        val list = arrayListOf(MainFragment.newInstance(4))
        // With one page, the limit is 1, so the page stays kept.
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(list.size)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, list)
    }
}
