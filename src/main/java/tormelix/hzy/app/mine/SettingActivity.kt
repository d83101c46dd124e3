/*
 * Opens only for a logged-in user. Cancelling the account sends no request until the dialog's
 * confirm callback runs. A successful cancellation shows a toast and then takes the same logout
 * path as the button.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.clearUserInfo
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * Settings: account security, account cancellation (asked first through ZhuxiaoTipDialogFragment,
 * then done by the backend) and logging out.
 */
class SettingActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            // When isNoLoginToLogin returns false the screen is not opened.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.app_activity_setting

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")
        findViewById<LayoutTextWithContent>(R.id.zhanghaoanquan).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ZhanghaoanquanActivity.newInstance(mContext)
        }
        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zhanghao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val dialog = ZhuxiaoTipDialogFragment.newInstance(true)
            // Only onConfirmClick is handled, so closing the dialog any other way sends nothing.
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestCancelAccount()
                }
            }
            dialog.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
        }
        findViewById<TextViewApp>(R.id.tuichu_denglu).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            logout()
        }
    }

    private fun requestCancelAccount() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().cancelAccount(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                    mContext.showToast("账号已注销")
                    // Logout runs only after the backend confirms the cancellation.
                    logout()
                }

                override fun error(errorInfo: String?) {
                    // On failure the user stays logged in and the screen stays open.
                    BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Forgets the user and opens the main screen afresh, so the drawer and the main panel start
     * over as a guest's (the drawer's guest view keeps the last user's phone and counts).
     */
    private fun logout() {
        // Cleared before MainActivity starts, so the new main screen reads the guest state.
        mContext.clearUserInfo()
        startActivity(
            Intent(mContext, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
