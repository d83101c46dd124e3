package tormelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.util.AppUtil

import tormelix.hzy.app.common.AppTipDialogFragment

internal class CancelOrderClickListener2(val fragment: HujiaodjFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) return

        val dialog = AppTipDialogFragment.newInstance("取消后，需要重新呼叫车辆，确定取消订单吗？")
        dialog.mOnDismissListener = CancelOrderDismissListener2(this)
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
