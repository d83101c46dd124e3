/*
 * Performs the cancellation once the user confirms the tip dialog opened by
 * CancelOrderClickListener.
 */
package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListener(private val listener: CancelOrderClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // Any other fragment type matches no branch, so confirming is a no-op.
        when (val fragment = listener.fragment) {
            is HujiaodjFragment -> fragment.requestCancelOrder()
            is HujiaodjFragment2 -> fragment.requestCancelOrder()
        }
    }
}
