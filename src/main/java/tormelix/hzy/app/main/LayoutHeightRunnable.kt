/*
 * Reads the measured height of hujiao_root_layout when run and hands it to the fragment to size
 * its app bar.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.util.LogUtil

import tormelix.hzy.app.R

internal class LayoutHeightRunnable(private val rootView: View, private val fragment: HujiaodjFragment) : Runnable {

    override fun run() {
        // This reads 0 if the runnable executes before the view has been laid out.
        val height = rootView.findViewById<FrameLayout>(R.id.hujiao_root_layout).height
        LogUtil.show("hujiao_root_layout.height:$height", "postHeight")
        fragment.viewSetAppbarHeight(height)
    }
}
