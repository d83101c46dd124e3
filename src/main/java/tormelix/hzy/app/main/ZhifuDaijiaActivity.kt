/*
 * Runs the payment screen for one order, whose id arrives as the "orderId" extra. It loads the
 * order and the order's coupon list in parallel, then shows the route, order type, driver and
 * price, and lets the user pick a payment method. The first coupon in the list is posted as a
 * UserCouponEvent and comes back through eventInfo, which asks the server for the discounted
 * price. couponId and orderSum are shared state: requestPay sends couponId, and initPriceData
 * falls back to orderSum whenever no coupon applies. Paying either finishes at once or hands the
 * server's string to the Alipay or WeChat SDK, and both routes end in paySuccess; later resumes
 * reload the order and close the screen once it reads as paid.
 */
package tormelix.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.mine.DjqDetailActivity
import tormelix.hzy.app.mine.DjqListActivity

class ZhifuDaijiaActivity : AppBaseActivity() {

    companion object {
        /**
         * The only way shown to open this screen, and it always supplies the orderId extra that
         * onCreate reads with !!.
         */
        fun newInstance(mContext: BaseActivity, orderId: String) {
            mContext.startActivity(Intent(mContext, ZhifuDaijiaActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }
    }
    private var couponSum = 0.0
    /**
     * Full price from the latest order load, kept so the undiscounted price can be restored
     * without another request.
     */
    private var orderSum = 0.0
    /**
     * Method code sent to payOrder: 0 for Alipay and 1 for WeChat pick an SDK branch in dealPay,
     * while 2 and 3 are sent as they are and have no client-side payment step.
     */
    private var paymentType = 0
    private var orderId: String = ""
    /**
     * The user's coupon id, where 0 means no coupon; requestPay turns 0 into null for the request.
     */
    private var couponId = 0
    //是否第一次进入页面且未支付,已支付不自动退出,只有支付后从支付页面回到该页面才自动退出
    private var isFirstResume = true

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return from a payment app or from the coupon list.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id is already set for anything the base class runs
        // during creation; a missing extra throws here.
        orderId = intent.getStringExtra("orderId")!!
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.main_activity_daijia_zhifu

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because initView has already started the order request; a
        // later resume, for example after coming back from a payment app, reloads the order with
        // isFromResume set so a paid order closes the screen.
        if(!isFirstResume) {
            requestOrderInfo(true)
        }
        isFirstResume = false
    }

    override fun initView() {
        //初始化标题
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        // Alipay is preselected, matching the paymentType value of 0 set on the next line.
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
        paymentType = 0
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).setOnClickListener {
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
            paymentType = 0
        }
        findViewById<TextViewApp>(R.id.weixin_zhifu).setOnClickListener {
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = true
            findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
            paymentType = 1
        }


        // The option with code 2 is shown only when LogUtil.DEBUG is on; otherwise the user cannot
        // select it.
        findViewById<TextViewApp>(R.id.yue_zhifu).visibility = if (!LogUtil.DEBUG) View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.yue_zhifu).setOnClickListener {
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = true
            findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = false
            paymentType = 2
        }
        findViewById<TextViewApp>(R.id.xianjin_zhifu).setOnClickListener {
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.yue_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.xianjin_zhifu).isSelected = true
            paymentType = 3
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Throttles rapid taps so a double tap does not send payOrder twice.
            if(AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            requestPay()
        }
        findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setOnClickListener {
            if(AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the coupon list for this order; the handler for UserCouponEvent below is where
            // coupon events land.
            DjqListActivity.newInstance(mContext, true, orderId)
        }
        initData()
    }

    /**
     * A distinct subtype of PaySuccessEvent, posted by paySuccess, so that subscribers can tell a
     * payment from this screen apart from others.
     */
    class PaySuccessDaijiaEvent : PaySuccessEvent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DjqDetailActivity.UserCouponEvent) {
        /**
         * Handles coupon events from DjqDetailActivity and the one posted by requestCouponList, on
         * the main thread.
         */
        val info = event.info
        info?.let {
            //当存在代金券,需要重新请求接口,需要传递用户的代金券id过去
            if (it.id != 0) {
                couponId = it.id
                // discountVal is multiplied by 10 before formatting, so 0.85 becomes 8.5 and is
                // shown next to a percent sign, followed by the cap from maxDeductionMoney.
                findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr("需支付金额${AppUtil.formatPrice(it.discountVal * 10)}%，最多抵扣${AppUtil.formatPrice(it.maxDeductionMoney)}元")
                requestOrderCoupon()
            } else {
                couponId = 0
                findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr("")
                initPriceData()
            }
        } ?: run {
            couponId = 0
            findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr("")
            initPriceData()
        }
    }

    private fun requestOrderCoupon() {
        // The dialog is requested with true here; the trailing 1 passed to the common handlers
        // below follows the same pattern as requestPay.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getOrderCouponInfo(
        orderId,
        couponId
        ), mContext, this, object: HttpObserver<OrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<OrderInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null,1)
                t.data?.let {
                    // A nonzero isCan means the server accepted the coupon for this order, and the
                    // prices shown come from its response rather than from orderSum.
                    if (it.isCan != 0) {
                        //优惠券可用
                        findViewById<TextViewApp>(R.id.real_price_text).text = AppUtil.formatPrice(it.actualPaymentSum)
                        findViewById<TextViewApp>(R.id.old_price_text).text = "${AppUtil.formatPrice(it.orderSum)}元"
                        findViewById<TextViewApp>(R.id.old_price_text).paint.isStrikeThruText = true
                        findViewById<TextViewApp>(R.id.old_price_text).visibility =
                                if(it.orderSum == it.actualPaymentSum || it.couponSum <= 0)
                                    View.GONE else View.VISIBLE
                    } else {
                        //优惠券不可用
                        mContext.showToast(it.reason)
                        couponId = 0
                        findViewById<LayoutTextWithContent>(R.id.daijinquan_text).setContentStr("")
                        initPriceData()
                    }
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
            }

        })
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The two requests run at the same time and may answer in either order. initViewData refreshes
     * the price only while couponId is 0, so a coupon price that arrives first is not overwritten.
     */
    private fun requestData(){
        //请求代驾券
        requestCouponList()
        //请求订单数据
        requestOrderInfo(false)
    }



    /**
     * isFromResume is false for the first load and for retry, and true only from onResume;
     * initViewData uses it to decide whether a paid order should close the screen.
     */
    private fun requestOrderInfo(isFromResume: Boolean){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(orderId), mContext, this, object: HttpObserver<OrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<OrderInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null)
                t.data?.let {
                    initViewData(isFromResume, it)
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null)
            }

        })
    }

    /**
     * Plain holder with an entry type that defaults to 0 and two optional address events that
     * default to null.
     */
    class DaijiaAddressInfoEvent{
        var entryType = 0
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }

    private fun requestCouponList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().couponListByOrderId(orderId), mContext, this, object: HttpObserver<List<CouponListInfoBean>>(mContext){
            override fun next(t: BaseResponse<List<CouponListInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null,1)
                t.data?.let {
                    // Only the first coupon is applied automatically, through the same event path
                    // as a manual choice. An empty or null list leaves couponId at 0 and the full
                    // price in place.
                    if(it.isNotEmpty()) {
                        DjqDetailActivity.UserCouponEvent().apply {
                            info = it[0]
                            EventBusUtil.post(this)
                        }
                    }
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
            }

        })
    }

    /**
     * Fills the screen from one order response, and is called again on each resumed reload.
     */
    fun initViewData(isFromResume: Boolean, info: OrderInfoBean) {
        //起点
        findViewById<TextViewApp>(R.id.chufadi_text).text = info.orderDetail.startAddr
        //目的地
        findViewById<TextViewApp>(R.id.mudidi_text).text = info.orderDetail.endAddr
        // An endLat of exactly 0.0 is treated as having no destination. The layout is only ever
        // hidden here, so a later reload with a real destination does not show it again.
        if(info.orderDetail.endLat == 0.0) {
            findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }
        //预留手机号
        findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        // Replaces any call-on-tap listener set by an earlier type 3 render, so that a reload with
        // another type leaves the line inert.
        findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {

        }
        //接单类型文字
        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).visibility = View.VISIBLE
        // Types 1 to 3 are labelled as one kind, type 4 as another, and every other value as a
        // third. Each type decides what the shared info line shows: the appointment time for type
        // 2 always, and for type 4 and the rest only when a time is present; the passenger's phone
        // and name for type 3.
        when (info.type) {
            1 -> {
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }
            2 -> {
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                //乘客信息
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "乘客信息：${info.orderDetail.tel} ${info.orderDetail.name}"
                findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                    if(AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // Dials the passenger's number taken from this same response, with the same
                    // fast-tap guard used elsewhere.
                    AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                }
            }
            4 -> {
                if(info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "合程单"
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_green)
                } else {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "合程单"
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_green)
                    findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }

            }
            else -> {
                if(info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "专车单"
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                } else {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "专车单"
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                    findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }

            }
        }
        //司机姓名显示
        if(info.orderDriverList.isNotEmpty()) {
            findViewById<TextViewApp>(R.id.daijia_text).visibility = View.VISIBLE
            // Only the first driver in the list is shown.
            val orderDriver = info.orderDriverList[0]
            val driverInfo = orderDriver.driverInfo
            findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.name
        } else {
            findViewById<TextViewApp>(R.id.daijia_text).visibility = View.GONE
        }

        //根据支付状态更新操作区域
        findViewById<TextViewApp>(R.id.zhifu_status_text).text = "(${OrderUtil.getPaymentStatusTipText(info)})"
        // A paymentStatus of 1 hides the pay controls. On the first load a paid order stays open
        // and only shows its status; the screen is closed only when the load comes from a resume.
        if (info.paymentStatus == 1) {
            findViewById<LinearLayout>(R.id.zhifu_action_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.zhifu_status_text).text = "(已支付 ${OrderUtil.getPaymentTypeTipText(info)})"
            //如果是从支付界面返回,关闭支付界面
            if(isFromResume) {
                mContext.showToast("订单已支付")
                finish()
            }

        } else {
            findViewById<LinearLayout>(R.id.zhifu_action_layout).visibility = View.VISIBLE
        }
        // orderSum is saved so a dropped or rejected coupon can restore the full price without
        // another request. While a coupon is chosen, the coupon price it shows stays.
        orderSum = info.orderSum
        if(couponId == 0) initPriceData()
        // Distance and duration are shown as the server sends them, formatted with formatPrice
        // like the amounts.
        findViewById<TextViewApp>(R.id.juli_time_text).text = "本次行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
    }

    /**
     * Shows the full orderSum as the amount to pay and hides the struck-through price. It is the
     * fallback whenever no coupon applies.
     */
    private fun initPriceData() {
        findViewById<TextViewApp>(R.id.real_price_text).text = AppUtil.formatPrice(orderSum)
        findViewById<TextViewApp>(R.id.old_price_text).text = "${AppUtil.formatPrice(orderSum)}元"
        findViewById<TextViewApp>(R.id.old_price_text).paint.isStrikeThruText = true
        findViewById<TextViewApp>(R.id.old_price_text).visibility = View.GONE
    }

    private fun requestPay() {
        mContext.showDialogLoading(true)
        // A couponId of 0 is sent as null, so the server sees no coupon rather than id 0.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().payOrder(orderId, paymentType, if(couponId == 0) null else couponId), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhifuDaijiaActivity, null, 1)
                val s = t.data
                // An empty or null data string is treated as a completed payment with nothing left
                // for an SDK to do; any other string is passed on to dealPay.
                if(s.isNullOrEmpty()) {
                    paySuccess()
                } else {
                    dealPay(s)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhifuDaijiaActivity, errorInfo, null, 1)
            }

        })
    }

    /**
     * Acts only when paymentType is 0 or 1; for the other codes a non-empty server string leads to
     * no action here.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
        } else {
            when (paymentType) {
                0 -> {
                    if (AppUtilJava.checkAliPayInstalled(mContext)) {
                        // payV2 is run on a new thread because the call waits for the Alipay flow
                        // to finish, and the UI thread must stay free while it does.
                        Thread(object : Runnable {
                            override fun run() {
                                val alipay: PayTask = PayTask(
                                    mContext as Activity?
                                )
                                val result: Map<String, String> = alipay.payV2(data ,true)
                                // Only a resultStatus of exactly "9000" is treated as success; any
                                // other status, including a missing one, shows the failure toast.
                                val payResult = result["resultStatus"] == "9000"
                                // The result is handed back to the UI thread, because paySuccess
                                // shows a toast and finishes the activity.
                                mContext.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        if (payResult) {
                                            paySuccess()
                                        } else {
                                            mContext.showToast("支付失败")
                                        }
                                    }
                                })
                            }
                        }).start()
                    } else {
                        mContext.showToast("需要安装支付宝应用")
                    }
                }
                1 -> {
                    // The app is registered from the worker thread, and the payment request is
                    // built from the server's JSON.
                    val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                    if (api.isWXAppInstalled) {
                        Thread(object : Runnable {
                            override fun run() {
                                api.registerApp("YOUR_WECHAT_APP_ID")
                                val req = PayReq()
                                // A data string that is not JSON makes this constructor throw on
                                // the worker thread; nothing here catches it.
                                val json = JSONObject(data)
                                req.appId = "YOUR_WECHAT_APP_ID"
                                if(json.has("partnerid")) {
                                    req.partnerId = json.getString("partnerid")
                                }
                                 // Both lowercase and camelCase keys are accepted for each field.
                                 // When both are present, the camelCase value is read second and
                                 // wins.
                                 if(json.has("partnerId")) {
                                    req.partnerId = json.getString("partnerId")
                                }
                                if(json.has("prepayid")) {
                                    req.prepayId = json.getString("prepayid")
                                }
                                if(json.has("prepayId")) {
                                    req.prepayId = json.getString("prepayId")
                                }
                                if(json.has("noncestr")) {
                                    req.nonceStr = json.getString("noncestr")
                                }
                                if(json.has("nonceStr")) {
                                    req.nonceStr = json.getString("nonceStr")
                                }
                                if(json.has("timestamp")) {
                                    req.timeStamp = json.getString("timestamp")
                                }
                                if(json.has("timeStamp")) {
                                    req.timeStamp = json.getString("timeStamp")
                                }
                                if(json.has("package")) {
                                    req.packageValue = json.getString("package")
                                }
                                if(json.has("packageValue")) {
                                    req.packageValue = json.getString("packageValue")
                                }
                                if(json.has("sign")) {
                                    req.sign = json.getString("sign")
                                }
                                //增加了扩展数据
                                req.extData = "${mContext.hashCode()}"
                                // extData carries this context's hashCode, so that eventPay can
                                // ignore WeChat results that were meant for another payment
                                // screen.
                                LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                                // sendReq only hands the request to WeChat; the outcome arrives
                                // later as a WxPayEvent handled in eventPay.
                                api.sendReq(req)
                            }
                        }).start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Posts PaySuccessDaijiaEvent and closes this one; the call screen underneath, which opened it,
     * then finds the order completed and opens its detail with the rating panel. It is reached
     * from a direct server success, from Alipay's "9000", and from the WeChat callback.
     */
    internal fun paySuccess() {
        mContext.showToast("支付成功")
        EventBusUtil.post(PaySuccessDaijiaEvent())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        // Runs on the main thread for every WxPayEvent, but only an event whose extData matches
        // the hash set in dealPay is acted on.
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        //通过判断extData来是否为同一个支付界面回调的
        if(eventBus.extData == "${mContext.hashCode()}") {
            // Only type 1 events count as payment results. In those, errCode 0 means success, -2
            // means the user cancelled, and any other code is treated as a failure.
            if(eventBus.type == 1) {// 支付的消息
                if(eventBus.errCode == 0) {
                    paySuccess()
                } else if(eventBus.errCode == -2) {//取消支付
                    mContext.showToast("取消支付")
                } else {//支付异常
                    mContext.showToast("支付失败")
                }
            }
        }
    }
}
