package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 手机号绑定: a plain screen with its title.
 */
class BindPhoneTipActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, BindPhoneTipActivity::class.java)
                    .putExtra("title", "手机号绑定")
            )
        }
    }
}
