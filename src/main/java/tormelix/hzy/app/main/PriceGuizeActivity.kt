/*
 * Opens the shared plain screen titled 计价规则 for one order type. The launcher passes the type's
 * label as the first content. initView then fetches that type's fare rule and writes the label
 * followed by one line per fare part. Type 4 and types 1 to 3 change both the label and some of
 * the lines.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.FareRuleInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppPlainActivity

/**
 * 计价规则 of an order type: the type's fare rule from the backend, under the type's name.
 */
class PriceGuizeActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context, orderType: Int) {
            mContext.startActivity(
                Intent(mContext, PriceGuizeActivity::class.java)
                    .putExtra("title", "计价规则")
                    .putExtra("content", getOrderTypeText(orderType))
                    .putExtra("orderType", orderType)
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

    private var orderType = 0

    override fun initView() {
        super.initView()
        // A missing extra reads as 0, which the label maps to 专车单.
        orderType = intent.getIntExtra("orderType", 0)
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().fareRule(orderType),
            mContext,
            this,
            object : HttpObserver<FareRuleInfoBean>(mContext) {
                override fun next(t: BaseResponse<FareRuleInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PriceGuizeActivity, null, 1)
                    // Without data the content view is left unchanged.
                    val info = t.data ?: return
                    findViewById<TextViewApp>(R.id.content_text).text = "${getOrderTypeText(orderType)}\n${ruleText(info)}"
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PriceGuizeActivity, errorInfo, null, 1)
                }
            })
    }

    /** One line per part of the fare, as the backend charges it. */
    private fun ruleText(info: FareRuleInfoBean): String {
        // Every amount on every line goes through AppUtil.formatPrice.
        val p = { v: Double -> AppUtil.formatPrice(v) }
        val lines = arrayListOf(
            "起步费：${p(info.startPrice)}元（含${p(info.startKm)}公里）",
            if (orderType == 4) "里程费：超出起步里程后，已拼成${p(info.pickUpPerKm)}元/公里，未拼成${p(info.notPickUpPerKm)}元/公里"
            else "里程费：超出起步里程后${p(info.perKm)}元/公里",
            "时长费：${p(info.perMinute)}元/分钟",
            "${if (orderType in 1..3) "返程费" else "远途费"}：超过${p(info.longKm)}公里后另加${p(info.longPerKm)}元/公里"
        )
        // The waiting and service-fee lines appear only for positive values. A serviceFee of 0
        // leaves out the 平台服务费 line.
        if (info.waitPerMinute > 0) {
            lines.add("等待费：免费等待${p(info.freeWaitMinutes)}分钟，超出后${p(info.waitPerMinute)}元/分钟")
        }
        if (info.serviceFee > 0) {
            lines.add("平台服务费：${p(info.serviceFee)}元")
        }
        // Type 4 ends with a note that the prices are per seat.
        if (orderType == 4) {
            lines.add("以上为每个座位的价格")
        }
        return lines.joinToString("\n")
    }
}
