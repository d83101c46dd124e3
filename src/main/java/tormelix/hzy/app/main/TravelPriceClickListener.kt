/*
 * Opens the price screen for the current trip. If the fragment already has order info, the order
 * supplies its own type and passenger count. If not, both come from the on-screen choice. A
 * visible pinche tip gives type 4 and the number of selected list items. Otherwise type 0 and
 * count 0 are used.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.util.AppUtil
import tormelix.hzy.app.R

/**
 * 出行费用
 */
class TravelPriceClickListener(
    private val rootView: View,
    private val hujiaoFragment: HujiaodjFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }

        // An order that already exists decides its own type and user count, whatever the toggle
        // shows.
        hujiaoFragment.info?.run {
            PriceShowActivity.newInstance(hujiaoFragment.mContext,
                PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,
                hujiaoFragment.orderId,
                "出行费用",
                hujiaoFragment.distance,
                hujiaoFragment.duration,
                type,
                orderDetail.getUserNum())
        }
            ?: run {
                var isSelectPinche = false
                var selectNum = 0
                // The tip's visibility tells this code which mode is chosen, because
                // PincheClickListener shows it and ZhuancheClickListener hides it.
                if (rootView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility == View.VISIBLE) {
                    isSelectPinche = true
                    //选中的拼车人数
                    for (item in hujiaoFragment.mList) {
                        if (item.isSelectBase()) {
                            selectNum += 1
                        }
                    }
                }
                PriceShowActivity.newInstance(hujiaoFragment.mContext,
                    PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,
                    hujiaoFragment.orderId,
                    "出行费用",
                    hujiaoFragment.distance,
                    hujiaoFragment.duration,
                    if (isSelectPinche) 4 else 0,
                    selectNum)
            }
    }
}
