package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 意见反馈: a plain screen with its title.
 */
class YijianfankuiActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(
                Intent(mContext, YijianfankuiActivity::class.java)
                    .putExtra("title", "意见反馈")
            )
        }
    }
}
