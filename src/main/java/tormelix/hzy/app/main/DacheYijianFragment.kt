/*
 * Lets the user pick a start and a destination and create a ride order from them. Address picks go
 * out to SearchAddressActivity tagged with this instance's hashCode plus "start" or "end". They
 * come back as SearchAddressEvent, and eventInfo matches the tag before storing the address and
 * updating its label. A start address can also arrive earlier through the sticky
 * DacheYijianInfoEvent. The confirm button sends both addresses to createOrder; when an order
 * comes back, it refreshes order lists and opens HujiaodaijiaActivity.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.github.florent37.viewanimator.ViewAnimator

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.mine.OrderListFragment

import java.text.DecimalFormat

class DacheYijianFragment : BaseFragment() {
    /**
     * Required before an order can be created; set by the sticky event or by a "start" pick.
     */
    var startAddressEvent: SearchAddressEvent? = null
    /**
     * Optional destination; while null, createOrder gets null for all four destination values.
     */
    var endAddressEvent: SearchAddressEvent? = null
    private var entryType = 0
    /**
     * City handed to SearchAddressActivity. It starts as the located city in initView and is then
     * replaced by the city of each picked address, whether start or end.
     */
    private var city = ""
    private var animator: ViewAnimator? = null
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_dache_yijian
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    companion object {
        /**
         * entryType travels in the arguments bundle, so it is read back in onCreate.
         * DacheYijianActivity uses the default 0.
         */
        fun newInstance(entryType: Int = 0): DacheYijianFragment {
            val fragment = DacheYijianFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Lazy setup: if the fragment isn't visible yet, initRootLayout is left to
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes that arrive before the view exists are ignored; the visibility check in
        // onCreateView covers that case.
        if (!isInitView()) {
            return
        }
        // Builds the root only when the fragment is visible and isInitRoot() is still false.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Results that arrive before the root layout is built are dropped and not stored.
        if (!isInitRoot()) {
            return
        }
        // The tag ties a result to the request this instance made. For a hashCode of 12345 the
        // start pick comes back as "12345start", so results tagged for any other instance are
        // ignored.
        if (event.eventType == "${hashCode()}start") {
            // A null city becomes an empty string.
            city = event.addressCity ?: ""
            startAddressEvent = event
            initViewDataStart(startAddressEvent)
        } else if (event.eventType == "${hashCode()}end") {
            city = event.addressCity ?: ""
            endAddressEvent = event
            initViewDataEnd(endAddressEvent)
        }
    }

    private fun initViewDataStart(event: SearchAddressEvent?) {
        event?.let {
            mView.findViewById<TextViewApp>(R.id.chufadi_text)
                .setText(it.addressName)
        }
    }

    private fun initViewDataEnd(event: SearchAddressEvent?) {
        event?.let {
            mView.findViewById<TextViewApp>(R.id.mudidi_text)
                .setText(it.addressName)
        }
    }


    /**
     * Only stores the address and leaves the label alone. The start text shows it only if this
     * runs before initView calls initViewDataStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DacheYijianInfoEvent) {
        startAddressEvent = event.startAddressEvent
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, so a start address posted by DacheYijianActivity.newInstance
        // is not delivered again to a later subscriber.
        EventBusUtil.removeAllSticky()
    }

    override fun initView(mView: View) {
        // Moves the top view down by the status bar height because the host activity draws full
        // screen.
        viewSetLayoutParamsMarginLinear(
            mView.findViewById(R.id.view_temp_yijian_dache),
            0, AppUtil.getStatusHeight(mContext), 0, 0
        )
        mView.findViewById<TextViewApp>(R.id.fenxiang_tip_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick())
                        return
                    FenxiangActivity.newInstance(mContext)
                }
            })
        initViewDataStart(startAddressEvent)
        // Set after the start label is filled, so a sticky start address doesn't change this
        // initial city; later picks do.
        city = getCityLocation(mContext)
        mView.findViewById<LinearLayout>(R.id.chufadi_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick())
                        return
                    SearchAddressActivity.newInstance(mContext, city, "${this@DacheYijianFragment.hashCode()}start")
                }
            })
        mView.findViewById<LinearLayout>(R.id.mudidi_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick())
                        return
                    SearchAddressActivity.newInstance(mContext, city, "${this@DacheYijianFragment.hashCode()}end")
                }
            })
        // Two endless loops (repeatCount -1) of 800 ms each run together. One image grows and
        // fades in and out, and the other scales between 0.96 and 1. The handle is kept so
        // onDestroy can cancel both.
        animator = ViewAnimator
            .animate(mView.findViewById<ImageView>(R.id.anim_tip_img))
            .scale(0.8f, 1.06f)
            .alpha(0f, 1f, 0f)
            .repeatCount(-1)
            .interpolator(LinearInterpolator())
            .duration(800)
            .andAnimate(mView.findViewById<ImageView>(R.id.photo_tip_img))
            .scale(0.96f, 1f, 0.96f)
            .repeatCount(-1)
            .interpolator(LinearInterpolator())
            .duration(800)
            .start()
        mView.findViewById<FrameLayout>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                // A missing start address shows a toast and stops before any loading dialog or
                // request.
                val event = startAddressEvent ?: let {
                    mContext.showToast("请选择出发地")
                    return
                }
                // Coordinates are sent with six decimals; for example, 31.2304 becomes
                // "31.230400".
                val format = DecimalFormat("0.000000")
                mContext.showDialogLoading(true)
                // The end coordinates are formatted only when a destination exists. The last
                // argument is null when the stored latitude truncates to 0 (0.7 gives 0);
                // otherwise it is province-city-district from the stored location.
                BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.httpApi.createOrder(
                        format.format(event.latitude),
                        format.format(event.longitude),
                        event.addressName,
                        event.addressCity,
                        endAddressEvent?.let { format.format(it.latitude) },
                        endAddressEvent?.let { format.format(it.longitude) },
                        endAddressEvent?.addressName,
                        endAddressEvent?.addressCity,
                        null,
                        null,
                        0,
                        null,
                        null,
                        null,
                        1,
                        0,
                        null,
                        null,
                        if (getLatitude(mContext).toInt() == 0)
                            null
                        else "${getProvinceLocation(
                            mContext
                        )}-${getCityLocation(
                            mContext
                        )}-${getDistrictLocation(mContext)}"
                    ),
                    mContext, this@DacheYijianFragment,
                    object : HttpObserver<OrderInfoBean>(mContext) {
                        override fun next(t: BaseResponse<OrderInfoBean>) {
                            // Shared success handling runs first. The order screen opens only when
                            // the response carries data, and it gets an empty id when the order id
                            // is null.
                            BaseRequestUtil.nextInfoCommon(
                                mContext,
                                this@DacheYijianFragment,
                                null,
                                1
                            )
                            t.data?.let {
                                EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
                                HujiaodaijiaActivity.newInstance(
                                    mContext,
                                    event,
                                    endAddressEvent,
                                    it.id ?: "",
                                    ""
                                )
                            }
                        }

                        override fun error(errorInfo: String?) {
                            // Failures go to the shared error handler; no screen opens and no
                            // refresh is posted.
                            BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@DacheYijianFragment,
                                errorInfo,
                                null,
                                1
                            )
                        }
                    }
                )
            }
        })
    }


    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the endless animations started in initView.
        animator?.cancel()
    }

    private fun requestData() {

    }

    /**
     * Carries a start address that DacheYijianActivity.newInstance posts sticky before this
     * fragment exists.
     */
    class DacheYijianInfoEvent {
        var startAddressEvent: SearchAddressEvent? = null
    }

}
