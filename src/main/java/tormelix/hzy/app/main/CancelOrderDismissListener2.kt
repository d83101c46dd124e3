package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListener2(private val listener: CancelOrderClickListener2) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        when (val fragment = listener.fragment) {
            is HujiaodjFragment -> fragment.requestCancelOrder()
            is HujiaodjFragment2 -> fragment.requestCancelOrder()
        }
    }
}
