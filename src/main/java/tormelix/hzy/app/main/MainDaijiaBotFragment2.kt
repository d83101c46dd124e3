/*
 * Shows the bottom booking panel of the main screen: the user picks a start and an end address,
 * picks one of two booking modes, and confirms to open HujiaodaijiaActivity2 with both addresses.
 * Addresses come back through EventBus as SearchAddressEvent, and the eventType is built from this
 * fragment's hashCode plus a suffix (start, end, init, default), so only replies to this
 * instance's own requests are handled. The parent MainFragment gets map markers, a top height
 * worked out from the panel's measured height, and an in-progress order panel filled by the order
 * list request on each resume. The root layout is built lazily once the fragment is visible, and
 * the handlers return early until isInitRoot is set.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tormelix.hzy.app.R
import tormelix.hzy.app.common.AppTipDialogFragment
import tormelix.hzy.app.mine.ChangyongdizhiActivity
import tormelix.hzy.app.mine.DjqListActivity
import tormelix.hzy.app.mine.OrderListActivity

/**
 * Holds the chosen addresses, the booking mode and the passenger details as mutable fields; every
 * view is looked up through mView, so any method that touches views must run after the layout has
 * been inflated.
 */
class MainDaijiaBotFragment2 : BaseFragment() {


    /**
     * Gives BaseFragment the root scroll view as the layout to use for its empty state.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    companion object {
        /**
         * entryType goes into the arguments Bundle so it is restored when the system recreates the
         * fragment; it defaults to 0.
         */
        fun newInstance(entryType: Int = 0): MainDaijiaBotFragment2 {
            val fragment = MainDaijiaBotFragment2()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 0 is the normal booking mode and 1 is the mode that shows the passenger info row;
     * hujiaoDaijia maps 0 to order type 1 and any other value to 3.
     */
    private var tabPosition = 0
    /**
     * City of the most recent address event of any kind, passed to SearchAddressActivity; it stays
     * empty until the first event arrives.
     */
    private var city = ""

    private var entryType = 0

    private var fragment: AppTipDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, entryType keeps its default of 0.
        arguments?.let { args ->
            entryType = args.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible yet skips initialization here, and setUserVisibleHint
        // does it later when the fragment is shown.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before the view exists, so nothing is touched until
        // isInitView is true.
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            // isInitRoot keeps initRootLayout from running twice when visibility toggles.
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * Routes address results by eventType suffix. For example, if hashCode() is 12345, the start
     * row sends "12345start" and the location request sends "12345init"; an event tagged for
     * another fragment instance matches no branch and is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (!isInitRoot) {
            return
        }
        if (event.eventType == "${this.hashCode()}start" || event.eventType == "${this.hashCode()}init") {

            if (isSelectStartAddress && event.eventType == "${this.hashCode()}init") {
                // 已手动选择出发地时忽略定位结果
            } else {
                // Both manual start picks and location results replace the start address and the
                // city.
                city = event.addressCity ?: ""
                startAddressEvent = event
                // isInit is true for location results, so initViewDataStart updates the text but
                // never launches an order from an automatic location fix.
                initViewDataStart(event, event.eventType == "${this.hashCode()}init")
                val mainFragment = parentFragment
                // Only a manual pick sets isSelectStartAddress, which from then on makes later
                // init events ignored and makes isDisallowGeoLocation return true.
                if (event.eventType == "${this.hashCode()}start") {
                    if (mainFragment != null && mainFragment is MainFragment) {
                        isSelectStartAddress = true
                        mainFragment.setMapMarkerStart(event, event.latitude, event.longitude, true)
                    }
                }
            }

        } else if (event.eventType == "${this.hashCode()}end") {
            // The city follows the latest pick, so after choosing an end address the next search
            // uses the end address's city.
            city = event.addressCity ?: ""
            endAddressEvent = event
            initViewDataEnd(event)
            val mainFragment = parentFragment
            if (mainFragment != null && mainFragment is MainFragment) {
                // The start marker is redrawn with the new end marker so the map shows both points
                // together.
                startAddressEvent?.let {
                    mainFragment.setMapMarkerStart(it, it.latitude, it.longitude, true)
                }
                mainFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        } else if (event.eventType == "${this.hashCode()}default") {
            // A default address is handled like an end point on the map: the start marker is
            // redrawn and this event is drawn as the end marker.
            city = event.addressCity ?: ""
            defaultAddressEvent = event
            initViewDataDefaultAddress(event)
            requestAddAddress(event)
            val mainFragment = parentFragment
            if (mainFragment != null && mainFragment is MainFragment) {
                startAddressEvent?.let {
                    mainFragment.setMapMarkerStart(it, it.latitude, it.longitude, true)
                }
                mainFragment.setMapMarkerEnd(event, event.latitude, event.longitude)
            }
        }
    }

    private fun requestAddAddress(event: SearchAddressEvent?) {

    }

    /**
     * Set by start and init events, and read by every validation before booking.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    /**
     * Set only by end events; together with startAddressEvent it gates every call to hujiaoDaijia.
     */
    private var endAddressEvent: SearchAddressEvent? = null
    private var defaultAddressEvent: SearchAddressEvent? = null

    private var isSelectStartAddress = false//是否已经选择了取车地址


    /**
     * Reports to BaseFragment whether geolocation should be held back, which becomes true once the
     * user has picked a start address by hand.
     */
    override fun isDisallowGeoLocation(): Boolean {
        return isSelectStartAddress
    }

    private fun resetDefaultAddress() {
        defaultAddressEvent = null
        mView.findViewById<TextViewApp>(R.id.shezhi_jia_address).text = AppUtil.putStrSearch(mContext, "设置家庭地址", "设置家庭地址 一键回家", R.color.main_color, true)
    }

    private fun initViewDataDefaultAddress(event: SearchAddressEvent?) {

    }

    /**
     * A null event does nothing. The address name is highlighted inside the sentence by
     * AppUtil.putStrSearch, then the panel is measured again because its text height may have
     * changed.
     */
    private fun initViewDataStart(event: SearchAddressEvent?, isInit: Boolean) {
        if (event == null) {
            return
        }

        val address = event.addressName
        val content = "你将从 $address 出发"
        mView.findViewById<TextViewApp>(R.id.chufadi_text).text = AppUtil.putStrSearch(mContext, address, content, R.color.main_color, true)
        // post runs after the next layout pass, so the height read inside reflects the new text;
        // reading it right away would return the old height.
        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
        }
        // On a manual start pick with an end address already set, the order screen opens right
        // away; on an init event it does not, even if both addresses exist.
        if (!isInit) {
            startAddressEvent?.let { start ->
                endAddressEvent?.let { end ->
                    hujiaoDaijia(start, end)
                }
            }
        }
    }

    /**
     * Called after endAddressEvent has been assigned, so the destination check only fails if the
     * event's addressName is empty; a missing start shows a toast and nothing is launched.
     */
    private fun initViewDataEnd(event: SearchAddressEvent?) {
        if (event == null) {
            return
        }
        mView.findViewById<TextViewApp>(R.id.mudidi_text).text = event.addressName

        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
        }

        // Checks both the stored event and the displayed text, so a start event whose name
        // rendered as empty still counts as missing.
        if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text.isNullOrEmpty()) {
            showToast(mContext, "请选择出发地")
        } else if (endAddressEvent == null || mView.findViewById<TextViewApp>(R.id.mudidi_text).text.isNullOrEmpty()) {
            showToast(mContext, "请选择目的地")
        } else {
            startAddressEvent?.let { start ->
                endAddressEvent?.let { end ->
                    hujiaoDaijia(start, end)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        ExecutorObj.destroy()
    }

    /**
     * In mode 1, a visible but empty passenger row stops the booking with a toast. Otherwise the
     * start, end, reservation text, passenger phone and name and the order type (1 for tab 0, 3
     * for tab 1) are passed to HujiaodaijiaActivity2.
     */
    internal fun hujiaoDaijia(startEvent: SearchAddressEvent, endEvent: SearchAddressEvent) {
        if (tabPosition == 1) {
            if (mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility == View.VISIBLE
                    && (mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text.isNullOrEmpty())) {
                showToast(mContext, "请填写乘车人信息")
                return
            }
        }
        val activity = mContext
        // When the host is a DaijiaFirstActivity with a nonzero zhidingDriverId, that id is passed
        // as an extra argument; an id of 0 falls through to the plain launch below.
        if (activity is DaijiaFirstActivity) {
            if (activity.zhidingDriverId != 0) {
                HujiaodaijiaActivity2.newInstance(mContext,
                        startEvent,
                        endEvent,
                        "",
                        "", true, mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                        phone,
                        name,
                        if (tabPosition == 0) 1 else 3,
                        activity.zhidingDriverId
                )
                // Returning here keeps the plain launch below from opening a second screen.
                return
            }
        }
        HujiaodaijiaActivity2.newInstance(mContext,
                startEvent,
                endEvent,
                "",
                "", true, mView.findViewById<TextViewApp>(R.id.yuyue_time_text).text.toString(),
                phone,
                name,
                if (tabPosition == 0) 1 else 3
        )
    }

    /**
     * Returns null until the root is built, so callers must handle null rather than assume the
     * view exists.
     */
    fun getContentLayout(): View? {
        if (!isInitRoot) {
            return null
        }
        return mView.findViewById<LinearLayout>(R.id.content_layout)
    }

    private var addressIdHome = 0//家庭地址id
    private fun requestAddressList() {

    }

    /**
     * BaseFragment's data hook; requestSearchData and the RefreshDefaultAddress event go down the
     * same requestData path.
     */
    override fun initData() {

        requestData()
    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_bot2
    }

    /**
     * The space left above the panel is the screen height minus the panel height. For example, a
     * 1920 px display with a 600 px panel sends 1320 to the parent. Nothing happens when the
     * parent is not a MainFragment.
     */
    internal fun viewSetAppbarHeight(height: Int) {

        val topLayoutHeight = AppUtil.getDisplayH() - height
        val mainFragment = parentFragment
        if (mainFragment != null && mainFragment is MainFragment) {
            mainFragment.viewSetAppbarHeight(topLayoutHeight)
        }
    }

    /**
     * initViewType(true) sets the mode-dependent rows before the first measurement below; isFirst
     * skips its own post because that measurement is already queued here.
     */
    override fun initView(mView: View) {
        initViewType(true)

        mView.findViewById<TextViewApp>(R.id.guize_text_bot).setOnClickListener {
            // Every listener here starts with the isFastClick check, so a quick double tap opens a
            // screen or dialog only once.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PriceGuizeActivity.newInstance(mContext, 1)
        }

        mView.findViewById<TextViewApp>(R.id.youhuiquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            DjqListActivity.newInstance(
                mContext, false
            )
        }

        mView.findViewById<TextViewApp>(R.id.kefu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog's confirm text is used directly as the number passed to
            // callPhoneToActivity.
            KefuPhoneDialogFragment.newInstance().apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        AppUtil.callPhoneToActivity(this@MainDaijiaBotFragment2.mContext, content)
                    }
                }
                show(
                    this@MainDaijiaBotFragment2.mContext.supportFragmentManager,
                    KefuPhoneDialogFragment::class.java.name
                )
            }

        }

        mView.findViewById<TextViewApp>(R.id.yijianfankui_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YijianfankuiActivity.newInstance(mContext)
        }

        mView.findViewById<TextViewApp>(R.id.xingcheng_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderListActivity.newInstance(
                mContext
            )
        }


        // First panel measurement after the initial layout; the height is logged in px and dp
        // before the parent gets the top height.
        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            val contentHeight = mView.findViewById<LinearLayout>(R.id.content_layout).height
            LogUtil.show("content_layout.height:" + contentHeight + "===" + StringUtil.px2dp(contentHeight), "postHeight")
            viewSetAppbarHeight(contentHeight)
        }

        // Asks the parent to geocode the current location with the init tag, which matches the
        // init branch of eventInfo; the request is made only when the parent is a MainFragment.
        mView.findViewById<TextViewApp>(R.id.chufadi_text).post {
            val mainFragment = parentFragment
            if (mainFragment != null && mainFragment is MainFragment) {
                mainFragment.geoCoderLocation("${this.hashCode()}init")
            }
        }
        mView.findViewById<LinearLayout>(R.id.chufadi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The start search is tagged with this fragment's hashCode and start, so the result
            // comes back to the start branch of eventInfo.
            SearchAddressActivity.newInstance(mContext, city, "${this.hashCode()}start")
        }
        mView.findViewById<LinearLayout>(R.id.mudidi_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The destination search is blocked until a start address exists, both as an event and
            // as displayed text.
            if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text.isNullOrEmpty()) {
                showToast(mContext, "请选择出发地")
            } else {
                SearchAddressActivity.newInstance(mContext, city, "${this.hashCode()}end")
            }
        }
        // Applies the same two checks as initViewDataEnd, in the same order, so the start address
        // is always reported first.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (startAddressEvent == null || mView.findViewById<TextViewApp>(R.id.chufadi_text).text.isNullOrEmpty()) {
                showToast(mContext, "请选择出发地")
            } else if (endAddressEvent == null || mView.findViewById<TextViewApp>(R.id.mudidi_text).text.isNullOrEmpty()) {
                showToast(mContext, "请选择目的地")
            } else {
                startAddressEvent?.let { start ->
                    endAddressEvent?.let { end ->
                        hujiaoDaijia(start, end)
                    }
                }
            }
        }

        mView.findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab is treated as position 0, and the panel layout is rebuilt and
                // measured again.
                tabPosition = tab?.position ?: 0
                initViewType(false)
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

        })

        mView.findViewById<TextViewApp>(R.id.fanhui_dache).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Hands back navigation to the host activity.
            mContext.onBackPressed()
        }

        mView.findViewById<TextViewApp>(R.id.xuanze_daijia_fangshi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SelectDaijiaListFragment.newInstance().apply {
                mOnDismissListener=object :BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick(content: String) {
                        // Any choice whose text contains "帮人" selects mode 1, and every other
                        // choice selects mode 0.
                        if (content.contains("帮人")) {
                            tabPosition = 1
                            initViewType(false)
                        } else {
                            tabPosition = 0
                            initViewType(false)
                        }
                        // this@MainDaijiaBotFragment2 is needed because inside apply `this` is the
                        // dialog; selecting the tab keeps the tab bar in step with tabPosition.
                        this@MainDaijiaBotFragment2.mView.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(tabPosition)?.select()
                    }

                }

            }.show(mContext.supportFragmentManager, SelectDaijiaListFragment::class.java.name)
        }
    }

    /**
     * Passenger phone and name from DaijiaoPersonInfoEvent; both stay empty until that event
     * arrives and are sent with every booking.
     */
    private var phone = ""
    private var name = ""

    /**
     * Mode 0 hides the passenger row and removes the start row's top margin; mode 1 shows the row
     * and adds an 8 dp top margin. Any other tabPosition leaves the views as they are. The
     * reservation rows are hidden in both modes.
     */
    internal fun initViewType(isFirst: Boolean) {
        when (tabPosition) {
            0 -> {
                mView.findViewById<TextViewApp>(R.id.yuyue_time_text).visibility = View.GONE
                mView.findViewById<View>(R.id.yuyue_time_view).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility = View.GONE
                mView.findViewById<View>(R.id.daijiao_person_view).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "我要叫代驾"

                viewSetLayoutParamsMarginLinear(mView.findViewById<LinearLayout>(R.id.chufadi_layout), 0, 0, 0, 0)
            }
            1 -> {
                mView.findViewById<TextViewApp>(R.id.yuyue_time_text).visibility = View.GONE
                mView.findViewById<View>(R.id.yuyue_time_view).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.daijiao_person_view).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "帮人叫代驾"

                viewSetLayoutParamsMarginLinear(mView.findViewById<LinearLayout>(R.id.chufadi_layout), 0, AppUtil.dp2px(8f), 0, 0)
                // setOnClickListener replaces the previous listener, so switching back to mode 1
                // many times never stacks up several handlers.
                mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    DaijiaoPersonInfoActivity.newInstance(mContext, phone, name)
                }
            }
        }
        // Only later calls measure again; the first call relies on the measurement queued in
        // initView.
        if (!isFirst) {
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.content_layout).height)
            }
        }
    }

    /**
     * Fills the passenger fields. If both values are empty the row is cleared; otherwise it shows
     * "phone name" (for example "A B") and, when both addresses are set, booking starts right away
     * through hujiaoDaijia.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DaijiaoPersonInfoActivity.DaijiaoPersonInfoEvent) {
        if (!isInitRoot) {
            return
        }
        phone = event.phone
        name = event.name
        if (phone.isEmpty() && name.isEmpty()) {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text = ""
        } else {
            mView.findViewById<TextViewApp>(R.id.daijiao_person_info_text).text = "$phone $name"
            startAddressEvent?.let { start ->
                endAddressEvent?.let { end ->
                    hujiaoDaijia(start, end)
                }
            }
        }
    }


    private fun changeYuyueTime(textView: TextView) {
        AppUtil.hideInput(mContext)
        val timeText = textView.text.toString()
        val selectedDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        if (!TextUtils.isEmpty(timeText)) {
            selectedDate.time = sdf.parse(timeText)
        }
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MINUTE, 30)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.DAY_OF_YEAR, 2)

        //时间选择器
        val pvTime = PickerDialogUtil.initTimePickViewWithHourMinute(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                if (date.time + 1000 < startDate.timeInMillis) {
                    showToast(mContext, "预约时间须不小于当前时间+30分钟")
                    return
                }
                val time = sdf.format(date)
                textView.text = time
                startAddressEvent?.let { start ->
                    endAddressEvent?.let { end ->
                        hujiaoDaijia(start, end)
                    }
                }
            }
        }, selectedDate, startDate, endDate, "选择预约时间")
        pvTime.show()
    }

    /**
     * A search refresh before root init is ignored; afterwards it goes through requestData like
     * initData.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) {
            return
        }
        requestData()
    }

    /**
     * A change of the default address reloads data, but only once the root layout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChangyongdizhiActivity.RefreshDefaultAddress) {
        if (!isInitRoot) {
            return
        }
        requestData()
    }

    /**
     * The in-progress order is requested again on every resume after root init, so the parent's
     * panel reflects orders made on other screens.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        requestOrderListJinxz()
    }

    private fun requestData() {
        requestAddressList()
    }

    /**
     * Requests one page of up to pageSize orders for the current user and shows only the first one
     * in the parent's in-progress panel.
     */
    private fun requestOrderListJinxz(pageSize: Int = 10) {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().orderList(getUserId(mContext),
                1,
                null,
                null,
                null,
                null,
                pageSize,
                null,
                null,
                null,
                1
        ), mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {

            override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainDaijiaBotFragment2, null, 1)

                val data = t.data
                var visibility = View.VISIBLE
                var bean: OrderInfoBean? = null
                // Null data or an empty list hides the panel and passes a null bean; otherwise the
                // first order in the list is shown.
                if (data == null || data.list.isEmpty()) {
                    visibility = View.GONE
                } else {
                    bean = data.list[0]
                }
                (parentFragment as? MainFragment)?.initJinxingzhongLayout(visibility, bean)
            }

            // On failure the panel is hidden with a null bean, so an older order is not left on
            // screen.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainDaijiaBotFragment2, errorInfo, null, 1)
                (parentFragment as? MainFragment)?.initJinxingzhongLayout(View.GONE, null)

            }
        })
    }

}
