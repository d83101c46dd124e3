/*
 * A centered tip dialog with confirm and cancel buttons; each button calls the matching
 * mOnDismissListener callback and then dismisses. The isCancel argument decides whether touching
 * outside or pressing back can close it. onCreateView builds the root and calls initData right
 * away, and onStart measures the content and sizes the dialog to that height, capped at four
 * fifths of the screen height.
 */
package tormelix.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R

class ZhuxiaoTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The default of false makes the dialog non-cancellable unless the caller passes true; the
         * field's true value only applies when no arguments are set.
         */
        fun newInstance(isCancel:Boolean=false): ZhuxiaoTipDialogFragment {
            val fragment = ZhuxiaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    
    override fun getEmptyLayout(): View? {
        return mView?.findViewById<FrameLayout>(R.id.root_layout)
    }

    private var isCancel = true//是否可取消
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")

        }


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        // onCreateView already builds the root, so the isInitRoot check stops a later visibility
        // change from building it a second time.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so with isCancel false back does not close the
        // dialog; every other key returns false and keeps its default handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isCancel) {
                    return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        })

        val contentText=mView.findViewById<TextViewApp>(R.id.content_text)

        // Width left after 24dp and 12dp margins on each side; on a 1080px-wide screen at density
        // 3, that is 1080 - 144 - 72 = 864px.
        val maxW=AppUtil.displayW-AppUtil.dp2px(24f)*2-AppUtil.dp2px(12f)*2

        contentText.maxWidth=maxW


        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The callback runs before dismiss, so the listener acts while the dialog is still
                // showing.
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }

                dismiss()

            }
        })
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick()
                }

                dismiss()

            }
        })
    }




    
    override fun onStart() {
        super.onStart()

        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight becomes the content's natural
        // height.
        mView?.findViewById<FrameLayout>(R.id.root_layout)?.measure(0, 0)


        val defaultHeight = AppUtil.displayH * 4 / 5//如果弹框高度登录屏幕4/5，就要固定屏幕4/5的高度

        // Example: on a 2000px-high screen the cap is 1600, so content measuring 900 gets 900 and
        // content measuring 2400 gets 1600. The !! throws if mView or root_layout is null at
        // onStart.
        val realHeight = Math.min(defaultHeight, mView?.findViewById<FrameLayout>(R.id.root_layout)?.measuredHeight!!)//取出真实高度
        // Passes the capped height, centered gravity, full width and the platform dialog animation
        // to setDialogHeight.
        setDialogHeight(realHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }
   


    
    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }
    }
    
    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }


  
    override fun getLayoutId(): Int {


        return R.layout.mine_fragment_dialog_zhuxiao_tip

    }




}
