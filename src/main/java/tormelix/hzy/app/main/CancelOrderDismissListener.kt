package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListener(private val listener: CancelOrderClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        listener.fragment.requestCancelOrder()
    }
}
