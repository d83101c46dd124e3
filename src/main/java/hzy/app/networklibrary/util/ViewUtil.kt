package hzy.app.networklibrary.util

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout

object ViewUtil {

    /** A refreshable list: the list scrolls inside [srl]; loading more only with [isEnableLoadmore]. */
    fun initSrlRecycler(srl: SmartRefreshLayout, recyclerView: View, isEnableLoadmore: Boolean) {
        recyclerView.isNestedScrollingEnabled = true
        srl.setEnableLoadmore(isEnableLoadmore)
    }

    /** A refreshable scrolling page: [isNestedScroll] lets the scroll view pass its scrolls on. */
    fun initSrlNestScroll(srl: SmartRefreshLayout, scrollView: View, isNestedScroll: Boolean, isEnableLoadmore: Boolean) {
        scrollView.isNestedScrollingEnabled = isNestedScroll
        srl.setEnableLoadmore(isEnableLoadmore)
    }
}
