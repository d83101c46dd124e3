/*
 * Opens the shared plain screen with the title 积分商城 and no "content" extra, so the content text is
 * empty.
 */
package tormelix.hzy.app.gold

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 积分商城: a plain screen with its title.
 */
class JifenscActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, JifenscActivity::class.java)
                    .putExtra("title", "积分商城")
            )
        }
    }
}
