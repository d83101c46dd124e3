/*
 * Reads the pixel height of jiedan_root_layout inside the given frame and hands it to
 * viewSetAppbarHeight with a single argument.
 */
package tormelix.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.bean.OrderInfoBean

import tormelix.hzy.app.R

internal class JiedanRootHeightRunnable(
    private val layout: FrameLayout,
    private val fragment: HujiaodjFragment2,
    private val info: OrderInfoBean
) : Runnable {
    override fun run() {
        val jiedanRootLayout = layout.findViewById<LinearLayout>(R.id.jiedan_root_layout)
        // Height stays 0 until the view has been laid out, so the runnable must run after that
        // pass.
        val height = jiedanRootLayout.height
        fragment.viewSetAppbarHeight(height)
    }

}
