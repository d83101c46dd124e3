package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages over a list of fragments, with an optional title per page.
 */
open class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val mList: List<Fragment>,
    private val mTitles: List<String> = emptyList()
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = mList[position]

    override fun getCount(): Int = mList.size

    override fun getPageTitle(position: Int): CharSequence? = mTitles.getOrNull(position)
}
