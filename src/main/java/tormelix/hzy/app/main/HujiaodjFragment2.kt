/*
 * Runs one order screen inside a parent MainFragment and a host HujiaodaijiaActivity2. It takes
 * start and end addresses from a sticky EventBus event and shows a fare estimate once the parent
 * reports a planned route. It then creates an order and polls it through requestData, which always
 * asks for a price refresh first and then for the order details. Each server status is sent to one
 * initViewType* handler. The handler stops both TimerUtil instances, rebuilds the elapsed-seconds
 * counter from a server timestamp, fills one panel, posts a height runnable, and restarts the
 * timers. The one-second timer redraws the subtitle from the shared status and counter. In driver
 * states, the AMap track client resolves a terminal id once, then queries the driver's latest
 * point and distance, and tells the parent to start or stop moving its marker.
 */
package tormelix.hzy.app.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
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
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.mine.OrderListFragment

/**
 * Lint's SetTextI18n warning is suppressed because many labels here are built with string
 * templates that mix fixed text with formatted numbers.
 */
@SuppressLint("SetTextI18n")
class HujiaodjFragment2 : BaseFragment() {

    /**
     * Holds the factory plus the local screen-state constants that the status field and the
     * one-second timer use.
     */
    companion object {
        /**
         * Every parameter is written into the arguments Bundle under a fixed key, and onCreate
         * reads it back under the same key, so a renamed key in one place silently turns into its
         * default value. Only orderId has no default. An empty orderId means no order exists yet,
         * and the screen starts in the calling state.
         */
        fun newInstance(
            orderId: String,
            entryType: Int = 0, //入口类型
            isFromHujiaodj: Boolean = false, //是否从呼叫代驾到   主页面
            yuyueTimeStr: String = "", //如果是预约订单选择时间
            daijiaoPhone: String = "", //代叫电话号码
            daijiaoName: String = "", //代叫姓名
            daijiaType: Int = 0,  //代驾单类型  2预约代驾 3代叫代驾
        ): HujiaodjFragment2 {
            val fragment = HujiaodjFragment2()
            val bundle = Bundle()
            // These key strings must match the getInt, getBoolean and getString calls in onCreate
            // exactly.
            bundle.putInt("entryType", entryType)
            bundle.putInt("daijiaType", daijiaType)
            bundle.putBoolean("isFromHujiaodj", isFromHujiaodj)
            bundle.putString("orderId", orderId)
            bundle.putString("yuyueTimeStr", yuyueTimeStr)
            bundle.putString("daijiaoPhone", daijiaoPhone)
            bundle.putString("daijiaoName", daijiaoName)
            fragment.arguments = bundle
            return fragment
        }

        //代驾单状态
        const val STATUS_HUJIAODAIJIA = 0 //呼叫中
        /**
         * These local values are offset from the server codes handled in requestOrderInfo. Server
         * 0 leads to STATUS_DENGDAIJIEDAN (1), server 1 to STATUS_DENGDAIDAIJIA (2), server 2 to
         * STATUS_XINGCHENGDENGDAI (3), server 3 to STATUS_XINGCHENGKAISHI (4) and server 4 to
         * STATUS_XINGCHENGJIESHU (5). Do not compare the two kinds of code with each other.
         */
        const val STATUS_DENGDAIJIEDAN = 1 //等待接单
        const val STATUS_DENGDAIDAIJIA = 2 //等待代驾
        const val STATUS_XINGCHENGDENGDAI = 3 //行程等待
        const val STATUS_XINGCHENGKAISHI = 4 //行程开始
        const val STATUS_XINGCHENGJIESHU = 5 //行程结束

    }

    /**
     * Carries the start and end addresses into this fragment through a sticky EventBus post.
     * Either field may be null. A null end address hides the destination row and sends nulls for
     * every destination field when the order is created.
     */
    class HujiaoDaijiaEvent {
        var endAddressEvent: SearchAddressEvent? = null
        var startAddressEvent: SearchAddressEvent? = null
    }


    /**
     * The base class receives this view as its empty/loading container. showEmptyLoading in
     * initData and retry acts on it.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * The inflated root of this layout must be a FrameLayout, because several handlers cast mView
     * to FrameLayout when they post their height runnables.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_hujiao_daijia2
    }

    /**
     * Restores the factory arguments. A missing Bundle leaves every field at its declared default,
     * and getString falls back to "" when a key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType", 0)
            daijiaType = it.getInt("daijiaType", 0)
            isFromHujiaodj = it.getBoolean("isFromHujiaodj")
            orderId = it.getString("orderId", "")
            yuyueTimeStr = it.getString("yuyueTimeStr", "")
            daijiaoPhone = it.getString("daijiaoPhone", "")
            daijiaoName = it.getString("daijiaoName", "")
        }
    }


    /**
     * Being sticky, this also receives an event that was posted before the subscription existed.
     * It overwrites both addresses every time, so an event with a null end clears any earlier
     * destination.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HujiaoDaijiaEvent) {
        startAddressEvent = event.startAddressEvent
        endAddressEvent = event.endAddressEvent
    }

    /**
     * Clears every sticky event on the bus after super.onStart. An address event that has not
     * reached eventInfo by this point is dropped and will not be delivered again later.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Builds the root content only when the fragment is already visible. Otherwise the build is
     * deferred to setUserVisibleHint, so initView and its timers are not set up for a hidden page.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    /**
     * Lazy-initialisation path for pager use. Nothing happens until the base view exists
     * (isInitView). When the page turns visible and the root has not been built yet,
     * initRootLayout runs once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    private var entryType = 0 //入口类型
    private var daijiaType = 0//代驾单类型  2预约代驾 3代叫代驾
    private var isFromHujiaodj = false
    private var yuyueTimeStr = ""
    private var daijiaoPhone = ""
    private var daijiaoName = ""
    /**
     * Public, and shared by every request path. An empty string means there is no active order:
     * requestData and requestOrderInfo return early, and the poll timer cancels itself. It is set
     * from a created order or from order details, and cleared on cancel or when the server reports
     * status 11.
     */
    var orderId = ""
    private var driverPhone = ""
    /**
     * Raw server status from the latest order details. It is separate from status, and
     * isDaidadaoChufadi reads it to pick which track id to query.
     */
    private var currentOrderStatus = 0
    private var info: OrderInfoBean? = null
    /**
     * Local screen state, one of the STATUS_* constants. The one-second timer decides which
     * subtitle to draw from this value.
     */
    private var status = 0
    /**
     * Ensures the waiting-for-acceptance voice plays only once per order. Only
     * initViewTypeHujiaodaijia resets it, so repeated server status 0 polls stay silent.
     */
    private var isPlayedVoice = false //语音播报一次
    private var timerUtil: TimerUtil? = null //实时计时
    private var timerUtilRequest: TimerUtil? = null //定时刷新订单
    /**
     * Elapsed seconds shown in the subtitle. Each status handler rebuilds it from a server
     * timestamp, and the one-second timer then adds one per tick.
     */
    private var timeDuration = 0
    private var timeDurationRequest = 0

    /**
     * Both values come from setDistanceAndTime after the parent plans a route, and they stay 0
     * until then. They feed the create-order request, the price pages and the trip-started
     * subtitle.
     */
    private var distance = 0 //预估距离米
    private var duration = 0 //预估时间秒

    //出发地
    private var startAddressEvent: SearchAddressEvent? = null

    //目的地
    private var endAddressEvent: SearchAddressEvent? = null


    /**
     * 设置标题
     */
    private fun setHeaderTitle(title: String) {
        // Does nothing unless the host activity is HujiaodaijiaActivity2, so this fragment can be
        // hosted elsewhere without crashing, but then shows no title.
        val context = mContext
        if (context is HujiaodaijiaActivity2) {
            context.setHeaderTitle(title)
        }
    }

    /**
     * 设置标题
     */
    private fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        // The visibility argument lets a caller hide the bottom title line: the calling and ended
        // states pass View.GONE.
        val context = mContext
        if (context is HujiaodaijiaActivity2) {
            context.setHeaderBotTitle(title, visibility)
        }
    }

    /**
     * 设置当前可滑动区域显示大小
     */
    fun viewSetAppbarHeight(height: Int, isDengdaiJiedan: Boolean = false) {
        // The visible area is the screen height minus a header allowance: 48dp in the
        // waiting-for-acceptance case, otherwise 56dp plus 12dp. The panel height is then
        // subtracted. For example, on a 2000px screen at 3x density with a 600px panel, the normal
        // case gives 2000 - 168 - 36 - 600 = 1196px.
        var appbarHeight = if (isDengdaiJiedan) {
            AppUtil.displayH - AppUtil.dp2px(48f)
        } else {
            AppUtil.displayH - AppUtil.dp2px(56f) - AppUtil.dp2px(12f)
        }

        appbarHeight -= height
        val parentFragment = parentFragment
        // The result is forwarded only to a MainFragment parent. With any other parent the
        // computed height is discarded.
        if (parentFragment is MainFragment) {
            parentFragment.viewSetAppbarHeight(appbarHeight)
        }
    }

    /**
     * 设置地图中心点UI
     */
    private fun refreshMarkerTitle(title: String) {
        // Changes the caption on the parent's map centre marker, for example to show the current
        // order state. It is a no-op without a MainFragment parent.
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.refreshMarkerTitle(title)
        }
    }

    /**
     * 是否禁止自动定位
     */
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        // Every state handler passes true, so the parent stops re-centring on its own location
        // once this screen controls the map.
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * 设置主页面禁止请求数据
     */
    private fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        // The default of true is what most status branches use. Only the cancel paths pass false,
        // which lets the parent resume its own data requests.
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setDisallowRequestData(isDisAllowRequestData)
        }
    }


    /**
     * Both timers are cancelled on destroy so that no tick or poll tries to touch mView or start
     * network calls after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    /**
     * Converts metres to kilometres before formatting, for example 12345 becomes 12.345 and is
     * handed to AppUtil.formatPrice.
     */
    private fun getDistanceKm(distance: Int): String {
        return AppUtil.formatPrice(distance / 1000.0)
    }

    /**
     * Takes seconds, for example 600, and passes 600000 ms to FormatTimeUtil.getMinuteByMs, which
     * returns the minute text used in labels and in request parameters.
     */
    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * 路线规划完毕可请求数据，设置预估里程，时长
     */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        // Called once the parent's route planning finishes, and ignored until the root layout is
        // built. The price estimate is requested from the arguments before the fields are stored.
        // Later uses (create order, price pages, trip subtitle) read the stored fields.
        if (!isInitRoot()) return
        //请求预估费用
        requestYuguOrderPriceChuxing(distance.toDouble(), duration)
        this.distance = distance
        this.duration = duration
        val juliTimeText = mView.findViewById<TextViewApp>(R.id.juli_time_text)
        juliTimeText.visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.juli_time_text).text =
            "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        // The tip text is filled only while empty, so a route update does not overwrite a
        // driver-distance or trip text that a status handler has already written.
        val dataTipText = mView.findViewById<TextViewApp>(R.id.daijia_tip_text)
        if (dataTipText.text.isNullOrEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        LogUtil.show("distance:${distance}  duration:${duration}", "route")
        // initView leaves the create button INVISIBLE, so an order can only be submitted after at
        // least one route has supplied distance and duration.
        val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
        confirmText.visibility = View.VISIBLE
    }

    /**
     * 设置代驾到达出发地预估里程，时长
     */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        // Only the waiting-for-driver state shows the driver's distance to the pickup point. In
        // every other state the values are only logged.
        if (!isInitRoot()) return
        if (status == STATUS_DENGDAIDAIJIA) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "距离你${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟后到达"
        }
        LogUtil.show("distance:${distance}  duration:${duration}", "route")
    }

    /**
     * 请求预估费用刷新订单信息
     */
    private fun requestRefreshOrderPrice() {
        // Sends only the order id, with nulls for distance and duration. Whether the price call
        // succeeds or fails, it chains into requestOrderInfo, so a failing price refresh never
        // stops the order-detail poll.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.yuguOrderPriceChuxing(null, null, orderId, 1), mContext, this,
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
     * 请求预估费用
     */
    private fun requestYuguOrderPriceChuxing(distance: Double, duration: Int) {
        // Sends distance in kilometres (a Double divided by a Float stays a Double, so 12345.0
        // becomes 12.345) and duration as the minute string, with no order id. A success writes
        // the formatted orderSum into yuji_price_text. A failure is ignored and the previous price
        // stays on screen.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.yuguOrderPriceChuxing(
            distance / 1000.0F,
            getDurationMinute(duration), null, 1
        ), mContext, this, object : HttpObserver<PredictOrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                val data = t.getData()
                if (data != null) {
                    mView.findViewById<TextViewApp>(R.id.yuji_price_text).text = AppUtil.formatPrice(data.orderSum)
                }
            }

            override fun error(errorInfo: String) {

            }
        })
    }

    /**
     * 订单初始化 -- 呼叫代驾
     */
    private fun initViewTypeHujiaodaijia(info: OrderInfoBean? = null, isFromCancel: Boolean = false) {
        // Returns the screen to the calling state. It stops both timers, zeroes both counters,
        // sets status back to STATUS_HUJIAODAIJIA and re-arms the one-time voice. With
        // isFromCancel it shows the cancelled content with the re-call and feedback buttons
        // instead of the normal form.
        isPlayedVoice = false
        //关闭定时器
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        timeDuration = 0
        timeDurationRequest = 0
        status = STATUS_HUJIAODAIJIA
        // The merchant-pays note is given its text but kept hidden in this state.
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.xingchengfy_tip_text).text = "行程费用由商家支付"
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.VISIBLE
        if (isFromCancel) {
            mView.findViewById<LinearLayout>(R.id.hujiao_content_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.hujiao_quxiao_content_layout).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.hujiao_content_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.hujiao_quxiao_content_layout).visibility = View.GONE
        }
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        setHeaderBotTitle("呼叫代驾", View.GONE)
        setHeaderTitle(if (isFromHujiaodj) "呼叫代驾" else "")
        refreshMarkerTitle("从这里出发")
        setIsDisAllowAutoLocation(true)
        // The height runnable is posted rather than run directly, so it executes after the
        // now-visible panel has been laid out.
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).post(RootLayoutHeightRunnable(mView, this))
    }

    /**
     * 订单初始化 -- 等待接单
     */
    private fun initViewTypeDengdaijiedan(info: OrderInfoBean) {

        // 等待接单时取消定时轮询
        timerUtilRequest?.cancelTime()

        // A null id from the server becomes "", which halts polling on the next tick.
        orderId = info.id ?: ""
        //关闭定时器
        timerUtil?.cancelTime()
        // Elapsed time since the order was created, in whole seconds. For example, 90500 ms ago
        // gives 90.5, which toInt truncates to 90.
        timeDuration = ((System.currentTimeMillis() - info.createTime) / 1000F).toInt()

        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.VISIBLE

        // The flag is set before playing, so the voice plays once even though this handler runs on
        // every poll that returns server status 0.
        if (!isPlayedVoice) {
            isPlayedVoice = true
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 9, true)
        }
        setHeaderTitle("等待接单")
        // Casts mView to FrameLayout, which assumes the inflated root is a FrameLayout. The order
        // info travels with the runnable so it can size the waiting panel.
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).post(DengdaiJiedanHeightRunnable(mView as FrameLayout, this, info))
        refreshMarkerTitle("等待接单")
        setIsDisAllowAutoLocation(true)

        // The subtitle is drawn immediately from the rebuilt counter so the first second is not
        // blank. Both timers are restarted after the cancel calls at the top of the handler.
        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
    }


    /**
     * 订单初始化 -- 等待代驾
     */
    private fun initViewTypeDengdaidaijia(info: OrderInfoBean) {

        // 等待代驾时取消定时轮询
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        // Waiting-for-driver time is measured from the first driver's receiveTime. With no driver,
        // timeDuration keeps its previous value.
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            val systemTime = System.currentTimeMillis()
            timeDuration = ((systemTime - orderDriver.receiveTime) / 1000F).toInt()
        }

        status = STATUS_DENGDAIDAIJIA
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE

        // Only the first entry of orderDriverList is used. An empty list falls back to a
        // placeholder name and avatar, hides the call button and clears driverPhone.
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriver = info.orderDriverList[0]
            val driverInfo = orderDriver.driverInfo
            // currentOrderStatus is set before this handler runs, so isDaidadaoChufadi is true
            // here and the driver's track id, captured from server status 1, is queried. Both
            // query helpers return immediately while that id is still 0.
            startQueryLatestPoint(
                driverInfo.userId, if (isDaidadaoChufadi()) {
                    trackIdDriver
                } else {
                    trackId
                }
            )
            startQueryDistance(
                driverInfo.userId, if (isDaidadaoChufadi()) {
                    trackIdDriver
                } else {
                    trackId
                }
            )
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            // isDaijiadan reads this.info, which initViewData sets before the status branch, so
            // the label always matches the same response. Order types 1, 2 and 3 show a fixed
            // label in a smaller size and hide the car line.
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                // An empty carNo shows a placeholder. The colour/model line only checks carColor
                // before joining it with carModel.
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else driverInfo.carColor + "·" + driverInfo.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${driverInfo.totalReceiveOrderNum}单"
            // Call target priority is tel, then account, then "". bodahaoma passes whichever value
            // is stored here to the dialler.
            this.driverPhone = if (driverInfo.tel.isNullOrEmpty()) {
                driverInfo.account ?: ""
            } else {
                driverInfo.tel
            }
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            this.driverPhone = ""

        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("等待代驾")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(JiedanRootHeightRunnable(mView as FrameLayout, this, info))
        refreshMarkerTitle("等待代驾")
        setIsDisAllowAutoLocation(true)

        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        //绘制司机到出发地路线
        val parentFragment = parentFragment
        // The driver-to-pickup route with zoom is drawn only once. Both flags are cleared only
        // after a successful draw, so when startAddressEvent is null the attempt repeats on the
        // next poll.
        if (isFirstDrawDriveRoute && parentFragment is MainFragment) {
            if (info.orderDriverList.isNotEmpty()) {
                val orderDriver = info.orderDriverList[0]
                val driverInfo = orderDriver.driverInfo
                //绘制司机车位置和距离起点
                val startAddressEvent = startAddressEvent
                if (startAddressEvent != null) {
                    val addressEvent = SearchAddressEvent()
                    addressEvent.addressName = ""
                    addressEvent.latitude = driverInfo.lat
                    addressEvent.longitude = driverInfo.lon
                    parentFragment.initDriverRoute(
                        addressEvent,
                        startAddressEvent,
                        true,
                        isDriveRouteZoomToSpan
                    )
                    isFirstDrawDriveRoute = false
                    isDriveRouteZoomToSpan = false
                }
            }
        }

        // This runs on every poll, including the first, so on the first successful poll
        // initDriverRoute is called twice: once with the zoom flags and once with the (false,
        // false, true) flags for the car position.
        if (parentFragment is MainFragment) {
            if (info.orderDriverList.isNotEmpty()) {
                val orderDriver = info.orderDriverList[0]
                val driverInfo = orderDriver.driverInfo
                val startAddressEvent = startAddressEvent
                //绘制司机车位置
                if (startAddressEvent != null) {
                    val addressEvent = SearchAddressEvent()
                    addressEvent.addressName = ""
                    addressEvent.latitude = driverInfo.lat
                    addressEvent.longitude = driverInfo.lon
                    parentFragment.initDriverRoute(
                        addressEvent,
                        startAddressEvent,
                        false,
                        false,
                        true
                    )
                }
            }
        }
    }

    /**
     * 订单初始化 -- 行程等待
     */
    private fun initViewTypeXingchengdengdai(info: OrderInfoBean) {

        // 行程等待时取消定时轮询
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        // Trip-waiting time counts from the driver's arriveStartTime.
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            val systemTime = System.currentTimeMillis()
            timeDuration = ((systemTime - orderDriver.arriveStartTime) / 1000F).toInt()
        }

        status = STATUS_XINGCHENGDENGDAI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.VISIBLE
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriver = info.orderDriverList[0]
            val driverInfo = orderDriver.driverInfo
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else driverInfo.carColor + "·" + driverInfo.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${driverInfo.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            this.driverPhone = if (driverInfo.tel.isNullOrEmpty()) {
                driverInfo.account ?: ""
            } else {
                driverInfo.tel
            }
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            this.driverPhone = ""
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程等待")

        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(JiedanRootHeightRunnable(mView as FrameLayout, this, info))
        refreshMarkerTitle("行程等待")
        setIsDisAllowAutoLocation(true)
        // The planned route summary is shown only when a route has been reported. While distance
        // or duration is still 0 the tip keeps its previous text.
        if (distance != 0 && duration != 0) {
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        // Written once here and then every second by the timer's STATUS_XINGCHENGDENGDAI branch.
        // Both places must use the same text.
        setHeaderBotTitle("代驾已到达出发地，行程等待中 ${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}")
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        val parentFragment = parentFragment
        // The trip-waiting and trip-started handlers share this flag. The start-to-end route
        // replaces the driver overlay only once across both states, and only when both addresses
        // are known, so a missing address makes it retry on each poll.
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            //绘制出发地到目的地路线
            val startAddressEvent = startAddressEvent
            val endAddressEvent = endAddressEvent
            if (startAddressEvent != null && endAddressEvent != null) {
                parentFragment.initDriverRoute(startAddressEvent, endAddressEvent)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 订单初始化 -- 行程开始
     */
    private fun initViewTypeXingchengKaishi(info: OrderInfoBean) {

        // 行程开始时取消定时轮询
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            val systemTime = System.currentTimeMillis()
            // Trip-started time counts from the driver's startTime.
            timeDuration = ((systemTime - orderDriver.startTime) / 1000F).toInt()
        }

        status = STATUS_XINGCHENGKAISHI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        // Cancelling is no longer offered once the trip has started, and it stays hidden in the
        // ended state too.
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriver = info.orderDriverList[0]
            val driverInfo = orderDriver.driverInfo
            // currentOrderStatus is 3 here, so isDaidadaoChufadi is false and the trip's trackId,
            // captured when server status 3 first arrived, is queried instead of the driver's.
            startQueryLatestPoint(
                driverInfo.userId, if (isDaidadaoChufadi()) {
                    trackIdDriver
                } else {
                    trackId
                }
            )
            startQueryDistance(
                driverInfo.userId, if (isDaidadaoChufadi()) {
                    trackIdDriver
                } else {
                    trackId
                }
            )
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else driverInfo.carColor + "·" + driverInfo.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${driverInfo.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            this.driverPhone = if (driverInfo.tel.isNullOrEmpty()) {
                driverInfo.account ?: ""
            } else {
                driverInfo.tel
            }
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            this.driverPhone = ""
        }
        // The travelled figures come from orderDetail rather than from the planned route. Both are
        // formatted with formatPrice and labelled as kilometres and minutes.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
            "已行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        setHeaderTitle("行程开始")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(JiedanRootHeightRunnable(mView as FrameLayout, this, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程开始")
        // Uses the planned distance and duration fields, so it shows 0 kilometres when no route
        // was ever reported. The timer's STATUS_XINGCHENGKAISHI branch rebuilds the same text each
        // second.
        setHeaderBotTitle("全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达 ${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}")
        timerUtil?.startTimer(mContext, 1000)
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        val parentFragment = parentFragment
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            //绘制出发地到目的地路线
            val startAddressEvent = startAddressEvent
            val endAddressEvent = endAddressEvent
            if (startAddressEvent != null && endAddressEvent != null) {
                parentFragment.initDriverRoute(startAddressEvent, endAddressEvent)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 订单初始化 -- 行程结束
     */
    private fun initViewTypeXingchengJieshuDaijies(info: OrderInfoBean) {

        // 行程结束时取消定时轮询
        timerUtilRequest?.cancelTime()
        // After the trip ends only the poll is restarted; the one-second timer stays cancelled, so
        // the subtitle stays hidden.
        timerUtil?.cancelTime()

        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            val systemTime = System.currentTimeMillis()
            // Counts from the driver's arriveTime. The timer is not restarted, so this value is
            // never ticked or shown.
            timeDuration = ((systemTime - orderDriver.arriveTime) / 1000F).toInt()
        }

        status = STATUS_XINGCHENGJIESHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.dengdai_jiedan_root_layout).visibility = View.GONE
        // The total label and the pay button appear only in the ended state, and the merchant-pay
        // button is hidden there.
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.orderSum)
        mView.findViewById<TextViewApp>(R.id.quxiao_text).visibility = View.GONE
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            val orderDriver = info.orderDriverList[0]
            val driverInfo = orderDriver.driverInfo
            if (isDaijiadan()) {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text =
                    if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text =
                    if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else driverInfo.carColor + "·" + driverInfo.carModel
            }
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = driverInfo.name
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = "${driverInfo.totalReceiveOrderNum}单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(driverInfo.headIcon)
            this.driverPhone = if (driverInfo.tel.isNullOrEmpty()) {
                driverInfo.account ?: ""
            } else {
                driverInfo.tel
            }
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daijia_text).text = "等待代驾接单"
            mView.findViewById<CircleImageView>(R.id.daijia_head_img).setCircleImageUrl(R.drawable.xxmb_daijia)
            mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.GONE
            this.driverPhone = ""
        }
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhifu_text).visibility = View.VISIBLE

        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
            "全程${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        setHeaderTitle("行程结束")
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(JiedanRootHeightRunnable(mView as FrameLayout, this, info))
        setIsDisAllowAutoLocation(true)
        refreshMarkerTitle("行程结束")
        setHeaderBotTitle("行程结束", View.GONE)
        // Polling keeps running after the trip ends, so a later server status 10 can still open
        // the detail page and finish the activity.
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
    }

    /**
     * Makes the first-poll driver route (with zoom-to-span) happen once per fragment instance, in
     * the waiting-for-driver state.
     */
    private var isFirstDrawDriveRoute = true

    /**
     * Zoom-to-span is requested only on that first draw, so later map updates do not reset the
     * user's zoom.
     */
    private var isDriveRouteZoomToSpan = true

    /**
     * Controls the one-time redraw of the start-to-end route in the trip-waiting and trip-started
     * states.
     */
    private var isFirstDrawDriverRouteXcz = true

    /**
     * Interval in milliseconds that every status handler passes to timerUtilRequest as both its
     * first delay and its period.
     */
    private val requestDuration = 10000L

    /**
     * Sets up views, listeners and both timers in one pass. The track client is created before any
     * query can run, the timers exist before initViewTypeHujiaodaijia cancels them, and the map
     * drawing is posted so it runs after layout.
     */
    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.confirm_text).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "呼叫代驾"
        mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.pinche_tip_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.top_select_layout).visibility = View.GONE

        mView.findViewById<TextViewApp>(R.id.cancel_tip_text).text = "你可以重新呼叫代驾"
        mView.findViewById<TextViewApp>(R.id.confirm_text_cancel).text = "重新呼叫"
        mView.findViewById<TextViewApp>(R.id.confirm_text_cancel).setOnClickListener {
            // Every click handler starts with AppUtil.isFastClick, which drops a click that comes
            // too soon after the previous one so requests and screens are not duplicated.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Re-calling simply finishes the host activity, which leaves the new call to whatever
            // screen is underneath.
            mContext.finish()
        }


        mView.findViewById<TextViewApp>(R.id.yijianfankui_text_cancel).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YijianfankuiActivity.newInstance(mContext)
        }

        //预约时间、代叫人信息
        if (daijiaType == 2) {
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip).text = yuyueTimeStr
        } else if (daijiaType == 3) {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip).text = "$daijiaoPhone $daijiaoName"
        }

        initMapTrackClient()

        mView.findViewById<FrameLayout>(R.id.hujiao_root_layout).post(RootLayoutHeightRunnable(mView, this))

        // The one-second ticker adds one to timeDuration and redraws the subtitle for the current
        // local status. STATUS_HUJIAODAIJIA has no branch, so a tick in the calling state only
        // advances the counter.
        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDuration++
                when (status) {
                    STATUS_DENGDAIJIEDAN, STATUS_DENGDAIDAIJIA -> {
                        setHeaderBotTitle(FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration))
                    }

                    STATUS_XINGCHENGDENGDAI -> {
                        setHeaderBotTitle("代驾已到达出发地，行程等待中 ${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}")
                    }

                    STATUS_XINGCHENGKAISHI -> {
                        val distanceKm = getDistanceKm(distance)
                        setHeaderBotTitle("全程${distanceKm}公里，预计${getDurationMinute(duration)}分钟到达 ${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}")
                    }

                    STATUS_XINGCHENGJIESHU -> {
                        setHeaderBotTitle("行程结束", View.GONE)
                    }
                }
            }
        })

        // Poll ticker: while an order id exists it refreshes through requestData; once orderId is
        // empty it cancels itself. This is how cancellation and server status 11 stop polling.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDurationRequest += 5
                if (orderId.isNotEmpty()) {
                    requestData() //刷新订单数据
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }
        })
        // Posted to the scroll root so the parent map is updated after layout. Each marker is
        // placed only when its address exists, and a route is drawn only when both exist.
        mView.findViewById<NestedScrollView>(R.id.root_layout).post(object : Runnable {
            override fun run() {
                //绘制出发地、目的地标记和路线
                val parentFragment = parentFragment
                if (parentFragment is MainFragment) {
                    val startAddressEvent = startAddressEvent
                    if (startAddressEvent != null) {
                        parentFragment.setMapMarkerStart(
                            startAddressEvent,
                            startAddressEvent.latitude,
                            startAddressEvent.longitude
                        )
                    }
                    val endAddressEvent = endAddressEvent
                    if (endAddressEvent != null) {
                        parentFragment.setMapMarkerEnd(
                            endAddressEvent,
                            endAddressEvent.latitude,
                            endAddressEvent.longitude
                        )
                    }
                    if (startAddressEvent != null && endAddressEvent != null) {
                        parentFragment.initDriverRoute(startAddressEvent, endAddressEvent)
                    }

                }
            }
        })

        // The address labels are filled from the sticky event only once, at build time. A later
        // eventInfo call updates the fields but not these texts.
        if (startAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text = startAddressEvent!!.addressName
        }
        if (endAddressEvent != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text = endAddressEvent!!.addressName
        } else {
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }

        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预留手机号："
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE

        // Every build starts in the calling state. A known orderId is then moved to its real state
        // by initData through requestData.
        initViewTypeHujiaodaijia()

        //查看费用详情
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Both fee links open the current-price page for this order with the stored distance
            // and duration. The estimate links below open ENTRY_TYPE_YUGU instead.
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", distance, duration, 1)
        }

        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", distance, duration, 1)
        }

        mView.findViewById<TextViewApp>(R.id.yuji_tip_text).text = "预计${AppUtil.RMBTip}"
        mView.findViewById<TextViewApp>(R.id.yuji_price_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Before an order exists, orderId is still "", so this estimate page receives an empty
            // id together with the route values.
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_YUGU, orderId, "出行费用", distance, duration, 1)
        }

        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text_hujiaodj).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_YUGU, orderId, "出行费用", distance, duration, 1)
        }



        mView.findViewById<TextViewApp>(R.id.dengtai_time_text).text = AppUtil.putStrSearch(
            mContext,
            "30",
            "等待 30 秒后若无应答，将为您适当扩大派单范围",
            R.color.yellow_fc0,
            true
        )
        // The waiting-for-acceptance cancel button and the driver-state cancel button share one
        // listener type, each bound to this fragment.
        mView.findViewById<TextViewApp>(R.id.quxiao_text_dengdai).setOnClickListener(CancelOrderClickListener(this))
        //取消代驾
        mView.findViewById<TextViewApp>(R.id.quxiao_text).setOnClickListener(CancelOrderClickListener(this))

        //车牌号
        mView.findViewById<TextViewApp>(R.id.chepaihao_text).visibility = View.GONE

        //联系代驾电话
        mView.findViewById<TextViewApp>(R.id.bodahaoma).text = "联系代驾"
        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // driverPhone is "" when no driver is assigned, but the button is hidden in that case
            // by every driver-state handler.
            AppUtil.callPhoneToActivity(mContext, driverPhone)
        }

        mView.findViewById<TextViewApp>(R.id.jinjiqiuzhu).setOnClickListener(CallKefuClickListener(this))

        // Opens the order detail page and finishes the host, the same exit that server status 10
        // takes.
        mView.findViewById<TextViewApp>(R.id.zhifu_text_shangjia).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            DaijiaDetailActivity.newInstance(mContext, orderId, "订单详情")
            mContext.finish()
        }

        mView.findViewById<TextViewApp>(R.id.zhifu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhifuDaijiaActivity.newInstance(mContext, orderId)
        }


        //创建代驾
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Order creation runs only from this button, which becomes visible after a route is
            // planned.
            requestCreateOrder()
        }
    }

    /**
     * A start address is required and its absence only shows a toast. Coordinates are sent with
     * six decimals, for example 31.2304 becomes "31.230400", and distance is sent in kilometres.
     * Every destination field becomes null when there is no end address.
     */
    private fun requestCreateOrder() {
        val format = DecimalFormat("0.000000")
        val startAddressEvent = startAddressEvent
        val endAddressEvent = endAddressEvent
        if (startAddressEvent == null) {
            showToast(mContext, "出发地不能为空")
            return
        }
        mContext.showDialogLoading(true)
        val context = mContext
        // A zhidingDriverId from HujiaodaijiaActivity2 is sent only when it is non-zero; another
        // host, or a value of 0, sends null.
        val zhidingDriverId = if (context is HujiaodaijiaActivity2) {
            context.zhidingDriverId
        } else {
            0
        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.createOrder(
                format.format(
                    startAddressEvent.latitude
                ),
                format.format(
                    startAddressEvent.longitude
                ),
                startAddressEvent.addressName,
                startAddressEvent.addressCity,
                if (endAddressEvent == null) {
                    null
                } else {
                    format.format(
                        endAddressEvent.latitude
                    )
                },
                if (endAddressEvent == null) {
                    null
                } else {
                    format.format(
                        endAddressEvent.longitude
                    )
                },
                if (endAddressEvent == null) {
                    null
                } else {
                    endAddressEvent.addressName
                },
                if (endAddressEvent == null) {
                    null
                } else {
                    endAddressEvent.addressCity
                },
                distance.toDouble() / 1000F,
                getDurationMinute(duration),
                daijiaType,
                if (daijiaType == 2) "$yuyueTimeStr:00" else null,
                if (daijiaType == 3) daijiaoName else null,
                if (daijiaType == 3) daijiaoPhone else null,
                1,
                0, if (zhidingDriverId == 0) {
                    null
                } else {
                    zhidingDriverId
                },
                null,
                if (getLatitude(mContext) == 0) {
                    null
                } else {
                    "${getProvinceLocation(mContext)}-${getCityLocation(mContext)}-${
                        getDistrictLocation(
                            mContext
                        )
                    }"
                }
            ),
            mContext,
            this,
            object : HttpObserver<OrderInfoBean>(mContext) {
                // On success the order id is stored and requestOrderInfo drives the screen into
                // its first state. The poll timer is started by that state handler, not here.
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    val data = t.getData()
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment2, null, 0)
                    if (data != null) {
                        //轮询订单状态
                        orderId = data.id ?: ""
                        requestOrderInfo()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment2, errorInfo, null, 0)
                }
            }
        )
    }

    /**
     * 取消代驾
     */
    fun requestCancelOrder() {
        // A successful cancel clears orderId and stops the poll before anything else runs, so no
        // queued tick can reload the cancelled order. It then posts RefreshOrderEvent so the order
        // list reloads, and either returns to the calling state or finishes the host.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.cancelOrder(orderId, null, null),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment2, null, 1)
                    orderId = ""
                    timerUtilRequest?.cancelTime()
                    EventBusUtil.post(
                        OrderListFragment.RefreshOrderEvent()
                    ) //刷新代驾列表
                    if (isFromHujiaodj) {
                        setDisallowRequestData(false)
                        initViewTypeHujiaodaijia(null, true)
                    } else {
                        mContext.finish()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment2, errorInfo, null, 1)
                }
            })
    }

    /**
     * Returns false while no order details have arrived. Otherwise it is true only for order types
     * 1, 2 and 3.
     */
    private fun isDaijiadan(): Boolean {
        return if (info == null) {
            false
        } else {
            info!!.type == 2 || info!!.type == 3 || info!!.type == 1
        }
    }

    /**
     * Stores the response for isDaijiadan, hands it to the parent, and labels the type badge:
     * types 1 to 3 share one label, type 4 has its own, and any other value uses the third label
     * and colour.
     */
    private fun initViewData(info: OrderInfoBean) {
        this.info = info
        val parentFragment = parentFragment
        if (parentFragment is MainFragment) {
            parentFragment.setOrderInfo(info)
        }
        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility = View.VISIBLE
        when (info.type) {
            1, 2, 3 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }

            4 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_green)
            }

            else -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            }
        }
        mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).visibility = View.GONE
        // The type-specific line is re-hidden first, so switching order type between polls never
        // leaves a stale appointment time or contact line visible.
        if (info.type == 2) {
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.yuyue_time_text_tip_jdz).text = info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
        } else if (info.type == 3) {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text_tip_jdz).text = "${info.orderDetail.tel} ${info.orderDetail.name}"
        }
    }


    /**
     * Common entry for the poll, resume, initData, retry and requestSearchData paths. It returns
     * when there is no order and otherwise goes through the price refresh, which then loads the
     * details.
     */
    fun requestData() {
        if (orderId.isEmpty()) {
            return
        }
        requestRefreshOrderPrice()
    }

    /**
     * 请求订单详情刷新订单信息
     */
    private fun requestOrderInfo() {
        // Loads the order and dispatches on the server status. initViewData runs first, and
        // currentOrderStatus is set before the branch so handlers that call isDaidadaoChufadi see
        // the current value. A status code with no branch only updates the badge and parent info.
        if (orderId.isEmpty()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(orderId),
            mContext, this, object : HttpObserver<OrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HujiaodjFragment2, null)
                    val data = t.getData()
                    if (data != null) {
                        initViewData(data)
                        currentOrderStatus = data.status
                        when (data.status) {
                            // Status 10 leaves this screen for the order detail page.
                            10 -> {
                                setDisallowRequestData()
                                DaijiaDetailActivity.newInstance(
                                    mContext,
                                    orderId,
                                    "订单详情"
                                )
                                mContext.finish()
                            }

                            // Status 11 means the order was cancelled. Clearing orderId stops the
                            // poll on its next tick. The screen then returns to the cancelled
                            // calling view, or finishes the host when it was not opened from the
                            // calling flow.
                            11 -> {
                                showToast(mContext, "呼叫代驾已取消")
                                orderId = ""
                                if (isFromHujiaodj) {
                                    setDisallowRequestData(false)
                                    initViewTypeHujiaodaijia(data, true)
                                } else {
                                    setDisallowRequestData()
                                    mContext.finish()
                                }
                            }

                            // The trip's track id is captured only the first time status 3 is
                            // seen. Later polls keep querying the same id even if the response
                            // carries another value.
                            3 -> {
                                if (trackId == 0L) {
                                    trackId = data.trackId
                                }
                                setDisallowRequestData()
                                initViewTypeXingchengKaishi(data) //行程开始
                            }

                            // Both track ids are reset while waiting at the pickup point, so the
                            // next status-3 poll captures a fresh trip id.
                            2 -> {
                                trackIdDriver = 0
                                trackId = 0
                                setDisallowRequestData()
                                initViewTypeXingchengdengdai(data) //行程等待
                            }

                            // Ids are cleared after the handler, so the handler itself never uses
                            // them, and any later status starts with none.
                            4 -> {
                                setDisallowRequestData()
                                initViewTypeXingchengJieshuDaijies(data)//行程结束
                                trackIdDriver = 0
                                trackId = 0
                            }

                            // The driver's track id is captured once, on the first status-1 poll.
                            1 -> {
                                if (trackIdDriver == 0L) {
                                    trackIdDriver = data.trackIdDriver
                                }
                                setDisallowRequestData()
                                initViewTypeDengdaidaijia(data) //等待代驾
                            }

                            // Status 0 does not call setDisallowRequestData, so the parent keeps
                            // its own data requests while the order waits for acceptance.
                            0 -> {
                                initViewTypeDengdaijiedan(data)
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HujiaodjFragment2, errorInfo, null)
                }
            }
        )
    }


    /**
     * Refreshes only after the root is built and only when an order exists.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        if (orderId.isNotEmpty()) {
            requestData()
        }
    }


    /**
     * initData and retry both show the loading state and start a refresh only when an order id was
     * passed in. A new order shows the empty form without loading.
     */
    override fun initData() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }


    override fun retry() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    private var isFirstResume = true

    /**
     * The first resume is skipped because initData already requested the data. Later resumes
     * refresh an existing order or stop the poll when there is none.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        if (!isFirstResume) {
            if (orderId.isNotEmpty()) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }

    private val TAG = "hujiao_onTrackListener"

    //记录上次查询到的实时位置
    private var lastLat = 0.0
    private var lastLon = 0.0

    /**
     * Created lazily by initMapTrackClient in initView. queryLatestPoint returns early while it is
     * null, and the other calls use ?., so no track query runs before the view is built.
     */
    private var aMapTrackClient: AMapTrackClient? = null

    private fun initMapTrackClient() {
        if (aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }


    //司机的trackid
    private var trackIdDriver = 0L
    private var trackId = 0L


    /**
     * The terminal id is cached in terminalId. Until it is known, each call first looks it up from
     * the driver's user id and runs the point query only if that lookup succeeds. A failed or
     * missing terminal is only logged, so the next poll tries again.
     */
    private fun startQueryLatestPoint(driverUserId: Int, queryTrackId: Long) {
        if (queryTrackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryLatestPoint(queryTrackId)
        } else {
            //查询终端tid
            aMapTrackClient?.queryTerminal(
                QueryTerminalRequest(900774L, driverUserId.toString()), object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        queryTerminalResponse ?: return
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist) {
                                terminalId = queryTerminalResponse.tid //保存终端id
                                // 查询实时位置
                                queryLatestPoint(queryTrackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }

                        } else {
                            LogUtil.show("终端查询失败，${queryTerminalResponse.errorMsg}", TAG)
                        }

                    }

                })
        }
    }

    /**
     * 是否是代驾到出发地 status == STATUS_DENGDAIDAIJIA
     */
    private fun isDaidadaoChufadi(): Boolean {
        // Compares the raw server status, which is 1 in the waiting-for-driver state, not the
        // local status field.
        return currentOrderStatus == 1
    }

    /**
     * 是否是代驾到目的地 status == STATUS_XINGCHENGKAISHI
     */
    private fun isDaidadaoMudidi(): Boolean {
        return currentOrderStatus == 3
    }

    /**
     * -1 means no terminal id has been resolved yet. It is written only by a successful terminal
     * lookup and then reused for every later point and distance query.
     */
    private var terminalId = -1L


    /**
     * Needs a resolved terminalId. A track id of 0 is sent as -1, and the fourth argument is 0 in
     * debug builds and 1 otherwise.
     */
    private fun queryLatestPoint(trackId: Long) {
        if (aMapTrackClient == null) {
            return
        }
        /**
         * trackId 为 0 时传 -1
         */
        val latestPointRequest = LatestPointRequest(
            900774L,
            terminalId,
            if (trackId == 0L) {
                -1
            } else {
                trackId
            },
            if (LogUtil.DEBUG) {
                0
            } else {
                1
            }, null
        )
        aMapTrackClient?.queryLatestPoint(
            latestPointRequest,
            object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    latestPointResponse ?: return
                    if (latestPointResponse.isSuccess) {
                        val latestPoint: LatestPoint = latestPointResponse.latestPoint ?: return
                        val point: Point = latestPoint.point ?: return
                        // Positions are compared with exact equality. An unchanged point tells the
                        // parent to stop moving the marker; a changed point starts the movement
                        // and becomes the new reference.
                        if (lastLat == point.lat && lastLon == point.lng) {
                            LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            val parentFragment = parentFragment
                            if (parentFragment is MainFragment) {
                                parentFragment.stopMove()
                            }

                        } else {
                            LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                            //移动marker
                            val parentFragment = parentFragment
                            if (parentFragment is MainFragment) {
                                parentFragment.startMove()
                            }
                            lastLat = point.lat
                            lastLon = point.lng
                        }
                    } else {
                        LogUtil.show("查询实时位置失败，${latestPointResponse.errorMsg}", TAG)
                    }
                }
            }
        )
    }

    /**
     * Mirrors startQueryLatestPoint, including the shared terminal cache, so whichever lookup
     * finishes first fills terminalId for both.
     */
    private fun startQueryDistance(driverUserId: Int, queryTrackId: Long) {
        if (queryTrackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryDistance(queryTrackId)
        } else {
            //查询终端tid
            aMapTrackClient?.queryTerminal(
                QueryTerminalRequest(900774L, driverUserId.toString()), object : SimpleOnTrackListener() {
                    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                        queryTerminalResponse ?: return
                        if (queryTerminalResponse.isSuccess) {
                            if (queryTerminalResponse.isTerminalExist) {
                                terminalId = queryTerminalResponse.tid //保存终端id
                                // 查询行驶里程
                                queryDistance(queryTrackId)
                            } else {
                                LogUtil.show("终端不存在", TAG)
                            }

                        } else {
                            LogUtil.show("终端查询失败，${queryTerminalResponse.errorMsg}", TAG)
                        }

                    }

                })
        }
    }

    /**
     * Queries the last 12 hours of the given track: startTime is endTime minus 43,200,000 ms. The
     * result is only logged and does not change any view or field.
     */
    private fun queryDistance(trackId: Long) {
        val endTime = System.currentTimeMillis()
        val startTime = endTime - 12 * 60 * 60 * 1000L //现在的时间-12小时 单位毫秒   查询轨迹的时间
        val distanceRequest = DistanceRequest(
            900774L,  //服务id
            terminalId,          // 终端id
            startTime,
            endTime,
            if (trackId == 0L) {
                -1
            } else {
                trackId
            },  // 轨迹id
            if (LogUtil.DEBUG) {
                0
            } else {
                1
            },
            if (LogUtil.DEBUG) {
                0
            } else {
                1
            },
            100
        )
        aMapTrackClient?.queryDistance(distanceRequest, object : SimpleOnTrackListener() {
            override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                distanceResponse ?: return
                if (distanceResponse.isSuccess) {
                    LogUtil.show("行驶里程查询成功，共行驶: ${distanceResponse.distance}m", TAG)
                } else {
                    LogUtil.show("行驶里程查询失败，${distanceResponse.errorMsg}", TAG)
                }
            }
        })
    }
}
