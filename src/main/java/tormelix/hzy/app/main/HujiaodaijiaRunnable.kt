/*
 * Measures the hujiao_root_layout child of the root and passes its height to the fragment as the
 * AppBar height.
 */
package tormelix.hzy.app.main

import android.widget.FrameLayout
import tormelix.hzy.app.R

/**
 * 按布局高度设置 AppBar 高度
 */
class HujiaodaijiaRunnable(
    private val rootLayout: FrameLayout,
    private val fragment: HujiaodjFragment,
    private val isFromCancel: Boolean
) : Runnable {
    override fun run() {
        // The height is 0 until this view has been laid out.
        fragment.viewSetAppbarHeight(rootLayout.findViewById<FrameLayout>(R.id.hujiao_root_layout).height)
    }
}
