/*
 * Switches the ride-type toggle to zhuanche. It selects that tab and clears pinche, swaps the tab
 * backgrounds, hides the pinche tip, and has the fragment redisplay its distance and time. After
 * the next layout it resizes the AppBar. PincheClickListener reverses each of these view changes.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import hzy.app.networklibrary.view.TextViewApp
import tormelix.hzy.app.R

/**
 * 专车
 */
class ZhuancheClickListener(
    private val rootView: View,
    private val hujiaoFragment: HujiaodjFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // If zhuanche is already selected, nothing changes and the recalculation is skipped.
        if (rootView.findViewById<TextViewApp>(R.id.zhuanche_select_text).isSelected()) {
            return
        }
        rootView.findViewById<TextViewApp>(R.id.zhuanche_select_text).isSelected = true
        rootView.findViewById<TextViewApp>(R.id.pinche_select_text).isSelected = false
        rootView.findViewById<TextViewApp>(R.id.zhuanche_select_text)
            .setBackgroundResource(R.drawable.nav_1)
        rootView.findViewById<TextViewApp>(R.id.pinche_select_text).setBackgroundResource(0)

        // GONE removes the tip from layout, which shrinks the panel. It also makes
        // TravelPriceClickListener price the trip with type 0.
        rootView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility = View.GONE

        // The fragment's own distance and duration are passed back unchanged, so only the
        // selection state is new.
        hujiaoFragment.setDistanceAndTime(hujiaoFragment.distance, hujiaoFragment.duration)
        // Posting defers the height read until the layout has dropped the hidden tip.
        rootView.findViewById<FrameLayout>(R.id.hujiao_root_layout).post(object : Runnable {
            override fun run() {
                hujiaoFragment.viewSetAppbarHeight(rootView.findViewById<FrameLayout>(R.id.hujiao_root_layout).height)
            }
        })
    }
}
