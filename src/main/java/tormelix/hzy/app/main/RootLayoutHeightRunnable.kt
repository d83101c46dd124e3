/*
 * Looks up hujiao_root_layout in the given view, logs its height under the postHeight tag, then
 * sizes the fragment's appbar from it.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.util.LogUtil

import tormelix.hzy.app.R

internal class RootLayoutHeightRunnable(
    private val view: View,
    private val hujiaoFragment: HujiaodjFragment2
) : Runnable {
    override fun run() {
        val hujiaoRootLayout = view.findViewById<FrameLayout>(R.id.hujiao_root_layout)
        // Reads 0 if run before layout has measured this view.
        val height = hujiaoRootLayout.height
        LogUtil.show("hujiao_root_layout.height:$height", "postHeight")
        hujiaoFragment.viewSetAppbarHeight(height)
    }
}
