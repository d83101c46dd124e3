/*
 * Opens a phone dialog on click and sets its confirm callback to dial, showing the dialog through
 * the fragment's host activity; nothing happens when AppUtil.isFastClick() reports true.
 */
package tormelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.util.AppUtil

internal class CallKefuClickListener(val hujiaoFragment: HujiaodjFragment2) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val kefuPhoneDialogFragment = KefuPhoneDialogFragment.newInstance()
        // CallKefuDismissListener reaches hujiaoFragment through this object, so that field must
        // stay accessible.
        kefuPhoneDialogFragment.mOnDismissListener = CallKefuDismissListener(this)
        kefuPhoneDialogFragment.show(
            hujiaoFragment.mContext.supportFragmentManager,
            KefuPhoneDialogFragment::class.java.name
        )
    }
}
