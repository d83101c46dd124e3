/*
 * Reads the pixel height of dengdai_jiedan_root_layout within the given frame and passes it, with
 * true, to the fragment's appbar sizing.
 */
package tormelix.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.bean.OrderInfoBean

import tormelix.hzy.app.R

internal class DengdaiJiedanHeightRunnable(
    private val layout: FrameLayout,
    private val fragment: HujiaodjFragment2,
    private val info: OrderInfoBean
) : Runnable {
    override fun run() {
        val dengdaiJiedanRootLayout =
            layout.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout)
        // A view's height is 0 before its first layout pass, so this gives a real value only when
        // run after layout.
        val height = dengdaiJiedanRootLayout.height
        fragment.viewSetAppbarHeight(height, true)
    }

}
