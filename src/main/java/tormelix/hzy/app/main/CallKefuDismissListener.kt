/*
 * Dials whatever string the phone dialog confirms, using the context of the fragment held by the
 * creating click listener.
 */
package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

internal class CallKefuDismissListener(private val clickListener: CallKefuClickListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String) {
        AppUtil.callPhoneToActivity(clickListener.hujiaoFragment.mContext, content)
    }
}
