/*
 * Opens the shared plain screen with a title extra only; no content extra is passed.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 第三方账号绑定: a plain screen with its title.
 */
class BindThirdTipActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, BindThirdTipActivity::class.java)
                    .putExtra("title", "第三方账号绑定")
            )
        }
    }
}
