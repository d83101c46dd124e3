/*
 * On click, shows the customer-service phone dialog and, when the user confirms, dials the string
 * the dialog returns from the fragment's activity.
 */
package tormelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * 拨打客服电话
 */
class KefuClickListener(private val hujiaoFragment: HujiaodjFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that AppUtil reports as a fast click returns here, so no second dialog is opened.
        if (AppUtil.isFastClick()) {
            return
        }
        KefuPhoneDialogFragment.newInstance().run {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    // The content string from the dialog is used as the number to dial.
                    AppUtil.callPhoneToActivity(hujiaoFragment.mContext, content)
                }
            })
            show(hujiaoFragment.mContext.supportFragmentManager,
                KefuPhoneDialogFragment::class.java.name)
        }
    }
}
