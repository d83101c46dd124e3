/*
 * Builds a two-button dialog from the same layout as the general tip dialog. It puts the service
 * number from a string resource in the message and renames the confirm button to 呼叫. Confirming
 * passes that number to the listener's onConfirmClick; this dialog does not dial.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R

/**
 * Offers the service number (string resource `kefu_phone`): 呼叫 hands it to
 * onConfirmClick(content), the caller dials it; 取消 calls onDismissClick().
 */
class KefuPhoneDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Takes no arguments; the number is read from resources each time the view is built.
         */
        fun newInstance(): KefuPhoneDialogFragment = KefuPhoneDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int = R.layout.app_dialog_tip

    override fun initView(mView: View) {
        val phone = getString(R.string.kefu_phone)
        // Shows the label 客服电话 on the first line and the number on the second.
        mView.findViewById<TextViewApp>(R.id.content_text).text = "客服电话\n$phone"
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "呼叫"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Gives the number to the listener, then dismisses; with no listener set, the dialog
            // only closes.
            mOnDismissListener?.onConfirmClick(phone)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to content height, centred, full width, with the platform dialog
        // animation.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }
}
