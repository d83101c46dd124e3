/*
 * Drives the bottom panel of the main booking screen: the rider picks a start and a destination,
 * optionally a booking time, and opens the order screen. Address picks arrive as EventBus
 * SearchAddressEvent objects whose eventType is this instance's hashCode plus a suffix ("init",
 * "start", "end", "default"), so each event is routed to the matching handler. Every handler
 * stores the event, fills the panel text, pushes map markers and a height to the parent
 * MainFragment, and calls hujiaoDaijia once both ends are known. On each resume it fetches the
 * first in-progress order and asks the parent to show or hide its banner.
 */
package tormelix.hzy.app.main

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.MainActivity
import tormelix.hzy.app.R
import tormelix.hzy.app.common.AppTipDialogFragment
import tormelix.hzy.app.mine.ChangyongdizhiActivity
import tormelix.hzy.app.mine.DjqListActivity
import tormelix.hzy.app.mine.OrderListActivity

/**
 * All coordination with the map goes through parentFragment, checked with `is MainFragment`; when
 * hosted elsewhere, marker, height and banner updates are silently skipped.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class MainDaijiaBotFragment : BaseFragment(){

    private var addressIdHome = 0

    /**
     * Filled from the "entryType" argument in onCreate; defaults to 0 when no argument was set.
     */
    private var entryType = 0

    private var fragment: AppTipDialogFragment? = null

    /**
     * Readable from outside but only written here, by the "init" and "start" events; hujiaoDaijia
     * also writes its yuyueshijian field.
     */
    var startAddressEvent: SearchAddressEvent? = null
        private set
    /**
     * Set only by the "end" event; the confirm button needs it non-null before opening the order
     * screen.
     */
    private var endAddressEvent: SearchAddressEvent? = null
    private var defaultAddressEvent: SearchAddressEvent? = null

    /**
     * 当前城市，用于搜索地址
     */
    private var city = ""

    private fun resetDefaultAddress() {
        defaultAddressEvent = null
        mView.findViewById<TextViewApp>(R.id.shezhi_jia_address).text = AppUtil.putStrSearch(
            mContext, "设置家庭地址",
            "设置家庭地址 一键回家", R.color.main_color, true
        )
    }

    /**
     * 是否选择过出发地址
     */
    private var isSelectStartAddress = false

    companion object {
        /**
         * Storing entryType in the arguments Bundle rather than a field lets the framework restore
         * it when it recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): MainDaijiaBotFragment {
            val fragment = MainDaijiaBotFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_bot
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout at once only if the page is already visible; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible())
            initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Runs initRootLayout only while isInitRoot() is false, so repeated visibility changes do
        // not build the layout twice.
        if (!isUserVisible()||isInitRoot()) return
        initRootLayout()
    }

    /**
     * Returns true once the rider has picked a start by hand, so the base class is told to stop
     * applying geolocation over that choice.
     */
    override fun isDisallowGeoLocation(): Boolean = isSelectStartAddress

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Events that arrive before the root layout exists are dropped, because the handlers below
        // write to its views.
        if (!isInitRoot()) return
        // Matching on hashCode plus a suffix ignores events tagged for any other instance; "init"
        // comes from the parent's geocoding of the current location and "start" from the search
        // screen.
        if (event.eventType == hashCode().toString() + "start"||
                event.eventType == hashCode().toString() + "init") {
            //已选定起始点之后，不做处理
            if (isSelectStartAddress && event.eventType == hashCode().toString() + "init") return
            city = event.addressCity?:""
            startAddressEvent = event
            initViewDataStart(event,event.eventType == hashCode().toString() + "init")
            // Only a manual pick sets isSelectStartAddress and moves the start marker; the "init"
            // position is shown as text only.
            if (event.eventType == hashCode().toString() + "start") {
                val fragment = parentFragment
                if (fragment is MainFragment) {
                    isSelectStartAddress = true
                    fragment.setMapMarkerStart(
                        event,
                        event.latitude, event.longitude, true
                    )
                }
            }
        } else if (event.eventType == hashCode().toString() + "end") {
            city = event.addressCity?:""
            endAddressEvent = event
            initViewDataEnd(event)
            val fragment = parentFragment
            if (fragment is MainFragment) {
                startAddressEvent?.let { startAddressEvent->
                    fragment.setMapMarkerStart(
                        startAddressEvent,
                        startAddressEvent.latitude, startAddressEvent.longitude, true
                    )
                }
                fragment.setMapMarkerEnd(
                    event,
                    event.latitude, event.longitude
                )
            }
        }else if (event.eventType == hashCode().toString() + "default") {
            city = event.addressCity?:""
            defaultAddressEvent = event
            initViewDataDefaultAddress(event)
            requestAddAddress(event)
            val fragment = parentFragment
            if (fragment is MainFragment) {
                startAddressEvent?.let { startAddressEvent->
                    fragment.setMapMarkerStart(
                        startAddressEvent,
                        startAddressEvent.latitude, startAddressEvent.longitude, true
                    )
                }
                fragment.setMapMarkerEnd(
                    event,
                    event.latitude, event.longitude
                )
            }
        }
    }

    /**
     * 设置出发地
     */
    private fun initViewDataStart(event: SearchAddressEvent?,isInit:Boolean) {
        // A null event leaves the panel unchanged.
        if (event != null) {
            var addressName = event.addressName
            // The address name is highlighted inside the sentence by putStrSearch in the main
            // colour.
            var chufadi = "你将从 $addressName 出发"
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text =
                AppUtil.putStrSearch(mContext, addressName, chufadi, R.color.main_color, true)
            // Posting defers the height read until after the pending layout pass, so the parent
            // gets the height with the new, possibly longer, text.
            mView.findViewById<LinearLayout>(R.id.content_layout)
                .post(object : Runnable {
                    override fun run() {
                        viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
                    }
                })
            // For the automatic "init" location the order screen is never opened; a manual pick
            // opens it only if a destination was already chosen.
            if (!isInit) {
                val startAddressEvent =
                    startAddressEvent
                val endAddressEvent =
                    endAddressEvent
                if (startAddressEvent != null && endAddressEvent != null) {
                    hujiaoDaijia(
                        startAddressEvent,
                        endAddressEvent
                    )
                }
            }
        }
    }

    /**
     * 设置目的地
     */
    private fun initViewDataEnd(event: SearchAddressEvent?) {
        if (event != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text = event.addressName
            mView.findViewById<LinearLayout>(R.id.content_layout)
                .post(object : Runnable {
                    override fun run() {
                        viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
                    }
                })
            val startAddressEvent =
                startAddressEvent
            val endAddressEvent =
                endAddressEvent
            // Starts an order only when both the start text and the destination text are
            // non-empty; otherwise a toast says which side is missing, start first.
            if (startAddressEvent != null && mView.findViewById<TextViewApp>(R.id.chufadi_text).text != null && mView.findViewById<TextViewApp>(
                    R.id.chufadi_text
                ).text!!.isNotEmpty()
            ) {
                if (endAddressEvent != null && mView.findViewById<TextViewApp>(R.id.mudidi_text).text != null && mView.findViewById<TextViewApp>(
                        R.id.mudidi_text
                    ).text!!.isNotEmpty()
                ) {
                    hujiaoDaijia(
                        startAddressEvent,
                        endAddressEvent
                    )
                } else {
                    mContext.showToast("请选择目的地")
                }
            } else {
                mContext.showToast("请选择出发地")
            }
        }
    }

    /**
     * 设置默认地址
     */
    private fun initViewDataDefaultAddress(event: SearchAddressEvent) {
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 呼叫代驾
     */
    fun hujiaoDaijia(
        startAddressEvent: SearchAddressEvent
        , endAddressEvent: SearchAddressEvent
    ) {
        // Copying the inherited property into a local val lets the `is MainActivity` check below
        // smart-cast it.
        val mContext = mContext
        if (mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text).text == null
            || mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text).text.isEmpty()
        ) {

            // With no booking time, both events are cleared so a time from an earlier call is not
            // carried over.
            startAddressEvent.yuyueshijian = ""
            endAddressEvent.yuyueshijian = ""
        } else {
            // The picker writes "yyyy-MM-dd HH:mm", so appending ":00" gives a "yyyy-MM-dd
            // HH:mm:ss" string; both events are changed in place, including the stored
            // startAddressEvent and endAddressEvent.
            startAddressEvent.yuyueshijian = mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text).text.toString() + ":00"
            endAddressEvent.yuyueshijian = mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text).text.toString() + ":00"
        }
        if (mContext is MainActivity){
            // A zhidingDriverId of 0 means no driver is set, so the overload without a driver id
            // is used; any other value is passed on.
            if (mContext.zhidingDriverId == 0){
                HujiaodaijiaActivity.newInstance(mContext, startAddressEvent, endAddressEvent,"","",true)
            }else {
                HujiaodaijiaActivity.newInstance(mContext, startAddressEvent, endAddressEvent,"","",true
                    ,mContext.zhidingDriverId)
            }
        }else {
            HujiaodaijiaActivity.newInstance(mContext, startAddressEvent, endAddressEvent,"","",true)
        }
    }

    /**
     * Returns null before the root layout exists, so callers must handle that case.
     */
    fun getContentLayout(): View? {
        if (!isInitRoot()) return null
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    /**
     * 设置高度
     * 将屏幕高度减去内容高度后传给父Fragment
     */
    fun viewSetAppbarHeight(height: Int) {
        // The parent gets the screen height not taken by this panel; for example, a 1920 px
        // display and a 600 px content layout give 1320.
        val viewHeight = AppUtil.getDisplayH() - height
        val fragment = parentFragment
        if (fragment is MainFragment)
            fragment.viewSetAppbarHeight(viewHeight)
    }

    override fun initView(mView: View) {
        // First height report after the initial layout; the same value is also logged in dp.
        mView.findViewById<LinearLayout>(R.id.content_layout)
            .post(object : Runnable {
                override fun run() {
                    val height = mView.findViewById<LinearLayout>(R.id.content_layout).height
                    LogUtil.show(
                        "content_layout.height:$height===${StringUtil.px2dp(height)}",
                        "postHeight"
                    )
                    viewSetAppbarHeight(height)

                }
            })
        mView.findViewById<ImageView>(R.id.fenxiang_youli_img)
            .setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                FenxiangActivity.newInstance(mContext)
            }
        mView.findViewById<ImageView>(R.id.zhulaodache_img)
            .setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // startAddressEvent may still be null here if no location has arrived yet.
                DacheYijianActivity.newInstance(mContext, startAddressEvent)
            }
        // The cancel link is hidden until a booking time is picked in changeDate.
        mView.findViewById<TextViewApp>(R.id.quxiao_yuyue_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text)
            .setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                changeDate(mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text), mView.findViewById<TextViewApp>(R.id.quxiao_yuyue_text))
            }
        mView.findViewById<TextViewApp>(R.id.quxiao_yuyue_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //取消预约
                mView.findViewById<TextViewApp>(R.id.yuyue_jiaoche_text).text = ""
                mView.findViewById<TextViewApp>(R.id.quxiao_yuyue_text).visibility = View.GONE
            }
        })
        // Posted so the geocoding request starts after the view is attached; its result comes back
        // as this instance's "init" event.
        mView.findViewById<TextViewApp>(R.id.chufadi_text)
            .post(object : Runnable {
                override fun run() {
                    val fragment = parentFragment
                    if (fragment is MainFragment)
                        fragment.geoCoderLocation(this@MainDaijiaBotFragment.hashCode().toString() + "init")
                }
            })
        //单击出发地事件
        mView.findViewById<LinearLayout>(R.id.chufadi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            SearchAddressActivity.newInstance(
                mContext, city
                , hashCode().toString() + "start"
            )
        }
        //单击目的地事件
        mView.findViewById<LinearLayout>(R.id.mudidi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The destination search is blocked until a start exists, both as an event and as
            // displayed text.
            if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text == null
                || mView.findViewById<TextViewApp>(R.id.chufadi_text).text.isEmpty()
            ) {
                mContext.showToast("请选择出发地")
                return@setOnClickListener
            }
            SearchAddressActivity.newInstance(
                mContext, city
                , hashCode().toString() + "end"
            )
        }
        //确定
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text == null || mView.findViewById<TextViewApp>(
                    R.id.chufadi_text
                ).text.isEmpty()
            ) {
                mContext.showToast("请选择出发地")
                return@setOnClickListener
            }
            if (endAddressEvent == null || mView.findViewById<TextViewApp>(R.id.mudidi_text).text == null || mView.findViewById<TextViewApp>(
                    R.id.mudidi_text
                ).text.isEmpty()
            ) {
                mContext.showToast("请选择目的地")
                return@setOnClickListener
            }
            // Both events were checked non-null just above on the main thread, which is why the
            // `!!` operators appear here.
            hujiaoDaijia(startAddressEvent!!, endAddressEvent!!)
        }
        mView.findViewById<TextViewApp>(R.id.daijia_text_bot).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The explicit casts are needed because mContext is an inherited property, which
            // Kotlin will not smart-cast.
            if (mContext is MainActivity
                &&(mContext as MainActivity).zhidingDriverId != 0){
                DaijiaFirstActivity.newInstance(mContext, "",(mContext as MainActivity).zhidingDriverId)
            }else {
                DaijiaFirstActivity.newInstance(mContext)
            }

        }
        mView.findViewById<TextViewApp>(R.id.guize_text_bot).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener


            PriceGuizeActivity.newInstance(mContext, 0)
        }
        mView.findViewById<TextViewApp>(R.id.youhuiquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            DjqListActivity.newInstance(mContext, false)
        }
        mView.findViewById<TextViewApp>(R.id.kefu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Whatever string the dialog passes to onConfirmClick is handed to callPhoneToActivity
            // as the number.
            KefuPhoneDialogFragment.newInstance()
                .also {
                    it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(content: String) {
                            AppUtil.callPhoneToActivity(mContext
                                , content)
                        }
                    }
                }.show(mContext.supportFragmentManager
                    , KefuPhoneDialogFragment::class.java.name)
        }
        mView.findViewById<TextViewApp>(R.id.yijianfankui_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            YijianfankuiActivity.newInstance(mContext)
        }
        mView.findViewById<TextViewApp>(R.id.xingcheng_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext)
        }
    }

    /**
     * 选择预约时间
     */
    fun changeDate(textView: TextView, cancelText: TextView) {
        // Hides the keyboard first so it does not cover the picker.
        AppUtil.hideInput(mContext)
        val timeText = textView.text.toString()
        val date = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // Opens the picker on the time already shown, if any; parsing uses the same "yyyy-MM-dd
        // HH:mm" format the picker writes back.
        if (!TextUtils.isEmpty(timeText)) {
            date.time = format.parse(timeText)
        }
        //最小时间
        val startDate = Calendar.getInstance()
        // The allowed range runs from now plus 30 minutes to now plus 2 days, both fixed when the
        // picker opens.
        startDate.add(Calendar.MINUTE, 30)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.DAY_OF_YEAR, 2)
        PickerDialogUtil.initTimePickViewWithHourMinute(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // A 1000 ms allowance keeps a choice at the very limit from being rejected.
                    // For example, if the limit is 10:30:00.500, picking 10:30 (10:30:00.000) plus
                    // one second is 10:30:01, which is not below the limit, so it is accepted.
                    if (date.time + 1000 < startDate.timeInMillis) {
                        mContext.showToast("预约时间须不小于当前时间+30分钟")
                        return
                    }
                    //选择预约时间
                    val str = format.format(date)
                    textView.text = str
                    cancelText.visibility = View.VISIBLE
                }
            }, date, startDate, endDate, "请选择出发时间"
        ).show()
    }

    /**
     * Ignored until the root layout exists; otherwise it reloads through requestData.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        requestData()
    }

    private fun requestAddAddress(addressEvent: SearchAddressEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangyongdizhiActivity.RefreshDefaultAddress) {
        if (!isInitRoot()) return
        requestData()
    }

    override fun initData() {
        requestData()
    }

    /**
     * 统一初始化方法
     */
    private fun requestData() {
        requestAddressList()
    }

    private fun requestAddressList() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        // Queried on every resume, not only once, so the in-progress banner follows changes made
        // on other screens.
        requestOrderListJinxz()
    }

    /**
     * 请求进行中的代驾订单
     */
    private fun requestOrderListJinxz(pageSize: Int = 10) {
        // Asks for page 1 of the user's orders with page size 10, passing 1 as the last argument,
        // which this method treats as the in-progress filter.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().orderList(
                getUserId(mContext), 1, null, null, null, null, pageSize,
                null, null, null, 1
            ), mContext, this
            , object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                    // Common success bookkeeping for page 1 runs before the result is read.
                    BaseRequestUtil.nextInfoCommon(mContext, this@MainDaijiaBotFragment, null, 1)
                    var bean: OrderInfoBean? = null
                    // Only the first order in the list is used; an empty list or null data leaves
                    // bean null.
                    t.data?.let { data ->
                        if (data.list.isNotEmpty())
                            bean = data.list[0]
                    }
                    val fragment = parentFragment
                    if (fragment is MainFragment)
                        // A null bean hides the banner (GONE) and any order shows it (VISIBLE)
                        // with that order.
                        fragment.initJinxingzhongLayout(
                            if (bean == null) View.GONE else View.VISIBLE, bean
                        )
                }

                override fun error(errorInfo: String) {
                    // On failure the banner is hidden, so an outdated order is never left on
                    // screen.
                    BaseRequestUtil.errorInfoCommon(mContext, this@MainDaijiaBotFragment, errorInfo, null, 1)
                    val fragment = parentFragment
                    if (fragment is MainFragment)
                        fragment.initJinxingzhongLayout(View.GONE, null)
                }
            }
        )
    }
}
