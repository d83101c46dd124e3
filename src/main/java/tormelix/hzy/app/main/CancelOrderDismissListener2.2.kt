package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListener2(private val clickListener: CancelOrderClickListener2) :
    BaseDialogFragment.OnDismissListener {
    /**
     * Only confirm requests cancellation, the same call as CancelOrderDismissListener.
     */
    override fun onConfirmClick() {
        clickListener.hujiaoFragment.requestCancelOrder()
    }
}
