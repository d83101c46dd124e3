/*
 * Shows a fare breakdown for a trip, either as an estimate built from distance, duration and
 * passenger count, or as the current price of an existing order looked up by orderId. newInstance
 * packs the launch values into Intent extras, and onCreate copies them into fields. initView sets
 * up the header and the first row visibility, then triggers one API request. The response fills
 * every price row in initViewData. entryType picks which request arguments are sent and which
 * total block is shown. orderType splits the rows three ways: 4 (isFromPinche), 0, and any other
 * value (isFromDaijia).
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

class PriceShowActivity : AppBaseActivity() {

    /**
     * Only ENTRY_TYPE_DANGQIAN_PRICE switches to current-price mode; any other value, including
     * ENTRY_TYPE_YUGU, behaves as an estimate.
     */
    private var entryType = 0
    private var distance = 0//距离(米)
    private var duration: Int = 0//秒
    private var title = ""
    private var orderId = ""
    /**
     * 4 takes the pinche branches, and any value other than 0 or 4 takes the daijia branches. The
     * request sends 1 for every daijia value.
     */
    private var orderType = 0//出行方式
    private var userNum = 0//乘车人数

    companion object {
        const val ENTRY_TYPE_YUGU = 0//预估价格
        const val ENTRY_TYPE_DANGQIAN_PRICE = 1//实时价格

        /**
         * The extra keys must match those read in onCreate. In current-price mode distance,
         * duration and userNum are never sent to the server, so their defaults are enough. orderId
         * must still be non-null in estimate mode, because onCreate asserts it.
         */
        fun newInstance(mContext: Context, entryType: Int, orderId: String, title: String = "出行费用", distance: Int = 0, duration: Int = 0, orderType: Int = 0, userNum: Int = 0) {
            mContext.startActivity(Intent(mContext, PriceShowActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
                    .putExtra("orderId", orderId)
                    .putExtra("distance", distance)
                    .putExtra("userNum", userNum)
                    .putExtra("orderType", orderType)
                    .putExtra("duration", duration))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_show
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * The extras are read before super.onCreate, so the fields already hold the launch values when
     * the base class's onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        orderType = intent.getIntExtra("orderType", orderType)
        distance = intent.getIntExtra("distance", distance)
        duration = intent.getIntExtra("duration", duration)
        entryType = intent.getIntExtra("entryType", entryType)
        userNum = intent.getIntExtra("userNum", userNum)
        // The !! throws if the extra is absent. newInstance always puts both extras, but any other
        // launcher must put them too.
        title = intent.getStringExtra("title")!!
        orderId = intent.getStringExtra("orderId")!!
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

        /*显示计价规则*/
        this.findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        this.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.VISIBLE
        this.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "计价规则"
        // isFastClick drops rapid repeat taps, and the rules screen opens for the same orderType.
        this.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                PriceGuizeActivity.newInstance(mContext, orderType)
            }
        })


        this.findViewById<LinearLayout>(R.id.dengdai_price_info_layout).visibility = if (isFromDaijia()) View.VISIBLE else View.GONE
        this.findViewById<LinearLayout>(R.id.pigntai_fuwufei_layout).visibility = if (isFromDaijia()) View.VISIBLE else View.GONE


        initData()

    }

    private fun initData() {
        showEmptyLoading()
        requestData()

    }

    /**
     * Repeats the same request with unchanged fields, so a retry cannot change the mode or the
     * arguments.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun isFromDangqianPrice(): Boolean {
        return entryType == ENTRY_TYPE_DANGQIAN_PRICE
    }

    /**
     * True for every orderType except 0 and 4, including unexpected or negative values.
     */
    private fun isFromDaijia(): Boolean {
        return orderType != 0 && orderType != 4
    }

    private fun isFromPinche(): Boolean {
        return orderType == 4
    }

    /**
     * Converts seconds to milliseconds for the formatter, so 90 becomes 90000. The multiplication
     * is Int arithmetic and overflows above 2,147,483 seconds.
     */
    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    private fun requestData() {
        // In current-price mode only orderId is sent, and distance, duration and userNum go as
        // null. Otherwise orderId is null and the trip values are sent. Distance goes from meters
        // to kilometers, so 2500 becomes 2.5. orderType maps 0 to 0, 4 to 4 and anything else to
        // 1.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(if (isFromDangqianPrice()) null else distance.toDouble() / 1000.0, if (isFromDangqianPrice()) null else getDurationMinute(duration), if (isFromDangqianPrice()) orderId else null, if ((orderType != 0 && orderType != 4)) 1 else orderType, if (isFromDangqianPrice()) null else userNum), mContext, this, object : HttpObserver<PredictOrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {

                // The common success handling runs before the data check. A null data leaves all
                // rows at their layout defaults.
                BaseRequestUtil.nextInfoCommon(mContext, this@PriceShowActivity, null)
                t.data?.let {
                    initViewData(it)
                }

            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PriceShowActivity, errorInfo, null)

            }
        })
    }


    private fun initViewData(info: PredictOrderInfoBean) {
        this.findViewById<TextViewApp>(R.id.qibufei_price_text).text = AppUtil.formatPrice(info.startingPrice, true) + "元"
        this.findViewById<TextViewApp>(R.id.shichang_time_text).text = "时长费(${AppUtil.formatPrice(info.duration)}分钟)"
        this.findViewById<TextViewApp>(R.id.shichang_money_text).text = AppUtil.formatPrice(info.timeSurcharge, true) + "元"
        this.findViewById<TextViewApp>(R.id.dengdai_time_text).text = "等待费(${AppUtil.formatPrice(info.waitTime)}分钟)"
        this.findViewById<TextViewApp>(R.id.dengdai_money_text).text = AppUtil.formatPrice(info.waitTimeMoney, true) + "元"

        if (isFromPinche()) {
            this.findViewById<TextViewApp>(R.id.lichengfei_text).text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
            this.findViewById<TextViewApp>(R.id.lichengfei_money_text).text = "${AppUtil.formatPrice(if (info.isPickUp != 0) info.pickUpDistanceSurcharge else info.notPickUpDistanceSurcharge, true)}元"
        } else {
            this.findViewById<TextViewApp>(R.id.lichengfei_text).text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
            this.findViewById<TextViewApp>(R.id.lichengfei_money_text).text = AppUtil.formatPrice(info.distanceSurcharge, true) + "元"
        }



        // This overrides the visibility set in initView, so the row appears only when serviceFee >
        // 0.
        this.findViewById<LinearLayout>(R.id.pigntai_fuwufei_layout).visibility = if (info.serviceFee > 0) View.VISIBLE else View.GONE
        this.findViewById<TextViewApp>(R.id.pingtai_fuwufei_text).text = "平台服务费"
        this.findViewById<TextViewApp>(R.id.pingtai_fuwu_money_text).text = AppUtil.formatPrice(info.serviceFee, true) + "元"



        // Both branches show the same longDistanceFee. Only the row that carries it and its label
        // differ, so exactly one of the two rows is visible.
        if (isFromDaijia()) {
            this.findViewById<LinearLayout>(R.id.yuantufei_layout).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.fantufei_info_layout).visibility = View.VISIBLE
            this.findViewById<TextViewApp>(R.id.fantufei_text).text = "返程费"
            this.findViewById<TextViewApp>(R.id.fantufei_money_text).text = AppUtil.formatPrice(info.longDistanceFee, true) + "元"
        } else {
            this.findViewById<LinearLayout>(R.id.fantufei_info_layout).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.yuantufei_layout).visibility = View.VISIBLE
            this.findViewById<TextViewApp>(R.id.yuantufei_text).text = "远途费"
            this.findViewById<TextViewApp>(R.id.yuantufei_money_text).text = AppUtil.formatPrice(info.longDistanceFee, true) + "元"
        }


        if (isFromPinche()) {
            this.findViewById<TextViewApp>(R.id.yugu_feiyong_tip_text).text = "预估费用(${if (info.isPickUp == 0) "未拼成" else "已拼成"})"
            this.findViewById<TextViewApp>(R.id.zongfeiyong_tip_text).text = "总费用(${if (info.isPickUp != 0) "已拼成" else "未拼成"})"
        } else {
            this.findViewById<TextViewApp>(R.id.yugu_feiyong_tip_text).text = "预估费用"
            this.findViewById<TextViewApp>(R.id.zongfeiyong_tip_text).text = "总费用"

        }



        // Current-price mode hides the estimate block and shows the current total. The coupon is
        // subtracted only when couponMoney > 0.
        if (isFromDangqianPrice()) {
            this.findViewById<LinearLayout>(R.id.yugu_feiyong_layout).visibility = View.GONE
            this.findViewById<TextViewApp>(R.id.yugu_tip_text).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.dangqian_price_layout).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.youhuiquan_layout).visibility = if (info.couponMoney > 0) View.VISIBLE else View.GONE
            if (info.couponMoney > 0) {
                this.findViewById<TextViewApp>(R.id.youhuiquan_money_text).text = AppUtil.formatPrice(info.couponMoney, true) + "元"
            }
            if (isFromPinche()) {
                // Example: a nonzero isPickUp, pickUpAmount 30 and couponMoney 5 give 25. The
                // result is not clamped, so a coupon larger than the amount produces a negative
                // figure.
                this.findViewById<TextViewApp>(R.id.dangqian_price_text).text = "${AppUtil.formatPrice(if (info.couponMoney > 0) (if (info.isPickUp != 0) info.pickUpAmount else info.notPickUpAmount) - info.couponMoney else if (info.isPickUp != 0) info.pickUpAmount else info.notPickUpAmount, true)}元"
            } else {
                // Daijia orders take driverOrderSum and others take orderSum, then subtract the
                // coupon in the same way as the pinche total.
                this.findViewById<TextViewApp>(R.id.dangqian_price_text).text = "${AppUtil.formatPrice(if (info.couponMoney > 0) (if (isFromDaijia()) info.driverOrderSum else info.orderSum) - info.couponMoney else (if (isFromDaijia()) info.driverOrderSum else info.orderSum), true)}元"
            }
        } else {
            // Estimate mode always hides the coupon row, and its total never subtracts
            // couponMoney, even when the response carries one.
            this.findViewById<LinearLayout>(R.id.yugu_feiyong_layout).visibility = View.VISIBLE
            this.findViewById<TextViewApp>(R.id.yugu_tip_text).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.dangqian_price_layout).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.youhuiquan_layout).visibility = View.GONE
            if (isFromPinche()) {
                this.findViewById<TextViewApp>(R.id.yugu_feiyong_text).text = "${AppUtil.formatPrice(if (info.isPickUp != 0) info.pickUpAmount else info.notPickUpAmount, true)}元"

            } else {
                this.findViewById<TextViewApp>(R.id.yugu_feiyong_text).text = "${AppUtil.formatPrice(if (isFromDaijia()) info.driverOrderSum else info.orderSum, true)}元"

            }
        }


    }
}
