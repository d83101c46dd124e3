/*
 * Puts the map above and one child panel below. The panel is picked once from entryType when the
 * view is built, and it and other screens drive the map through the public methods here: markers,
 * routes, the driver's position and marker movement. The root layout is built lazily. onCreateView
 * builds it only if the fragment is already visible. Otherwise setUserVisibleHint builds it the
 * first time the fragment turns visible after the view exists. So methods that touch mView check
 * isInitRoot first. geoCoderLocation remembers its tag, and each later resume repeats the lookup
 * under that tag unless a disallow flag or the child blocks it.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.saveLocation

import mapstub.GeocodeStub
import mapstub.LocationStub
import mapstub.MapStubView
import mapstub.RouteStub

import tormelix.hzy.app.R

/**
 * 地图页：上方地图，下方按入口类型显示的子页面
 * 0 首页打车  1 呼叫专车/拼车  2 订单详情  3 呼叫代驾  4 代驾首页
 */
class MainFragment : BaseFragment() {

    companion object {
        /**
         * The last four arguments only reach HujiaodjFragment2 (entry type 3).
         */
        fun newInstance(
            entryType: Int,
            orderId: String = "",
            isFromHujiaodj: Boolean = false,
            yuyueTimeStr: String = "",
            daijiaoPhone: String = "",
            daijiaoName: String = "",
            daijiaType: Int = 0
        ): MainFragment {
            // The bundle keys written here must match the ones onCreate reads back.
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("orderId", orderId)
            bundle.putBoolean("isFromHujiaodj", isFromHujiaodj)
            bundle.putString("yuyueTimeStr", yuyueTimeStr)
            bundle.putString("daijiaoPhone", daijiaoPhone)
            bundle.putString("daijiaoName", daijiaoName)
            bundle.putInt("daijiaType", daijiaType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var entryType = 0
    private var orderId = ""
    private var isFromHujiaodj = false
    private var yuyueTimeStr = ""
    private var daijiaoPhone = ""
    private var daijiaoName = ""
    private var daijiaType = 0

    private var childFragment: BaseFragment? = null
    private var mapView: MapStubView? = null

    /**
     * 定位更新时不再替换出发地
     */
    private var disAllowAutoLocation = false

    /**
     * 页面恢复时不再刷新子页面数据
     */
    private var disallowRequestData = false

    /**
     * 最近一次定位结果的事件标记，定位更新时沿用
     */
    private var geoCoderTag = ""
    private var isFirstResume = true
    private var jinxingzhongOrder: OrderInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults. Entry type 0 then falls to the else
        // branch and shows MainDaijiaBotFragment.
        arguments?.let {
            entryType = it.getInt("entryType")
            orderId = it.getString("orderId", "")
            isFromHujiaodj = it.getBoolean("isFromHujiaodj")
            yuyueTimeStr = it.getString("yuyueTimeStr", "")
            daijiaoPhone = it.getString("daijiaoPhone", "")
            daijiaoName = it.getString("daijiaoName", "")
            daijiaType = it.getInt("daijiaType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // When not yet visible, the view is returned unbuilt and setUserVisibleHint builds it
        // later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes can arrive before the view exists, and isInitRoot stops a second build once
        // the root is there.
        if (!isInitView()) return
        if (!isUserVisible() || isInitRoot()) return
        initRootLayout()
    }

    override fun initView(mView: View) {
        mapView = mView.findViewById(R.id.map_view)
        mView.findViewById<TextView>(R.id.jinxingzhong_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens the order stored by initJinxingzhongLayout; when none is stored the tap does
            // nothing.
            jinxingzhongOrder?.let { openOrder(it) }
        }
        // Types 1 to 4 each get their own panel; 0 and any other value get MainDaijiaBotFragment.
        val fragment: BaseFragment = when (entryType) {
            1 -> HujiaodjFragment.newInstance(orderId, isFromHujiaodj = isFromHujiaodj)
            2 -> DaijiaDetailFragment.newInstance(orderId)
            3 -> HujiaodjFragment2.newInstance(
                orderId,
                isFromHujiaodj = isFromHujiaodj,
                yuyueTimeStr = yuyueTimeStr,
                daijiaoPhone = daijiaoPhone,
                daijiaoName = daijiaoName,
                daijiaType = daijiaType
            )
            4 -> MainDaijiaBotFragment2.newInstance()
            else -> MainDaijiaBotFragment.newInstance()
        }
        // Kept so onResume and initDriverRoute can reach the panel; replace swaps out any panel
        // already in the container.
        childFragment = fragment
        childFragmentManager.beginTransaction()
            .replace(R.id.main_child_layout, fragment)
            .commit()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        // The first resume after the root is built only clears this flag, so refreshes run from
        // the second resume on.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // 定位更新：未禁止时用新的位置替换出发地
        if (geoCoderTag.isNotEmpty() && !disAllowAutoLocation && childFragment?.isDisallowGeoLocation() != true) {
            geoCoderLocation(geoCoderTag)
        }
        if (!disallowRequestData) {
            childFragment?.requestSearchData(false)
        }
    }

    override fun onDestroyView() {
        mapView?.stopMove()
        super.onDestroyView()
    }

    /**
     * 地图区域高度
     */
    fun viewSetAppbarHeight(height: Int) {
        if (!isInitRoot()) return
        val mapLayout = mView.findViewById<FrameLayout>(R.id.map_layout)
        val params = mapLayout.layoutParams
        // Negative heights become 0, so passing -1 (MATCH_PARENT's value) collapses the map area
        // rather than filling the parent.
        params.height = Math.max(height, 0)
        mapLayout.layoutParams = params
    }

    /**
     * 定位当前位置，逆地理编码后以 tag 发出 SearchAddressEvent，并保存定位信息
     */
    fun geoCoderLocation(tag: String) {
        // Stored before any early return, so resumes repeat the lookup with this tag even if no
        // place is found this time.
        geoCoderTag = tag
        val (lat, lng) = LocationStub.current()
        mapView?.let {
            it.setMyLocation(lat, lng)
            // The camera follows the user only while no start marker is set, so a chosen start
            // stays in view.
            if (it.startMarker == null) it.moveCamera(lat, lng)
        }
        // With no nearby place, the location dot still moves but nothing is saved or posted.
        val place = GeocodeStub.nearest(lat, lng) ?: return
        saveLocation(mContext, lat, lng, place.province, place.city, place.district)
        val event = SearchAddressEvent()
        event.eventType = tag
        event.addressName = place.name
        event.addressCity = place.city
        event.latitude = lat
        event.longitude = lng
        // Receivers tell these events apart by eventType, which carries the tag passed in.
        EventBusUtil.post(event)
    }

    fun setIsDisAllowAutoLocation(isDisAllowAutoLocation: Boolean) {
        disAllowAutoLocation = isDisAllowAutoLocation
    }

    fun setDisallowRequestData(isDisallowRequestData: Boolean) {
        disallowRequestData = isDisallowRequestData
    }

    /**
     * 出发地标记
     */
    fun setMapMarkerStart(event: SearchAddressEvent, latitude: Double, longitude: Double, isMoveCamera: Boolean = false) {
        val mapView = mapView ?: return
        // A null address name is drawn as an empty label.
        mapView.setStart(latitude, longitude, event.addressName ?: "")
        if (isMoveCamera) {
            mapView.moveCamera(latitude, longitude)
        }
    }

    /**
     * 目的地标记，地图范围包含出发地和目的地
     */
    fun setMapMarkerEnd(event: SearchAddressEvent, latitude: Double, longitude: Double) {
        val mapView = mapView ?: return
        mapView.setEnd(latitude, longitude, event.addressName ?: "")
        // Called after the end marker is placed, so the zoom can fit it together with the start.
        mapView.zoomToSpan()
    }

    /**
     * 出发地标记上的状态标题
     */
    fun refreshMarkerTitle(title: String) {
        mapView?.setStartTitle(title)
    }

    /**
     * 规划 start 到 end 的路线并绘制，距离（米）和时间（秒）交给子页面
     * isDriverRoute 司机到出发地的路线   isZoomToSpan 地图范围包含整条路线
     * isDriverMarkerOnly 只把司机标记放到 start 的位置
     */
    fun initDriverRoute(
        start: SearchAddressEvent,
        end: SearchAddressEvent,
        isDriverRoute: Boolean = false,
        isZoomToSpan: Boolean = true,
        isDriverMarkerOnly: Boolean = false
    ) {
        val mapView = mapView ?: return
        if (isDriverMarkerOnly) {
            // This path plans no route, so the child panel gets no distance or time.
            mapView.setDriver(start.latitude, start.longitude)
            return
        }
        val route = RouteStub.plan(start.latitude, start.longitude, end.latitude, end.longitude)
        // The drawn line joins only the two end points; the planned route supplies just its
        // distance and duration.
        mapView.setRoute(
            listOf(Pair(start.latitude, start.longitude), Pair(end.latitude, end.longitude)),
            isDriverRoute
        )
        if (isDriverRoute) {
            mapView.setDriver(start.latitude, start.longitude)
        }
        if (isZoomToSpan) {
            mapView.zoomToSpan()
        }
        // Only the two hujiao panels receive the figures, and isDriverRoute picks the driver
        // setter or the trip setter; other panels get nothing.
        when (val fragment = childFragment) {
            is HujiaodjFragment -> {
                if (isDriverRoute) fragment.setDistanceAndTimeDriver(route.distance, route.duration)
                else fragment.setDistanceAndTime(route.distance, route.duration)
            }
            is HujiaodjFragment2 -> {
                if (isDriverRoute) fragment.setDistanceAndTimeDriver(route.distance, route.duration)
                else fragment.setDistanceAndTime(route.distance, route.duration)
            }
        }
    }

    fun removeDriveRouteOverLay() {
        mapView?.clearRoute()
    }

    fun resetMarkerMove() {
        mapView?.resetMove()
    }

    fun startMove() {
        mapView?.startMove()
    }

    fun stopMove() {
        mapView?.stopMove()
    }

    /**
     * 订单中司机的位置
     */
    fun setOrderInfo(info: OrderInfoBean) {
        val mapView = mapView ?: return
        // Only the order's first driver is used.
        val driverInfo = info.orderDriverList.firstOrNull()?.driverInfo
        // A driver at exactly 0.0, 0.0 is handled like a missing driver, and the marker gets null
        // coordinates.
        if (driverInfo == null || (driverInfo.lat == 0.0 && driverInfo.lon == 0.0)) {
            mapView.setDriver(null, null)
        } else {
            mapView.setDriver(driverInfo.lat, driverInfo.lon)
        }
    }

    /**
     * 进行中的订单
     */
    fun initJinxingzhongLayout(visibility: Int, info: OrderInfoBean?) {
        if (!isInitRoot()) return
        // Stored for the text's click handler. A null order hides the text whatever visibility is
        // passed.
        jinxingzhongOrder = info
        val textView = mView.findViewById<TextView>(R.id.jinxingzhong_text)
        textView.visibility = if (info == null) View.GONE else visibility
        if (info != null) {
            textView.text = "您有一个进行中的订单（" + OrderUtil.getOrderStatusTipText(info) + "），点击查看"
        }
    }

    private fun openOrder(info: OrderInfoBean) {
        val startAddressEvent = SearchAddressEvent()
        startAddressEvent.addressCity = info.orderDetail.startLocationAddr
        startAddressEvent.addressName = info.orderDetail.startAddr
        startAddressEvent.latitude = info.orderDetail.startLat
        startAddressEvent.longitude = info.orderDetail.startLon
        var endAddressEvent: SearchAddressEvent? = null
        // The end is set only when both coordinates are non-zero; if either is 0 the activity gets
        // a null end.
        if (info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
            endAddressEvent = SearchAddressEvent()
            endAddressEvent.addressCity = info.orderDetail.endLocationAddr
            endAddressEvent.addressName = info.orderDetail.endAddr
            endAddressEvent.latitude = info.orderDetail.endLat
            endAddressEvent.longitude = info.orderDetail.endLon
        }
        // Types 0 and 4 open HujiaodaijiaActivity, and every other type opens
        // HujiaodaijiaActivity2.
        if (info.type == 0 || info.type == 4) {
            HujiaodaijiaActivity.newInstance(mContext, startAddressEvent, endAddressEvent, info.id, "")
        } else {
            HujiaodaijiaActivity2.newInstance(mContext, startAddressEvent, endAddressEvent, info.id, "")
        }
    }
}
