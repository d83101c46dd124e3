/*
 * Asks for confirmation before cancelling an order. A click shows an AppTipDialogFragment, and its
 * CancelOrderDismissListener later reads this listener's fragment to call requestCancelOrder.
 */
package tormelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

import tormelix.hzy.app.common.AppTipDialogFragment

internal class CancelOrderClickListener(val fragment: BaseFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) return

        // Serves HujiaodjFragment and HujiaodjFragment2; each keeps its own dialog text.
        val tip = if (fragment is HujiaodjFragment2) "取消后，需要重新呼叫代驾，确定取消呼叫吗？" else "取消后，需要重新呼叫车辆，确定取消订单吗？"
        val dialog = AppTipDialogFragment.newInstance(tip)
        // The dismiss listener keeps this object to reach fragment after the click; confirming
        // does nothing unless fragment is one of the two handled types.
        dialog.mOnDismissListener = CancelOrderDismissListener(this)
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
