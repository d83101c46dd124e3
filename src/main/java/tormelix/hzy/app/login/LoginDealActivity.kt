/*
 * Reads the title and a mode from the intent, then sends the form to one of two backend calls. On
 * success it stores the user or shows a toast, then closes. TYPE_LOGIN and TYPE_SET_PASSWORD
 * choose both the password hint and the request. Both requests share one observer pattern: the
 * loading dialog is shown first, and the common next or error helpers run on each outcome.
 */
package tormelix.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.mine.UpdateUserInfoActivity

/**
 * Phone and password: logs in against the backend, or, as [TYPE_SET_PASSWORD], sets a new
 * password for the logged-in user's own account (the backend refuses another phone). The
 * backend's refusals are shown.
 */
class LoginDealActivity : AppBaseActivity() {
    companion object {
        const val TYPE_LOGIN = 0
        /**
         * Any type other than 3 falls through to login, including values missing from this list.
         */
        const val TYPE_SET_PASSWORD = 3

        /**
         * [entryType] is taken as the callers hand it; nothing here depends on it.
         */
        fun newInstance(mContext: Context, title: String = "登录", type: Int = TYPE_LOGIN, entryType: Int = 0) {
            mContext.startActivity(
                Intent(mContext, LoginDealActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
            )
        }
    }

    private var title = ""
    private var type = TYPE_LOGIN

    /**
     * Extras are read before super.onCreate, so the fields already hold them for any code the base
     * class runs during that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        type = intent.getIntExtra("type", TYPE_LOGIN)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_login

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        if (type == TYPE_SET_PASSWORD) {
            findViewById<EditTextApp>(R.id.password_edit).hint = "请输入新密码"
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The phone is trimmed and the password is not, so spaces in a password are sent as
            // typed.
            val phone = findViewById<EditTextApp>(R.id.phone_edit).text.toString().trim()
            val password = findViewById<EditTextApp>(R.id.password_edit).text.toString()
            // The phone is checked before the password, so one toast names the first empty field.
            if (phone.isEmpty()) {
                mContext.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                mContext.showToast("请输入密码")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            if (type == TYPE_SET_PASSWORD) {
                requestSetPassword(phone, password)
            } else {
                requestLogin(phone, password)
            }
        }
    }

    private fun requestLogin(phone: String, password: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().login(phone, password),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginDealActivity, null, 1)
                    // When the response has no data, the screen stays open and no user is stored.
                    val info = t.data ?: return
                    mContext.setUserInfo(info)
                    mContext.showToast("登录成功")
                    // The drawer reloads the user on this tag, so it shows who logged in.
                    EventBusUtil.post(UpdateUserInfoEvent(UpdateUserInfoActivity::class.java.name))
                    // Runs after the user is stored and the event is posted, so the drawer's
                    // reload sees the new user.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginDealActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Sends the typed phone with the new password.
     */
    private fun requestSetPassword(phone: String, password: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().setPassword(phone, password),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginDealActivity, null, 1)
                    // The response's string body is not read; any successful response counts.
                    mContext.showToast("密码设置成功")
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginDealActivity, errorInfo, null, 1)
                }
            })
    }
}
