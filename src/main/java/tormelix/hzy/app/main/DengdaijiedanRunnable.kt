/*
 * Measures the dengdai_jiedan_root_layout child of the root and passes its height to the fragment,
 * which sets the AppBar height from it.
 */
package tormelix.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout
import hzy.app.networklibrary.bean.OrderInfoBean
import tormelix.hzy.app.R

/**
 * 按布局高度设置 AppBar 高度
 */
class DengdaijiedanRunnable(
    private val rootLayout: FrameLayout,
    private val fragment: HujiaodjFragment,
    private val info: OrderInfoBean
) : Runnable {
    override fun run() {
        // The height is 0 until a layout pass has measured the view, so this gives a real value
        // only when run after layout.
        fragment.viewSetAppbarHeight(rootLayout.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).height)
    }
}
