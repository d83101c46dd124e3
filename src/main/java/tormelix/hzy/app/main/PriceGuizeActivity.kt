package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent

import tormelix.hzy.app.base.AppPlainActivity

/**
 * 计价规则 of an order type: a plain screen naming the type.
 */
class PriceGuizeActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context, orderType: Int) {
            mContext.startActivity(
                Intent(mContext, PriceGuizeActivity::class.java)
                    .putExtra("title", "计价规则")
                    .putExtra("content", getOrderTypeText(orderType))
            )
        }

        /**
         * The type's label as the order screens write it: 1 to 3 代驾单, 4 合程单, else 专车单.
         */
        private fun getOrderTypeText(orderType: Int): String = when (orderType) {
            1, 2, 3 -> "代驾单"
            4 -> "合程单"
            else -> "专车单"
        }
    }
}
