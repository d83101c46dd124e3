/*
 * Shows the text passed to newInstance, with two buttons that each report to the optional
 * mOnDismissListener and then dismiss. The content travels in the fragment's arguments and is read
 * back in onCreate, before initView puts it on screen.
 */
package tormelix.hzy.app.common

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
 * A question with 取消 and 确定: confirming calls onConfirmClick(), cancelling onDismissClick(),
 * and the dialog closes either way.
 */
class AppTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The text is stored in arguments, which the framework keeps when it recreates the
         * fragment.
         */
        fun newInstance(content: String): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give an empty message.
        content = arguments?.getString("content") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        // Returns mView, the view the base class keeps after initRootLayout.
        return mView
    }

    override fun getLayoutId(): Int = R.layout.app_dialog_tip

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.content_text).text = content
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // A click that AppUtil.isFastClick flags is dropped, so one tap cannot fire the
            // listener twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick()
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
