package tormelix.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewSwitcher

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * The promotion ticker: two LayoutTuiguang rows (from the factory) that take turns, the next
 * record sliding in with the switcher's animations.
 */
class LayoutSwitchTuiguang @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewSwitcher(context, attrs) {

    /**
     * Shows [info] at once, without animation.
     */
    fun setCurrentView(info: DataInfoBean) {
        (currentView as? LayoutTuiguang)?.setInfo(info)
    }

    /**
     * Puts [info] in the hidden row and slides it in.
     */
    fun setViewText(info: DataInfoBean) {
        (nextView as? LayoutTuiguang)?.setInfo(info)
        showNext()
    }
}
