/*
 * Drives one ride order through its screens: before an order exists it shows the request panel
 * with a route-based price estimate, and after one is created it polls the server and swaps panels
 * to match the order status it gets back. Two TimerUtil instances share the work: one ticks each
 * second to advance timeDuration and redraw the header's bottom line, the other fires every
 * requestDuration and runs requestData, then requestRefreshOrderPrice, then requestOrderInfo, then
 * initViewData and one initViewType method. The start and end addresses come from a sticky
 * HujiaoDaijiaEvent. Map drawing and marker movement are passed to the parent when it is a
 * MainFragment, and header text to the host when it is a HujiaodaijiaActivity. An AMapTrackClient
 * looks up the driver's terminal and then queries its latest point and distance.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.entity.LatestPoint
import com.amap.api.track.query.entity.Point
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hyz.app.gaodemaplibrary.map.TrackUtil

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.mine.OrderListFragment

/**
 * Holds all state for a single order, keyed by orderId. The status field records which panel is on
 * screen and decides what each timer tick writes into the header.
 */
class HujiaodjFragment : BaseFragment() {

    /**
     * Carries the start and end addresses into the fragment. eventInfo consumes it and copies both
     * references as they are, nulls included.
     */
    class HujiaoDaijiaEvent {
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }

    private var entryType = 0
    /**
     * Decides what a cancel does: when true, the fragment returns to the request panel in its
     * cancelled layout; when false, it finishes the host activity (see requestCancelOrder and
     * server status 11 in requestOrderInfo).
     */
    private var isFromHujiaodj = false

    companion object {
        /**
         * These are local panel states 0 to 5 and are not the server's status codes.
         * requestOrderInfo maps server 0 to STATUS_DENGDAIJIEDAN (1), 1 to STATUS_DENGDAIDAIJIA
         * (2), 2 to STATUS_XINGCHENGDENGDAI (3), 3 to STATUS_XINGCHENGKAISHI (4) and 4 to
         * STATUS_XINGCHENGJIESHU (5).
         */
        const val STATUS_HUJIAODAIJIA = 0
        const val STATUS_DENGDAIJIEDAN = 1
        const val STATUS_DENGDAIDAIJIA = 2
        const val STATUS_XINGCHENGDENGDAI = 3
        const val STATUS_XINGCHENGKAISHI = 4
        const val STATUS_XINGCHENGJIESHU = 5

        /**
         * Passed as the service id to every terminal, latest-point and distance request built
         * below.
         */
        private const val TRACK_SERVICE_ID = 0L

        /**
         * The three bundle keys written here must match the keys that onCreate reads back. A wrong
         * key silently leaves the default value in place.
         */
        fun newInstance(
            orderId: String,
            entryType: Int = 0,
            isFromHujiaodj: Boolean = false
        ): HujiaodjFragment {
            val fragment = HujiaodjFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putBoolean("isFromHujiaodj", isFromHujiaodj)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both addresses are set only by eventInfo. initView reads them once for the labels and
     * markers. A null end address hides the destination row and stops every start-to-end route
     * from being drawn.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    private var endAddressEvent: SearchAddressEvent? = null

    /**
     * Counts the seconds shown in the header. Each initViewType method resets it from a server
     * timestamp, and every timerUtil tick adds one to it.
     */
    private var timeDuration: Int = 0
    /**
     * Ticks once a second and only redraws the header; it makes no network call.
     */
    private var timerUtil: TimerUtil? = null
    /**
     * Polls the order at intervals of requestDuration. It cancels itself once orderId becomes
     * empty.
     */
    private var timerUtilRequest: TimerUtil? = null

    /**
     * Makes the waiting-for-acceptance voice play once per order. Only initViewTypeHujiaodaijia
     * resets it, so repeated polls in the same state stay silent.
     */
    private var isPlayedVoice = false

    private var status = STATUS_HUJIAODAIJIA

    /**
     * An empty orderId means there is no live order. requestData and requestOrderInfo return at
     * once, and the polling timer stops itself.
     */
    var orderId = ""
    /**
     * Holds the number dialled by the bodahaoma button. It is cleared to "" whenever no driver is
     * attached to the order.
     */
    private var driverPhone = ""

    /**
     * These are one-shot guards for drawing routes. They are cleared only after a draw actually
     * happened, so a missing address makes the next poll try again.
     */
    private var isFirstDrawDriveRoute = true
    private var isDriveRouteZoomToSpan = true
    private var isFirstDrawDriverRouteXcz = true

    /**
     * These hold track ids taken from the order info. 0 means none, and startQueryLatestPoint and
     * startQueryDistance skip their queries for 0.
     */
    private var trackId: Long = 0
    private var trackIdDriver: Long = 0

    /**
     * The cast assumes root_layout is a NestedScrollView; any other view type throws
     * ClassCastException here.
     */
    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout) as NestedScrollView

    /**
     * Reads back the bundle written by newInstance. Without arguments all three fields keep their
     * defaults, which leaves orderId empty and so skips every order request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            orderId = arguments.getString("orderId")
            entryType = arguments.getInt("entryType")
            isFromHujiaodj = arguments.getBoolean("isFromHujiaodj")
        }
    }

    /**
     * The root layout is built only when the fragment is already visible. Otherwise
     * setUserVisibleHint builds it later, the first time the fragment becomes visible.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Returns before the view exists. After that, the root layout is built once, on the first
     * visible hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Delivered on the main thread, including the sticky copy posted before subscription. It only
     * stores the two addresses and refreshes no views, so the screen shows them only if they
     * arrive before initView reads these fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HujiaoDaijiaEvent) {
        startAddressEvent = event.startAddressEvent
        endAddressEvent = event.endAddressEvent
    }

    /**
     * This clears every sticky event on the bus, not only HujiaoDaijiaEvent, so a screen opened
     * later does not receive these addresses again.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Has no effect unless the host activity is a HujiaodaijiaActivity.
     */
    private fun setHeaderTitle(tip: String) {
        val context = mContext
        when (context) {
            is HujiaodaijiaActivity -> {
                context.setHeaderTitle(tip)
            }
        }
    }

    /**
     * Has no effect unless the host activity is a HujiaodaijiaActivity. visibility defaults to
     * VISIBLE, so callers that hide the line must pass View.GONE.
     */
    private fun setHeaderBotTitle(tip: String, visibility: Int = View.VISIBLE) {
        val context = mContext
        when (context) {
            is HujiaodaijiaActivity -> {
                context.setHeaderBotTitle(tip, visibility)
            }
        }
    }

    fun viewSetAppbarHeight(height: Int) {
        // This turns height into the height left below it. Example at density 3: display 2000 px,
        // 56 dp = 168 px, 12 dp = 36 px, height = 600, giving 2000 - 168 - 36 - 600 = 1196.
        val appbarHeight = AppUtil.getDisplayH() - AppUtil.dp2px(56f) - AppUtil.dp2px(12f) - height
        // The computed height is forwarded only when the parent is a MainFragment; otherwise
        // nothing happens.
        when (parentFragment) {
            is MainFragment -> {
                (parentFragment as MainFragment).viewSetAppbarHeight(appbarHeight)
            }
        }
    }

    /**
     * Forwards the marker caption to a MainFragment parent. Every initViewType method calls this
     * with its own state text.
     */
    private fun refreshMarkerTitle(tip: String) {
        when (parentFragment) {
            is MainFragment -> {
                (parentFragment as MainFragment).refreshMarkerTitle(tip)
            }
        }
    }

    /**
     * Every panel switch passes true here, so the parent's automatic relocation stays off for the
     * whole order flow.
     */
    private fun setIsDisAllowAutoLocation(isDisAllowAutoLocation: Boolean) {
        when (parentFragment) {
            is MainFragment -> {
                (parentFragment as MainFragment).setIsDisAllowAutoLocation(isDisAllowAutoLocation)
            }
        }
    }

    /**
     * Defaults to true. Only a cancellation that returns to the request panel (server status 11
     * with isFromHujiaodj) passes false.
     */
    private fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        when (parentFragment) {
            is MainFragment -> {
                (parentFragment as MainFragment).setDisallowRequestData(isDisAllowRequestData)
            }
        }
    }

    /**
     * Both timers are stopped so that no tick or poll reaches the views or the network after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }
        if (timerUtilRequest != null) {
            timerUtilRequest!!.cancelTime()
        }
    }

    /**
     * Takes seconds and multiplies by 1000 to get milliseconds for FormatTimeUtil. For example,
     * 600 s becomes 600,000 ms. Inputs above 2,147,483 seconds overflow the Int product.
     */
    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * Takes metres and passes kilometres to formatPrice. For example, 2,500 m becomes 2.5.
     */
    private fun getDistanceKm(mDistance: Int): String {
        return AppUtil.formatPrice(mDistance / 1000.0)
    }

    /**
     * These hold the last route result, in metres and seconds. requestCreateOrder, seat
     * reselection and the trip-started header all read these stored values.
     */
    var distance: Int = 0
    var duration: Int = 0
    /**
     * Receives a route result in metres and seconds and does nothing before the root is built. The
     * estimate request uses the arguments directly, before they are stored. daijia_tip_text is
     * filled only while empty, so a text written earlier is kept. Showing confirm_text here is
     * what lets an order be created, because initView leaves it INVISIBLE.
     */
    fun setDistanceAndTime(mDistance: Int, mDuration: Int) {
        if (!isInitRoot()) {
            return
        }
        requestYuguOrderPriceChuxing(mDistance.toDouble(), mDuration)

        distance = mDistance
        duration = mDuration

        mView.findViewById<TextViewApp>(R.id.juli_time_text).visibility = View.VISIBLE

        mView.findViewById<TextViewApp>(R.id.juli_time_text)?.text =
            "全程" + getDistanceKm(mDistance) + "公里，预计" + getDurationMinute(mDuration) + "分钟到达"
        if (mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text.isNullOrEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text)?.text =
                "全程" + getDistanceKm(mDistance) + "公里，预计" + getDurationMinute(mDuration) + "分钟到达"
        }
        LogUtil.show("distance:$mDistance  duration:$mDuration", "route")

        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE

    }

    /**
     * Updates the tip only while waiting for the driver (STATUS_DENGDAIDAIJIA). In every other
     * state the values are only logged.
     */
    fun setDistanceAndTimeDriver(mDistance: Int, mDuration: Int) {
        if (!isInitRoot()) {
            return
        }
        if (status == STATUS_DENGDAIDAIJIA) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text)?.text =
                "距离你" + getDistanceKm(mDistance) + "公里，预计" + getDurationMinute(mDuration) + "分钟后到达"
        }
        LogUtil.show("distance:$mDistance  duration:$mDuration", "route")
    }

    /**
     * Asks for a price by order id and sends 4 as the type when the pinche layout is visible,
     * otherwise 0. Both success and error go on to requestOrderInfo, so every poll refreshes the
     * price before the status, and the price response itself is discarded.
     */
    private fun requestRefreshOrderPrice() {
        val pinche = mView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility == View.VISIBLE
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(
                null,
                null,
                orderId,
                if (pinche) 4 else 0,
                null
            ),
            mContext,
            this@HujiaodjFragment,
            object : HttpObserver<PredictOrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                    requestOrderInfo()
                }

                override fun error(errorInfo: String) {
                    requestOrderInfo()
                }
            })
    }

    /**
     * Estimates the price from the route: metres become kilometres and seconds become formatted
     * minutes. The seat count is sent only in pinche mode. For example, 2 of the 4 seat items
     * selected gives 2. An error leaves yuji_price_text showing its previous value.
     */
    private fun requestYuguOrderPriceChuxing(mDistance: Double, mDuration: Int) {
        var pincheNum = 0
        val pinche = mView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility == View.VISIBLE
        if (pinche) {
            // Counts the selected items in mList, the same list shown by the seat adapter.
            for (item in mList) {
                if (item.isSelectBase) {
                    pincheNum = pincheNum.plus(1);
                }
            }
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(
                mDistance / 1000.0,
                getDurationMinute(mDuration),
                null,
                if (pinche) 4 else 0,
                if (pinche) pincheNum else null
            ),
            mContext, this@HujiaodjFragment,
            object : HttpObserver<PredictOrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<PredictOrderInfoBean?>) {
                    val data = t.data
                    if (data != null) {
                        mView.findViewById<TextViewApp>(R.id.yuji_price_text)?.text =
                            AppUtil.formatPrice(data.orderSum)
                    }
                }

                override fun error(errorInfo: String) {

                }
            })

    }

    /**
     * Resets the fragment to the request panel. Both timers are cancelled and not restarted,
     * timeDuration goes back to 0, and the voice flag is cleared so a new order plays the voice
     * again. isCancel chooses between the normal content and the cancelled content.
     */
    private fun initViewTypeHujiaodaijia(info: OrderInfoBean? = null, isCancel: Boolean = false) {
        isPlayedVoice = false
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }
        if (timerUtilRequest != null) {
            timerUtilRequest!!.cancelTime()
        }
        timeDuration = 0
        status = STATUS_HUJIAODAIJIA

        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).text = "行程费用由商家支付"

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.VISIBLE

        if (isCancel) {
            mView.findViewById<LinearLayout>(R.id.hujiao_content_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.hujiao_quxiao_content_layout).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.hujiao_content_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.hujiao_quxiao_content_layout).visibility = View.GONE
        }

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE

        setHeaderBotTitle("立即用车", View.GONE)
        // The header title is set only when the fragment was opened from the request flow;
        // otherwise it is blanked.
        setHeaderTitle(if (isFromHujiaodj) "立即用车" else "")
        refreshMarkerTitle("从这里出发")
        setIsDisAllowAutoLocation(true)

        // Posted so that it runs on the main thread after the current layout pass, when the views
        // have their sizes.
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).post(HujiaodaijiaRunnable(mView as FrameLayout, this@HujiaodjFragment, isCancel))
    }

    /**
     * Written by initViewData on each successful poll. isDaijiadan and isPinchedan read it, and
     * both treat null as false.
     */
    var info: OrderInfoBean? = null
    /**
     * Handles server status 0. Both timers are cancelled first, then restarted at the end, so each
     * poll that lands here restarts them. orderId is taken again from the response, with a null id
     * turning it into "".
     */
    private fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        if (timerUtilRequest != null) {
            timerUtilRequest?.cancelTime()
        }
        orderId = info.id ?: ""

        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }

        // This gives whole seconds since the order was created; for example, 90,500 ms elapsed
        // gives 90.5, which truncates to 90. A createTime of 0 gives the seconds since the Unix
        // epoch.
        timeDuration = System.currentTimeMillis().minus(info.createTime).div(1000f).toInt()

        status = STATUS_DENGDAIJIEDAN

        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility =
            View.VISIBLE
        //播放语音
        if (!isPlayedVoice) {
            isPlayedVoice = true
            AudioVibratorUtils.playVoice(mContext?.applicationContext, true, 8, true)
        }

        setHeaderTitle("等待接单")

        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).post(DengdaijiedanRunnable(mView as FrameLayout, this@HujiaodjFragment, info))
        refreshMarkerTitle("等待接单")
        setIsDisAllowAutoLocation(true)

        // The header is written before the one-second timer starts, so the first tick shows
        // timeDuration + 1.
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000L)
        // The polling timer receives requestDuration for both of its timing arguments.
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
    }

    /**
     * Handles server status 1. timeDuration counts from the first driver's receiveTime. When the
     * driver list is empty, the previous value is kept and the count carries on.
     */
    private fun initViewTypeDengdaidaijia(info: OrderInfoBean) {
        if (timerUtilRequest != null) {
            timerUtilRequest?.cancelTime()
        }
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }

        info.orderDriverList.apply {
            if (this.isNotEmpty()) {
                val orderDriverBean = info.orderDriverList[0]
                val receiveTime = orderDriverBean.receiveTime

                val nowTime = System.currentTimeMillis()

                timeDuration = nowTime.minus(receiveTime).div(1000f).toInt()
            }
        }

        status = STATUS_DENGDAIDAIJIA

        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility =
            View.GONE

        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
            AppUtil.formatPrice(info.orderSum)

        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE

        if (info.orderDriverList.isNotEmpty()) {//司机信息
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val bean = orderDriverBean.driverInfo

            // requestOrderInfo sets currentOrderStatus to 1 before calling here, so
            // isDaidadaoChufadi() is true and trackIdDriver is the id used.
            startQueryLatestPoint(bean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            startQueryDistance(bean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)

            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(bean.headIcon)

            // Types 1 to 3 show a fixed label at 20 sp and hide the car details. All other types
            // show the plate at 24 sp, with placeholder text when the plate or colour is empty.
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    24f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text =
                    if (bean.carNo.isNullOrEmpty()) "车牌号" else bean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.text =
                    if (bean.carColor.isNullOrEmpty()) "车型颜色" else bean.carColor + "·" + bean.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = bean?.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text)?.text =
                (bean?.totalReceiveOrderNum ?: 0).toString() + "单"

            // Prefers tel, falls back to account, and ends with "" when both are missing.
            driverPhone = if (bean?.tel.isNullOrEmpty()) (bean?.account ?: "") else bean?.tel!!
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text)?.visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia)?.visibility = View.GONE

        setHeaderTitle("等待司机")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(DengdaidaijiaRunnable(mView as FrameLayout, this@HujiaodjFragment, info))
        refreshMarkerTitle("等待司机")
        setIsDisAllowAutoLocation(true)

        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000L)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        // Draws the driver-to-start route with zoom once. The flags are cleared only when
        // startAddressEvent exists, so until it does, every poll tries again.
        if (parentFragment is MainFragment) {
            if (isFirstDrawDriveRoute) {
                info.orderDriverList.apply {
                    if (this.isNotEmpty()) {
                        val orderDriverBean = info.orderDriverList[0]
                        val bean = orderDriverBean.driverInfo
                        if (startAddressEvent != null) {
                            val event = SearchAddressEvent()
                            event.addressName = ""
                            event.latitude = bean.lat
                            event.longitude = bean.lon
                            (parentFragment as MainFragment).initDriverRoute(
                                event,
                                startAddressEvent!!,
                                true,
                                isDriveRouteZoomToSpan
                            )
                            isFirstDrawDriveRoute = false
                            isDriveRouteZoomToSpan = false
                        }
                    }
                }
            }
        }

        // Runs on every poll that reaches this state, the first one included, so the first pass
        // calls initDriverRoute twice with different flags.
        when (parentFragment) {
            is MainFragment -> {
                info.orderDriverList.apply {
                    if (this.isNotEmpty()) {
                        val orderDriverBean = info.orderDriverList[0]
                        val bean = orderDriverBean.driverInfo
                        if (startAddressEvent != null) {
                            val event = SearchAddressEvent()
                            event.addressName = ""
                            event.latitude = bean.lat
                            event.longitude = bean.lon
                            (parentFragment as MainFragment).initDriverRoute(
                                event,
                                startAddressEvent!!,
                                false,
                                false,
                                true
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles server status 2. timeDuration counts from arriveStartTime. No track queries are
     * started in this state.
     */
    private fun initViewTypeXingchengdengdai(info: OrderInfoBean) {
        if (timerUtilRequest != null) {
            timerUtilRequest?.cancelTime()
        }
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }

        info.orderDriverList.apply {
            if (this.isNotEmpty()) {
                val orderDriverBean = info.orderDriverList[0]
                val arriveStartTime = orderDriverBean.arriveStartTime

                val nowTime = System.currentTimeMillis()

                timeDuration = nowTime.minus(arriveStartTime).div(1000f).toInt()
            }
        }

        status = STATUS_XINGCHENGDENGDAI

        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility =
            View.GONE

        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
            AppUtil.formatPrice(info.orderSum)

        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE

        if (info.orderDriverList.isNotEmpty()) {//司机信息
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val bean = orderDriverBean.driverInfo

            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    24f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text =
                    if (bean.carNo.isNullOrEmpty()) "车牌号" else bean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.text =
                    if (bean.carColor.isNullOrEmpty()) "车型颜色" else bean.carColor + "·" + bean.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = bean?.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text)?.text =
                (bean?.totalReceiveOrderNum ?: 0).toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(bean.headIcon)

            driverPhone = if (bean?.tel.isNullOrEmpty()) (bean?.account ?: "") else bean?.tel!!
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text)?.visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia)?.visibility = View.GONE

        setHeaderTitle("行程等待")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(XingchengdengdaiRunnable(mView as FrameLayout, this@HujiaodjFragment, info))
        refreshMarkerTitle("行程等待")
        setIsDisAllowAutoLocation(true)

        // Falls back to the stored route values only when both are non-zero. Otherwise the tip
        // keeps whatever text it had.
        if (distance != 0 && duration != 0) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text)?.text =
                "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
        }

        setHeaderBotTitle("司机已到达出发地，行程等待中 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000L)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        // The first time, the driver overlay and marker movement are cleared and the start-to-end
        // route is drawn. isFirstDrawDriverRouteXcz is shared with initViewTypeXingchengKaishi, so
        // whichever of the two states is reached first does the drawing.
        if (parentFragment is MainFragment) {
            if (isFirstDrawDriverRouteXcz) {
                (parentFragment as MainFragment).removeDriveRouteOverLay()
                (parentFragment as MainFragment).resetMarkerMove()
                if (startAddressEvent != null && endAddressEvent != null) {
                    (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }

        }

    }

    /**
     * Handles server status 3. timeDuration counts from startTime, and the cancel button is hidden
     * because the trip has begun.
     */
    private fun initViewTypeXingchengKaishi(info: OrderInfoBean) {
        if (timerUtilRequest != null) {
            timerUtilRequest?.cancelTime()
        }
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }

        info.orderDriverList.apply {
            if (this.isNotEmpty()) {
                val orderDriverBean = info.orderDriverList[0]
                val startTime = orderDriverBean.startTime

                val nowTime = System.currentTimeMillis()

                timeDuration = nowTime.minus(startTime).div(1000f).toInt()
            }
        }

        status = STATUS_XINGCHENGKAISHI

        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility =
            View.GONE

        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
            AppUtil.formatPrice(info.orderSum)

        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE

        if (info.orderDriverList.isNotEmpty()) {//司机信息
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val bean = orderDriverBean.driverInfo

            // currentOrderStatus is 3 here, so isDaidadaoChufadi() is false and trackId is passed.
            // requestOrderInfo has filled trackId from the response if it was 0.
            startQueryLatestPoint(bean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)
            startQueryDistance(bean.userId, if (isDaidadaoChufadi()) trackIdDriver else trackId)

            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    24f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text =
                    if (bean.carNo.isNullOrEmpty()) "车牌号" else bean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.text =
                    if (bean.carColor.isNullOrEmpty()) "车型颜色" else bean.carColor + "·" + bean.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = bean?.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text)?.text =
                (bean?.totalReceiveOrderNum ?: 0).toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(bean.headIcon)

            driverPhone = if (bean?.tel.isNullOrEmpty()) (bean?.account ?: "") else bean?.tel!!
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.GONE
            driverPhone = ""
        }

        // orderDetail distance and duration go straight to formatPrice with no unit conversion,
        // unlike getDistanceKm and getDurationMinute.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text)?.text = "已行驶" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
        mView.findViewById<TextViewApp>(R.id.zhifu_text)?.visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia)?.visibility = View.GONE

        setHeaderTitle("行程开始")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(XingchengKaishiRunnable(mView as FrameLayout, this@HujiaodjFragment, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程开始")

        // Uses the stored route values. If no route result has arrived, both parts show the
        // formatting of 0.
        setHeaderBotTitle("全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000L)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        if (parentFragment is MainFragment) {
            if (isFirstDrawDriverRouteXcz) {
                (parentFragment as MainFragment).removeDriveRouteOverLay()
                (parentFragment as MainFragment).resetMarkerMove()
                if (startAddressEvent != null && endAddressEvent != null) {
                    (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }

        }

    }

    /**
     * Handles server status 4. timeDuration counts from arriveTime, the total label and the pay
     * button are shown, and cancel is hidden.
     */
    private fun initViewTypeXingchengJieshuDaijies(info: OrderInfoBean) {
        if (timerUtilRequest != null) {
            timerUtilRequest?.cancelTime()
        }
        if (timerUtil != null) {
            timerUtil!!.cancelTime()
        }

        info.orderDriverList.apply {
            if (this.isNotEmpty()) {
                val orderDriverBean = info.orderDriverList[0]
                val arriveTime = orderDriverBean.arriveTime

                val nowTime = System.currentTimeMillis()

                timeDuration = nowTime.minus(arriveTime).div(1000f).toInt()
            }
        }

        status = STATUS_XINGCHENGJIESHU

        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility =
            View.GONE

        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
            AppUtil.formatPrice(info.orderSum)

        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE

        if (info.orderDriverList.isNotEmpty()) {//司机信息
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriverBean = info.orderDriverList[0]
            val bean = orderDriverBean.driverInfo

            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    24f
                )
                mView.findViewById<TextViewApp>(R.id.chepaihao_text)?.text =
                    if (bean.carNo.isNullOrEmpty()) "车牌号" else bean.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text)?.text =
                    if (bean.carColor.isNullOrEmpty()) "车型颜色" else bean.carColor + "·" + bean.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = bean?.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text)?.text =
                (bean?.totalReceiveOrderNum ?: 0).toString() + "单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(bean.headIcon)

            driverPhone = if (bean?.tel.isNullOrEmpty()) (bean?.account ?: "") else bean?.tel!!
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text)?.text = "等待司机接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma)?.visibility = View.GONE
            driverPhone = ""
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia)?.visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text)?.visibility = View.VISIBLE

        mView.findViewById<TextViewApp>(R.id.daijia_tip_text)?.text = "全程" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"

        setHeaderTitle("行程结束")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(XingchengJieshuDaijiesRunnable(mView as FrameLayout, this@HujiaodjFragment, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程结束")

        setHeaderBotTitle("行程结束", View.GONE)
        // Only the polling timer is restarted. timerUtil stays cancelled, so the header is not
        // updated every second in this state.
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

    }

    /**
     * Sets the polling period: 10,000 ms gives one order refresh every 10 seconds.
     */
    private val requestDuration = 10000L
    /**
     * Both timers are created here, before initViewTypeHujiaodaijia cancels them. The later
     * startTimer calls use ?. and would do nothing if this had not run.
     */
    override fun initView(mView: View) {

        // Stays invisible until setDistanceAndTime shows it, so an order cannot be created before
        // a route estimate exists.
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "立即用车"

        initMapTrackClient()

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).post(LayoutHeightRunnable(mView, this@HujiaodjFragment))

        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            // Each tick first adds one second, then rewrites the header line for the current
            // status. STATUS_HUJIAODAIJIA changes nothing, and STATUS_XINGCHENGJIESHU only keeps
            // the line hidden.
            override fun periodTime() {
                timeDuration++
                when (status) {
                    STATUS_HUJIAODAIJIA -> {}
                    STATUS_DENGDAIJIEDAN -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_DENGDAIDAIJIA -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }
                    STATUS_XINGCHENGDENGDAI -> {
                        setHeaderBotTitle("司机已到达出发地，行程等待中 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration), View.VISIBLE)
                    }
                    STATUS_XINGCHENGKAISHI -> {
                        setHeaderBotTitle("全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达 " + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration), View.VISIBLE)
                    }
                    STATUS_XINGCHENGJIESHU -> {
                        setHeaderBotTitle("行程结束", View.GONE)
                    }
                }
            }
        })

        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            // The timer stops itself once orderId is cleared, by a cancellation or by server
            // status 11.
            override fun periodTime() {
                if (orderId.length > 0) {
                    requestData()
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }
        })

        // Builds four seat items with only the first selected. The click handler keeps at least
        // one selected.
        mList.clear()
        for (i in 0..3) {
            val kindInfoBean = KindInfoBean()
            kindInfoBean.isSelectBase = i == 0
            mList.add(kindInfoBean)
        }

        mAdapter = initMainRecyclerAdapter(
            mView.findViewById<RecyclerView>(R.id.recycler_view_zuowei),
            mList
        )
        mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).visibility = View.GONE

        mView.findViewById<LinearLayout>(R.id.top_select_layout).visibility = View.VISIBLE

        mView.findViewById<TextViewApp>(R.id.cancel_tip_text).text = "你可以重新打车"
        mView.findViewById<TextViewApp>(R.id.confirm_text_cancel).text = "重新打车"
        // The re-request button finishes the host activity, and isFastClick drops rapid repeat
        // taps.
        mView.findViewById<TextViewApp>(R.id.confirm_text_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mContext.finish()
            }
        })
        mView.findViewById<TextViewApp>(R.id.yijianfankui_text_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                YijianfankuiActivity.newInstance(mContext)
            }
        })

        // The zhuanche tab starts selected and pinche_tip_layout starts hidden. The visibility of
        // that layout is the pinche flag that the price and order requests read.
        mView.findViewById<TextViewApp>(R.id.zhuanche_select_text)?.isSelected = true
        mView.findViewById<TextViewApp>(R.id.pinche_select_text)?.isSelected = false
        mView.findViewById<TextViewApp>(R.id.zhuanche_select_text)?.setBackgroundResource(R.drawable.nav_1)
        mView.findViewById<TextViewApp>(R.id.pinche_select_text)?.setBackgroundResource(0)

        mView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhuanche_select_text).setOnClickListener(
            ZhuancheClickListener(mView, this@HujiaodjFragment)
        )
        mView.findViewById<TextViewApp>(R.id.pinche_select_text).setOnClickListener(
            PincheClickListener(mView, this@HujiaodjFragment)
        )

        // The reservation time row is shown only when the start address carries a non-empty time.
        if (startAddressEvent != null) {
            if (!startAddressEvent?.yuyueshijian.isNullOrEmpty()) {
                mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.VISIBLE
                val yuyueshijian = startAddressEvent?.yuyueshijian
                mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip)?.text = yuyueshijian
            }
        }

        // Posted so the markers are placed after layout. Each marker needs its own address, and
        // the route needs both.
        mView.findViewById<NestedScrollView>(R.id.root_layout).post(object : Runnable {
            override fun run() {
                if (parentFragment is MainFragment) {
                    if (startAddressEvent != null) {
                        (parentFragment as MainFragment).setMapMarkerStart(
                            startAddressEvent!!,
                            startAddressEvent!!.latitude,
                            startAddressEvent!!.longitude
                        )
                    }
                    if (endAddressEvent != null) {
                        (parentFragment as MainFragment).setMapMarkerEnd(
                            endAddressEvent!!,
                            endAddressEvent!!.latitude,
                            endAddressEvent!!.longitude
                        )
                    }
                    if (startAddressEvent != null && endAddressEvent != null) {
                        (parentFragment as MainFragment).initDriverRoute(
                            startAddressEvent!!,
                            endAddressEvent!!
                        )
                    }
                }
            }
        })

        if (startAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.chufadi_text)?.text = startAddressEvent!!.addressName
        }
        // With no end address the destination row is hidden. The order is then created with null
        // end fields.
        if (endAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text)?.text = endAddressEvent!!.addressName
        } else {
            mView.findViewById<LinearLayout>(R.id.mudidi_layout)?.visibility = View.GONE
        }

        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)?.text = "预留手机号："
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout)?.visibility = View.GONE

        // Every view starts on the request panel. A later poll switches it when an order id
        // exists.
        initViewTypeHujiaodaijia()

        mView.findViewById<LinearLayout>(R.id.feiyong_layout)
            .setOnClickListener(PriceShowType1ClickListener(mView, this@HujiaodjFragment))

        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text)
            .setOnClickListener(TravelPriceClickListener(mView, this@HujiaodjFragment))
        mView.findViewById<TextViewApp>(R.id.yuji_tip_text).text = "预计" + AppUtil.getRMBTip()
        mView.findViewById<TextViewApp>(R.id.yuji_price_text)
            .setOnClickListener(PriceShowType0ClickListener(mView, this@HujiaodjFragment))
        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text_hujiaodj)
            .setOnClickListener(PriceShowType0ClickListener(mView, this@HujiaodjFragment))

        // Passes "30", the full sentence and a colour resource to AppUtil.putStrSearch, and the
        // result becomes the wait text.
        mView.findViewById<TextViewApp>(R.id.dengtai_time_text).text = AppUtil.putStrSearch(mContext, "30",
            "等待 30 秒后若无应答，将为您适当扩大派单范围", R.color.yellow_fc0, true)

        // Both cancel buttons share one listener type bound to this fragment.
        mView.findViewById<TextViewApp>(R.id.quxiao_text_dengdai)
            .setOnClickListener(CancelOrderClickListener(this@HujiaodjFragment))
        mView.findViewById<TextViewApp>(R.id.quxiao_text)
            .setOnClickListener(CancelOrderClickListener(this@HujiaodjFragment))

        mView.findViewById<TextViewApp>(R.id.bodahaoma)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // driverPhone is "" whenever the button is hidden; the button is shown only when a
                // driver is attached.
                AppUtil.callPhoneToActivity(mContext, driverPhone)
            }
        })

        mView.findViewById<TextViewApp>(R.id.jinjiqiuzhu)
            .setOnClickListener(KefuClickListener(this@HujiaodjFragment))

        // Opens the order detail by orderId and then finishes the host activity.
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                DaijiaDetailActivity.newInstance(mContext, orderId, "订单详情")
                mContext.finish()
            }
        })
        mView.findViewById<TextViewApp>(R.id.zhifu_text)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhifuDaijiaActivity.newInstance(mContext, orderId)
            }
        })

        // Order creation goes through requestCreateOrder, which refuses to send without a start
        // address.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                requestCreateOrder()
            }
        })

    }

    private val TAG = "hujiao_onTrackListener"

    /**
     * mList is the same list object that the adapter is given. Selection changes made through the
     * adapter are therefore what the price and order requests count.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    val mList = ArrayList<KindInfoBean>()

    /**
     * A click toggles one seat item but refuses to deselect the last selected one. For example,
     * with only item 0 selected, clicking item 0 does nothing, while clicking item 2 selects it
     * and gives a count of 2.
     */
    private fun initMainRecyclerAdapter(
        mRecyclerView: RecyclerView,
        datas: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        val adapter: BaseRecyclerAdapter<KindInfoBean> =
            MainKindAdapter(datas, R.layout.main_item_pinche_zuowei_list, datas)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, vh: RecyclerView.ViewHolder) {
                val bean = datas[position]
                var pincheNum = 0
                for (item in datas) {
                    if (item.isSelectBase) {
                        pincheNum = pincheNum.plus(1);
                    }
                }
                if (bean.isSelectBase && pincheNum <= 1) {

                } else {
                    bean.isSelectBase = !bean.isSelectBase
                    adapter.notifyDataSetChanged()

                    // The price is re-estimated with the stored route values once a route result
                    // has arrived (confirm_text is shown only then).
                    if (mView.findViewById<TextViewApp>(R.id.confirm_text).visibility == View.VISIBLE) setDistanceAndTime(distance, duration)
                }
            }
        })
        val layoutManager: LinearLayoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        val itemAnimator = mRecyclerView.getItemAnimator()
        // A change duration of 0 makes notifyDataSetChanged redraw toggled items without the
        // change animation.
        itemAnimator.setChangeDuration(0)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        return adapter
    }

    /**
     * Builds the create-order request. The seat count is sent only in pinche mode. Coordinates are
     * formatted to six decimals, so for example 30.1234567 is sent as "30.123457". A missing start
     * address shows a toast and sends nothing.
     */
    private fun requestCreateOrder() {
        var pincheNum = 0
        val isDisPlayPinche = mView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility == View.VISIBLE
        if (isDisPlayPinche) {
            for (item in mList) {
                if (item.isSelectBase) {
                    pincheNum = pincheNum.plus(1);
                }
            }
        }

        val decimalFormat = DecimalFormat("0.000000")

        val startAddressEventLocal: SearchAddressEvent? = startAddressEvent
        if (startAddressEventLocal == null) {
            mContext.showToast("出发地不能为空")
            return
        }

        // Defaults to 0, which is sent as null. A non-zero driver id is taken only from a
        // HujiaodaijiaActivity host.
        var zhidingDriver = 0
        val context = mContext
        when (context) {
            is HujiaodaijiaActivity -> {
                zhidingDriver = context.getZhidingDriverId()
            }
        }

        // The loading dialog opens before the call. RequestCreateOrderObserver receives the
        // response together with this fragment and both contexts.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().createOrder(
                decimalFormat.format(startAddressEventLocal.latitude),
                decimalFormat.format(startAddressEventLocal.longitude),
                startAddressEventLocal.addressName,
                startAddressEventLocal.addressCity,
                if (endAddressEvent != null) decimalFormat.format(endAddressEvent!!.latitude) else null,
                if (endAddressEvent != null) decimalFormat.format(endAddressEvent!!.longitude) else null,
                endAddressEvent?.addressName,
                endAddressEvent?.addressCity,
                distance / 1000.0,
                getDurationMinute(duration),
                if (isDisPlayPinche) 4 else 0,
                if (startAddressEventLocal.yuyueshijian.isNullOrEmpty()) null else startAddressEventLocal.yuyueshijian,
                null,
                null,
                1,
                0,
                if (zhidingDriver != 0) zhidingDriver else null,
                if (isDisPlayPinche) pincheNum else null,
                if (getLatitude(mContext) == 0) null else (getProvinceLocation(mContext) + "-" + getCityLocation(
                    mContext
                ) + "-" + getDistrictLocation(
                    mContext
                ))
            )
            ,
            mContext, this@HujiaodjFragment,
            RequestCreateOrderObserver(this@HujiaodjFragment, context, mContext)
        )

    }

    /**
     * Cancels the current orderId. On success the id is cleared and polling stops, so no later
     * poll reopens the order. A refresh event goes to the order list, and then the fragment either
     * shows the cancelled request panel or finishes the host activity.
     */
    fun requestCancelOrder() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().cancelOrder(
                orderId,
                null,
                null
            ),
            mContext,
            this@HujiaodjFragment,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String?>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@HujiaodjFragment,
                        null,
                        1
                    )

                    orderId = ""
                    if (timerUtilRequest != null) {
                        timerUtilRequest!!.cancelTime()
                    }

                    EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
                    if (isFromHujiaodj) {
                        initViewTypeHujiaodaijia(null, true)
                    } else {
                        mContext.finish()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@HujiaodjFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /**
     * Types 1, 2 and 3 count as true, and a null info or any other type as false. This choice sets
     * the plate-area layout in every driver panel.
     */
    private fun isDaijiadan(): Boolean {
        return if (info == null) false else when (info?.type) {
            1, 2, 3 -> {
                true
            }
            else -> false
        }
    }

    /**
     * True only for type 4, and false while info is null.
     */
    private fun isPinchedan(): Boolean {
        return if (info == null) false else when (info?.type) {
            4 -> {
                true
            }
            else -> false
        }
    }

    /**
     * Stores the order and passes it to a MainFragment parent. Types 1 to 3 share one label and
     * background, 4 has its own, and any other type, null included, falls to the else branch.
     */
    private fun initViewData(mInfo: OrderInfoBean) {
        info = mInfo

        when (parentFragment) {
            is MainFragment -> {
                (parentFragment as MainFragment).setOrderInfo(info!!)
            }
        }

        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility = View.VISIBLE

        when (info?.type) {
            1 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)
                    .setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }
            2 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)
                    .setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }
            3 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)
                    .setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }
            4 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)
                    .setBackgroundResource(R.drawable.corner_big_bg_green)
            }
            else -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)
                    .setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            }
        }

    }

    /**
     * This is the single entry point for polling, resume, retry and initData. It does nothing
     * without an orderId.
     */
    fun requestData() {
        if (orderId.length == 0) {
            return
        }
        requestRefreshOrderPrice()
    }

    /**
     * Holds the last server status. isDaidadaoChufadi and isDaidadaoMudidi read it to choose a
     * track id.
     */
    private var currentOrderStatus = 0
    /**
     * Fetches the order, then applies initViewData and the panel for its status. A status outside
     * 0 to 4, 10 and 11 updates the data and label but leaves the panel unchanged.
     * currentOrderStatus is set before the panel method runs, because those methods read it.
     */
    private fun requestOrderInfo() {
        if (orderId.length == 0) {
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(orderId), mContext, this@HujiaodjFragment, object : HttpObserver<OrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<OrderInfoBean?>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment, null)
                val data = t.data
                if (data != null) {
                    initViewData(data)
                    currentOrderStatus = data.status
                    when (data.status) {
                        0 -> {
                            initViewTypeDengdaijiedan(data)//等待接单
                        }
                        1 -> {
                            // The driver track id is taken only while the stored one is 0, so the
                            // first non-zero id stays for the rest of this state.
                            trackIdDriver = if (trackIdDriver == 0L) data.trackIdDriver else trackIdDriver
                            setDisallowRequestData()
                            initViewTypeDengdaidaijia(data)//等待代驾
                        }
                        2 -> {
                            // Both ids are cleared between the pickup leg and the trip leg, so the
                            // next state picks up fresh ids.
                            trackIdDriver = 0
                            trackId = 0
                            setDisallowRequestData()
                            initViewTypeXingchengdengdai(data)//行程等待
                        }
                        3 -> {
                            trackId = if (trackId == 0L) data.trackId else trackId
                            setDisallowRequestData()
                            initViewTypeXingchengKaishi(data)//行程开始
                        }
                        4 -> {
                            setDisallowRequestData()
                            initViewTypeXingchengJieshuDaijies(data)//行程结束
                            // Cleared after the panel is drawn. The finished panel starts no track
                            // queries, so nothing reads them in between.
                            trackIdDriver = 0
                            trackId = 0
                        }
                        10 -> {
                            setDisallowRequestData()
                            DaijiaDetailActivity.newInstance(mContext, orderId, "订单详情")
                            mContext.finish()
                        }
                        11 -> {
                            // Clearing orderId stops the polling timer at its next tick and makes
                            // requestData return early.
                            orderId = ""
                            mContext.showToast("出行已取消")
                            if (isFromHujiaodj) {
                                setDisallowRequestData(false)
                                initViewTypeHujiaodaijia(data, true)
                            } else {
                                setDisallowRequestData()
                                mContext.finish()
                            }
                        }
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment, errorInfo, null)
            }
        })

    }

    /**
     * Refreshes only when the root is built and an order exists.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        if (orderId.length > 0) {
            requestData()
        }
    }

    /**
     * The loading state is shown only when an order exists. A new request starts on the request
     * panel with no loading.
     */
    override fun initData() {
        if (orderId.length > 0) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if (orderId.length > 0) {
            showEmptyLoading()
            requestData()
        }
    }

    private var isFirstResume = true
    /**
     * The first resume is skipped because initData already requests. On later resumes the fragment
     * refreshes, or stops polling if the order is gone.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            if (orderId.length > 0) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_hujiao_daijia

    private var aMapTrackClient: AMapTrackClient? = null//轨迹服务

    /**
     * The client is created once and reused by every query. When it is null, all track queries
     * silently do nothing.
     */
    private fun initMapTrackClient() {
        if (aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }

    /**
     * Starts at -1 until a terminal lookup succeeds. The value is then cached and shared by the
     * latest-point and distance queries, so later calls skip the lookup.
     */
    private var terminalId: Long = -1

    /**
     * Does nothing for a track id of 0. Otherwise it uses the cached terminal, or looks it up by
     * driver id first and queries the latest point only if the terminal exists.
     */
    private fun startQueryLatestPoint(driverId: Int, trackId: Long) {
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryLatestPoint(trackId)
        } else {
            if (aMapTrackClient != null) {
                // The terminal is looked up by the driver's user id as a string. A user id of 0 is
                // still sent.
                val request =
                    QueryTerminalRequest(TRACK_SERVICE_ID, driverId.toString())
                aMapTrackClient!!.queryTerminal(request, object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        if (queryTerminalResponse == null) {
                            return
                        }
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist()) {
                                terminalId = queryTerminalResponse.tid
                                queryLatestPoint(trackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }
                        } else {
                            LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                        }
                    }
                })
            }
        }
    }

    /**
     * True only while the server status is 1. The status-1 panel then queries with trackIdDriver
     * instead of trackId.
     */
    private fun isDaidadaoChufadi(): Boolean {
        return currentOrderStatus == 1
    }

    private fun isDaidadaoMudidi(): Boolean {
        return currentOrderStatus == 3
    }

    /**
     * Both start at 0.0, so the first point received counts as moved and calls startMove.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0
    /**
     * Builds the request from the cached terminalId. A trackId of 0 is sent as -1, and the next
     * argument is chosen by LogUtil.DEBUG.
     */
    private fun queryLatestPoint(trackId: Long) {
        if (aMapTrackClient != null) {
            val request = LatestPointRequest(
                TRACK_SERVICE_ID,
                terminalId,
                if (trackId == 0L) -1 else trackId,
                if (LogUtil.DEBUG) 0 else 1,
                null
            )
            aMapTrackClient!!.queryLatestPoint(request, object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    if (latestPointResponse == null) {
                        return
                    }
                    if (latestPointResponse.isSuccess) {
                        val latestPoint: LatestPoint? = latestPointResponse.latestPoint
                        val point: Point = latestPoint?.point ?: return
                        // The comparison uses exact Double equality. An unchanged point calls
                        // stopMove on the parent; a changed one calls startMove and becomes the
                        // new reference.
                        if (lastLat == point.lat && lastLon == point.lng) {//位置相同，没有动
                            LogUtil.show("查询实时位置成功，实时位置和上次一样，未动："
                                    + "point.lat:" + point.lat
                                    + "  point.lng:" + point.lng, TAG)
                            when (parentFragment) {
                                is MainFragment -> {
                                    (parentFragment as MainFragment).stopMove()
                                }
                            }
                        } else {//位置变化
                            LogUtil.show("查询实时位置成功，实时位置 变化："
                                    + "point.lat:" + point.lat
                                    + "  point.lng:" + point.lng, TAG)
                            when (parentFragment) {
                                is MainFragment -> {
                                    (parentFragment as MainFragment).startMove()
                                }
                            }

                            lastLat = point.lat
                            lastLon = point.lng
                        }
                    } else {
                        LogUtil.show("查询实时位置失败，" + latestPointResponse.errorMsg, TAG)
                    }
                }
            })
        }
    }

    /**
     * Has the same shape as startQueryLatestPoint but ends in queryDistance. Both share
     * terminalId, so whichever lookup succeeds first fills it for the other.
     */
    private fun startQueryDistance(driverId: Int, trackId: Long) {
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryDistance(trackId)
        } else {
            if (aMapTrackClient != null) {

                val request =
                    QueryTerminalRequest(TRACK_SERVICE_ID, driverId.toString())
                aMapTrackClient!!.queryTerminal(request, object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        if (queryTerminalResponse == null) {
                            return
                        }
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist()) {
                                terminalId = queryTerminalResponse.tid
                                queryDistance(trackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }
                        } else {
                            LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                        }
                    }
                })
            }
        }
    }

    /**
     * Queries a window ending now and starting 12 h earlier: 12 × 3600 × 1000 = 43,200,000 ms,
     * which fits in Int. The result is only logged.
     */
    private fun queryDistance(trackId: Long) {
        val endTime = System.currentTimeMillis()
        val startTime = endTime - 12 * 3600 * 1000

        val request = DistanceRequest(
            TRACK_SERVICE_ID,
            terminalId,
            startTime,
            endTime,
            if (trackId == 0L) -1 else trackId,
            if (LogUtil.DEBUG) 0 else 1,
            if (LogUtil.DEBUG) 0 else 1,
            100
        )
        if (aMapTrackClient != null) {
            aMapTrackClient!!.queryDistance(request, object : SimpleOnTrackListener() {
                override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                    if (distanceResponse == null) {
                        return
                    }
                    if (distanceResponse.isSuccess()) {
                        LogUtil.show(
                            "行驶里程查询成功，共行驶: " + distanceResponse.getDistance().toString() + "m",
                            TAG
                        )
                    } else {
                        LogUtil.show("行驶里程查询失败，" + distanceResponse.getErrorMsg(), TAG)
                    }
                }
            })
        }

    }

}
