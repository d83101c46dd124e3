package tormelix.hzy.app.qrcode

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * The user's code screen (a logged-in user's only): a plain screen with the user's id and name;
 * the other arguments are taken as the drawer hands them.
 */
class QRCodeActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context, userId: Int, name: String, url: String, content: String, money: Double) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, QRCodeActivity::class.java)
                    .putExtra("title", "我的二维码")
                    .putExtra("content", "ID：$userId\n昵称：$name")
            )
        }
    }
}
