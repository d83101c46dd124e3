/*
 * Opens the shared plain screen with a fixed title. The content line is built from the stored
 * phone at launch, so it does not change while the screen is open.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent

import hzy.app.networklibrary.util.getPhone

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 手机号绑定: the phone the logged-in account is bound to.
 */
class BindPhoneTipActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, BindPhoneTipActivity::class.java)
                    .putExtra("title", "手机号绑定")
                    .putExtra("content", "当前绑定的手机号：${mContext.getPhone()}")
            )
        }
    }
}
