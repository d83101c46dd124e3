/*
 * Draws a row of equal-width tabs and a short line under the selected tab, and can keep that
 * selection in step with a ViewPager. Tabs are built from TextView children when the layout
 * inflates, from addTab, or from a pager's adapter, and each one is appended to tabs with its
 * index as its position. All selection changes go through selectTab. selectTab updates selectedTab
 * and the TextView selected flags, turns the pager if one is set, calls the listener and redraws.
 * dispatchDraw reads selectedTab to place the line, so it needs no state of its own.
 */
package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import tormelix.hzy.app.R

/**
 * A horizontal strip of tabs of equal width with a line under the selected one.
 * Tabs come from TextViews written inside the tag in the layout, from [addTab], or from the page
 * titles of a ViewPager given to [setupWithViewPager]. The first tab starts selected.
 */
open class XTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Pairs a tab's TextView with its owning layout, so a click or select() goes back through the
     * owner's selectTab.
     */
    class Tab internal constructor(private val parent: XTabLayout, val view: TextView) {
        /**
         * Set by registerTab to the tab's index in tabs, and -1 until then; selectTab compares it
         * with the pager's current item.
         */
        var position = -1
            internal set

        fun setText(text: CharSequence?): Tab {
            view.text = text
            return this
        }

        fun select() {
            parent.selectTab(this)
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    /**
     * Kept in add order, so each tab's index here equals its position.
     */
    private val tabs = ArrayList<Tab>()
    private var selectedTab: Tab? = null
    private var onTabSelectedListener: OnTabSelectedListener? = null
    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Converted to pixels once, when the view is built; for example, at density 3 it is 6 px.
     */
    private val indicatorHeight = dp(2f)

    init {
        orientation = HORIZONTAL
        indicatorPaint.color = resources.getColor(R.color.base_tab_indicator)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                // Only the first TextView found is selected, because tabs is empty only for that
                // one; other child types are skipped. These children are already in the layout, so
                // they keep their XML layout params.
                registerTab(Tab(this, child), tabs.isEmpty())
            }
        }
    }

    /**
     * Falls back to -1 when nothing is selected, such as after removeAllTabs.
     */
    val selectedTabPosition: Int
        get() = selectedTab?.position ?: -1

    fun newTab(): Tab {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        textView.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(resources.getColor(R.color.base_tab_text_selected), resources.getColor(R.color.base_tab_text_normal))
            )
        )
        return Tab(this, textView)
    }

    @JvmOverloads
    fun addTab(tab: Tab, setSelected: Boolean = tabs.isEmpty()) {
        addView(tab.view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        registerTab(tab, setSelected)
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    /**
     * Clears the selection without calling onTabUnselected. Tab views that came from the layout
     * XML are removed too.
     */
    fun removeAllTabs() {
        for (tab in tabs) {
            removeView(tab.view)
        }
        tabs.clear()
        selectedTab = null
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        onTabSelectedListener = listener
    }

    /**
     * One tab per page of the pager's adapter, titled with its page title; selecting a tab turns the
     * page and turning the page selects its tab.
     */
    fun setupWithViewPager(pager: ViewPager?) {
        // The old pager loses its listener before the new one is stored, so a pager that is
        // replaced no longer drives this layout. Passing null only detaches; the existing tabs
        // stay.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        viewPager = pager
        pageChangeListener = null
        if (pager == null) {
            return
        }
        removeAllTabs()
        val adapter = pager.adapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                // Added unselected, so only the tab at the pager's current item is selected next;
                // with a null adapter there are no tabs, and getTabAt returns null.
                addTab(newTab().setText(adapter.getPageTitle(i)), false)
            }
        }
        getTabAt(pager.currentItem)?.select()
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Skips the call when the tab already matches the page. Without this, turning to
                // the page whose tab is selected would fire onTabReselected.
                if (selectedTabPosition != position) {
                    getTabAt(position)?.select()
                }
            }
        }
        pageChangeListener = listener
        pager.addOnPageChangeListener(listener)
    }

    private fun registerTab(tab: Tab, setSelected: Boolean) {
        tab.position = tabs.size
        tabs.add(tab)
        // Every tab starts unselected; only selectTab sets the flag.
        tab.view.isSelected = false
        tab.view.setOnClickListener { tab.select() }
        if (setSelected) {
            selectTab(tab)
        }
    }

    internal fun selectTab(tab: Tab) {
        val current = selectedTab
        // Tapping the selected tab again only reports a reselect; the state and the pager are left
        // as they are.
        if (current === tab) {
            onTabSelectedListener?.onTabReselected(tab)
            return
        }
        if (current != null) {
            current.view.isSelected = false
            onTabSelectedListener?.onTabUnselected(current)
        }
        selectedTab = tab
        tab.view.isSelected = true
        invalidate()
        // The page is set only when it differs. Setting it fires onPageSelected, whose position
        // check then stops a second selectTab.
        viewPager?.let {
            if (it.currentItem != tab.position) {
                it.currentItem = tab.position
            }
        }
        onTabSelectedListener?.onTabSelected(tab)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val view = selectedTab?.view ?: return
        // The line is a third of the tab's width and centred. For a tab 300 px wide at left 600,
        // it spans 700 to 800, and indicatorHeight from the bottom.
        val lineWidth = view.width / 3f
        val left = view.left + (view.width - lineWidth) / 2f
        canvas.drawRect(left, height - indicatorHeight, left + lineWidth, height.toFloat(), indicatorPaint)
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
