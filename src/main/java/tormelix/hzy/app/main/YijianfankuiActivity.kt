/*
 * Takes the typed text, trims it, and refuses it when empty. Otherwise it hides the keyboard and
 * sends it with a loading dialog showing. Success shows a toast and closes the screen. On error
 * the screen stays open with the text still typed.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * 意见反馈: 提交 sends the text to the backend with the user's id (0 for a guest), then closes.
 */
class YijianfankuiActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, YijianfankuiActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.app_activity_yijianfankui

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("意见反馈")
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Trimming makes whitespace-only input count as empty, so "   " becomes "" and shows
            // the prompt toast.
            val content = findViewById<EditTextApp>(R.id.content_edit).text.toString().trim()
            if (content.isEmpty()) {
                mContext.showToast("请输入反馈内容")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            // The keyboard is hidden before the request, so it is not left over the loading
            // dialog.
            requestFeedback(content)
        }
    }

    private fun requestFeedback(content: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().addFeedback(getUserId(mContext), content),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                    mContext.showToast("提交成功，感谢您的反馈")
                    // Closes only after the backend accepts the feedback.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // The screen stays open, so the user can send again without retyping.
                    BaseRequestUtil.errorInfoCommon(mContext, this@YijianfankuiActivity, errorInfo, null, 1)
                }
            })
    }
}
