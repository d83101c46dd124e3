/*
 * Follows the same flow as PriceShowType0ClickListener but opens PriceShowActivity with
 * ENTRY_TYPE_DANGQIAN_PRICE. Loaded order info supplies the type and user count; otherwise they
 * come from the pinche tip layout and the fragment's selected beans.
 */
package tormelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.util.AppUtil

import tormelix.hzy.app.R

/**
 * 出行费用
 */
internal class PriceShowType1ClickListener(private val rootView: View, private val fragment: HujiaodjFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) return

        val info = fragment.info
        if (info != null) {
            // info.orderDetail is dereferenced directly, so a loaded info must carry an order
            // detail.
            PriceShowActivity.newInstance(fragment.mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, fragment.orderId, "出行费用", fragment.distance, fragment.duration, info.type, info.orderDetail.userNum)
        } else {
            // Without info, a hidden pinche_tip_layout yields type 0 with count 0. A visible one
            // with one selected bean yields type 4 with count 1.
            var isTipOpen = false
            var pinCount = 0
            if (rootView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility == View.VISIBLE) {
                isTipOpen = true
                for (bean in fragment.mList) {
                    if (bean.isSelectBase) {
                        pinCount++
                    }
                }
            }

            PriceShowActivity.newInstance(fragment.mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, fragment.orderId, "出行费用", fragment.distance, fragment.duration, if (isTipOpen) 4 else 0, pinCount)
        }
    }
}
