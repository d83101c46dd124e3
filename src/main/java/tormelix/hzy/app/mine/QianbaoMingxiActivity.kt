package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * A detail list (type 1: 经验明细): a plain screen with the title handed in; the
 * type is taken as the caller hands it.
 */
class QianbaoMingxiActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context, title: String, type: Int) {
            mContext.startActivity(
                Intent(mContext, QianbaoMingxiActivity::class.java)
                    .putExtra("title", title)
            )
        }
    }
}
