/*
 * Lets a logged-in user change their nickname. The static entry point sends a user who is not
 * logged in to the log-in screen instead of opening this screen. initView pre-fills the field and
 * wires the confirm button. That button checks the input and calls requestUpdateNickname. Only the
 * success callback posts the update event and closes the screen.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * Edits the nickname: 保存 stores it on the backend, then posts UpdateUserInfoEvent tagged with
 * this class's name (the drawer reloads the user) and closes.
 */
class UpdateUserInfoActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            // isNoLoginToLogin has already opened the log-in screen when it answers false, so
            // returning here is all that is left to do.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.app_activity_update_user_info

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("修改昵称")
        // Pre-filled with the stored name, so saving without edits sends the current nickname
        // again.
        findViewById<EditTextApp>(R.id.nickname_edit).setText(mContext.getName())
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // A second tap that follows the first too quickly is dropped, so a double tap cannot
            // send two update requests.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Trimmed first, so a name made only of spaces counts as empty and is refused with the
            // toast below.
            val nickname = findViewById<EditTextApp>(R.id.nickname_edit).text.toString().trim()
            if (nickname.isEmpty()) {
                mContext.showToast("请输入昵称")
                return@setOnClickListener
            }
            // The keyboard is closed before the request starts, while the loading dialog comes up.
            AppUtil.hideInput(this)
            requestUpdateNickname(nickname)
        }
    }

    private fun requestUpdateNickname(nickname: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateNickname(getUserId(mContext), nickname),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // The shared success handling runs first. The event is posted before finish,
                    // while this activity still exists.
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null, 1)
                    EventBusUtil.post(UpdateUserInfoEvent(UpdateUserInfoActivity::class.java.name))
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // On failure the screen stays open with the typed name, so the user can tap
                    // save again.
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null, 1)
                }
            })
    }
}
