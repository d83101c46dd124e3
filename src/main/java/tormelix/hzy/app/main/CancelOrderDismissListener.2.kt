package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListener(private val clickListener: CancelOrderClickListener) :
    BaseDialogFragment.OnDismissListener {
    /**
     * Cancellation is requested only when the user confirms.
     */
    override fun onConfirmClick() {
        clickListener.hujiaoFragment.requestCancelOrder()
    }
}
