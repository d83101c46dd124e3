package tormelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.util.AppUtil

import tormelix.hzy.app.common.AppTipDialogFragment

internal class CancelOrderClickListener2(val hujiaoFragment: HujiaodjFragment2) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Rapid repeat taps return early, so only one confirm dialog opens.
        if (AppUtil.isFastClick()) return
        val fragment = AppTipDialogFragment.newInstance("取消后，需要重新呼叫代驾，确定取消呼叫吗？")
        // Confirming leads to the same requestCancelOrder call as the first listener.
        fragment.mOnDismissListener = CancelOrderDismissListener2(this)
        fragment.show(hujiaoFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
