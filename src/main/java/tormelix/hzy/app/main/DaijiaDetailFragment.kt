/*
 * Shows the details of one order and lets the user rate it once the order is completed. The
 * fragment builds its layout lazily, only once it is visible, and then loads the order through
 * requestData. That request either hands in-progress orders to a trip activity and finishes the
 * host, or calls initViewData, which stores the order in info and binds price, driver, route,
 * order-type and comment sections. Submitting a comment optionally uploads the selected photos
 * first; a PhotoSelectEvent tagged with this fragment's hashCode then triggers requestAddPinglun,
 * which swaps the comment editor for a read-only view of the posted comment.
 */
package tormelix.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.main.view.PingjiaTipLayout
import tormelix.hzy.app.star.Star

/**
 * 订单详情
 */
class DaijiaDetailFragment : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate; it defaults to 0 when newInstance is called
     * without it.
     */
    private var entryType = 0
    /**
     * Passed to orderInfo, addOrderComment and PriceShowActivity. It stays "" until onCreate
     * copies it from the arguments.
     */
    private var orderId = ""//当前需要展示的订单id

    /**
     * Last order bound by initViewData. It is null until the first successful load, so isDaijiadan
     * returns false before then.
     */
    private var info: OrderInfoBean? = null
    /**
     * Tag strings behind the quick-tag chips. initPingjiaTipData clears and refills the list, so
     * calling it again yields no duplicates.
     */
    private val mListTip = java.util.ArrayList<String>()

    /**
     * root_layout is the view handed to the base class as this fragment's empty layout.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Argument keys must match those written in newInstance; a missing "entryType" reads as 0.
        arguments?.let {
            entryType = it.getInt("entryType")
            orderId = it.getString("orderId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root now only when the fragment is already visible. Otherwise
        // setUserVisibleHint builds it later, so hidden pages do not load their order early.
        if (isUserVisible)
            initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has run. Without the isInitView check,
        // initRootLayout would run on a view that does not exist yet.
        if (isInitView.not())
            return
        // isInitRoot keeps repeated visibility changes from building the root, and so loading the
        // order, more than once.
        if (isUserVisible && !isInitRoot)
            initRootLayout()
    }

    override fun initView(view: View) {
        // Photo picker setup: 188 is the same request code that onActivityResult checks. The width
        // is the screen width minus 20dp on each side.
        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext,
            4,
            188,
            null,
            AppUtil.displayW - StringUtil.dp2px(20f) * 2,
            4,
            R.drawable.default_add_img,
            this
        )

        // Tapping anywhere in the content frame clears the window's current focus and opens the
        // keyboard on the comment field, so the whole frame acts as the input target.
        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<FrameLayout>(R.id.content_layout).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener

            mContext?.window?.decorView?.clearFocus()
            EditTextUtil.showSoft(mContext, view.findViewById(R.id.content_edit) as EditText)
        }

        // Counter starts at "0/240" and is refreshed after every edit with the field's current
        // length, e.g. 17 characters shows "17/240".
        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<TextViewApp>(R.id.num_tip_text).text = "0/240"

        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<TextViewApp>(R.id.num_tip_text).text =
                    view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).text.toString().length.toString() + "/240"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Chips must exist before the confirm handler is wired, because tapping a chip edits the
        // same content_edit field that the confirm handler reads.
        initPingjiaTipData()
        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            val content = view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).text.toString()
            // An empty comment is rejected before any upload or request is sent.
            if (content.isEmpty()) {
                mContext.showToast("请输入评价内容")
                return@setOnClickListener
            }
            // Text for which MinganciUtil.isContainMinganci returns true is also rejected locally,
            // and nothing is sent.
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                mContext.showToast("含有违禁词，请重新输入")
                return@setOnClickListener
            }
            LogUtil.show("==star.mark:" + view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<Star>(R.id.star).mark, "Star")

            //图片选择区可见时先上传图片，否则直接提交评论
            if (view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).visibility == View.VISIBLE) {
                // Passing this to requestUploadPhoto ties the upload to this fragment. The comment
                // itself is sent from eventInfo once the matching PhotoSelectEvent arrives, not
                // here.
                view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this)
            } else
                requestAddPinglun()
        }


        // The listener only logs the new mark. The value actually submitted is read from the star
        // view at request time in requestAddPinglun.
        view.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<Star>(R.id.star).setStarChangeLister(object : Star.OnStarChangeListener {
            override fun onStarChange(mark: Float?) {
                LogUtil.show("==mark:" + mark, "Star")
            }
        })

        // The read-only star in the posted-comment section ignores touches, so a shown score
        // cannot be changed by the user.
        view.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).findViewById<Star>(R.id.star_content).setAllowTouch(false)
    }

    private fun initPingjiaTipData() {
        mListTip.clear()
        val listTip = arrayOf("司机技术好", "服务好", "聊天很幽默搞笑")
        for (i in listTip.indices) {
            mListTip.add(listTip[i])
        }
        // Old chips are removed first, so re-running this method rebuilds the row instead of
        // appending a second set.
        mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
        for (i in mListTip.indices) {
            val pingjiaTipLayout = PingjiaTipLayout(mContext)
            pingjiaTipLayout.isClickable = true
            val keyword = mListTip[i]
            pingjiaTipLayout.findViewById<TextViewApp>(R.id.text_item).text = keyword
            // A chip inserts its text at the field's selectionStart, i.e. at the cursor, rather
            // than appending it. Repeated taps insert the tag again.
            pingjiaTipLayout.setOnClickListener {
                if (AppUtil.isFastClick())
                    return@setOnClickListener
                mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).editableText.insert(
                    mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).selectionStart, keyword)
            }
            mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<AutoLineLayout>(R.id.auto_layout).addView(pingjiaTipLayout)
        }
    }

    /**
     * Runs on the main thread because the handler touches views through requestAddPinglun.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    fun eventInfo(event: PhotoSelectEvent) {
        // Ignores events that arrive before the root layout is built, when the comment views are
        // not ready.
        if (!isInitRoot)
            return

        // Only events whose eventType equals this fragment's hashCode string submit the comment.
        // This ties the upload result to the requestUploadPhoto call that passed this fragment, so
        // other screens' photo events are ignored.
        if (event.eventType == hashCode().toString()) {
            requestAddPinglun()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // 188 matches the request code given to LayoutPhotoSelect.initData. A cancelled pick
            // (non-OK result) or null data leaves the current selection unchanged.
            if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
                val localMediaList = PictureSelector.obtainMultipleResult(data)
                val photoListBeanList = java.util.ArrayList<PhotoListBean>()
                // Each picked media path becomes one PhotoListBean. setData replaces the picker's
                // contents with this list.
                localMediaList.forEach { media ->
                    val photoListBean = PhotoListBean()
                    photoListBean.photoPath = media.path
                    photoListBeanList.add(photoListBean)
                }
                mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                    mContext, photoListBeanList, null)
            }
        }
    }

    //请求添加评论
    fun requestAddPinglun() {
        // The loading dialog is shown here; it is not dismissed anywhere in this method, so
        // closing it is left to the nextInfoCommon or errorInfoCommon helpers.
        mContext.showDialogLoading(true)
        // The score is formatted with AppUtil.formatPrice and parsed back to a Double, so the mark
        // is sent at the precision that formatting keeps. Photo data comes from the picker's photo
        // property, which the upload step fills when it runs.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().addOrderComment(orderId,
            mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).text.toString(),
            mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
            java.lang.Double.parseDouble(AppUtil.formatPrice(mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<Star>(R.id.star).mark))),
            mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The trailing 1 is passed to nextInfoCommon here and to errorInfoCommon below,
                // while the order-loading path calls both helpers without it.
                BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                // On success the editor hides and the read-only section shows the just-sent text
                // and star mark locally. The order is not reloaded to display them.
                mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).findViewById<TextViewApp>(R.id.pinglun_content_text).text =
                    mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit).text.toString()
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).findViewById<Star>(R.id.star_content).mark =
                    mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<Star>(R.id.star).mark
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Refresh entry point from the base class. It does nothing until the root exists, so orderId
     * has already been read and the views can be bound.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot)
            return
        requestData()
    }

    /**
     * Both the first load and retry show the empty-state loading view before requesting, so
     * failures can land in the same empty layout.
     */
    override fun initData() {
        showEmptyLoading()
        this.requestData()
    }

    override fun retry() {
        showEmptyLoading()
        this.requestData()
    }

    private fun requestData() {
        // Every load fetches the order by orderId and routes it one of two ways: in-progress
        // orders leave this screen, and all others are bound into the views.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(orderId), mContext, this, object : HttpObserver<OrderInfoBean>(mContext) {
            override fun next(t: BaseResponse<OrderInfoBean>) {
                val info: OrderInfoBean? = t.data
                // A response with null data is dropped silently: no view is bound and no common
                // next handling runs.
                info?.let {
                    // When OrderUtil.isOrderJinxingz reports true, the order is opened in a trip
                    // screen and the host activity finishes, so this detail view is never shown
                    // for it.
                    if (OrderUtil.isOrderJinxingz(info)) {
                        val startAddr = SearchAddressEvent()
                        startAddr.addressCity = info.orderDetail.startLocationAddr
                        startAddr.addressName = info.orderDetail.startAddr
                        startAddr.latitude = info.orderDetail.startLat
                        startAddr.longitude = info.orderDetail.startLon

                        var endAddr: SearchAddressEvent? = null
                        // A destination counts as set only when both coordinates are non-zero. For
                        // example, endLat 30.5 with endLon 0.0 leaves endAddr null, and the trip
                        // screen gets no end point.
                        if (info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
                            //终点信息不为空
                            endAddr = SearchAddressEvent()
                            endAddr.addressCity = info.orderDetail.endLocationAddr
                            endAddr.addressName = info.orderDetail.endAddr
                            endAddr.latitude = info.orderDetail.endLat
                            endAddr.longitude = info.orderDetail.endLon
                        }
                        // Types 0 and 4 go to HujiaodaijiaActivity; every other type, including 1
                        // to 3, goes to HujiaodaijiaActivity2.
                        if (info.type == 0 || info.type == 4) {
                            HujiaodaijiaActivity.newInstance(mContext, startAddr, endAddr, info.id, "")
                        } else {
                            HujiaodaijiaActivity2.newInstance(mContext, startAddr, endAddr, info.id, "")
                        }
                        mContext.finish()
                    } else {
                        BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null)
                        initViewData(info)
                    }
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, errorInfo, null)
            }
        })
    }

    /**
     * True only for types 1, 2 and 3. Any other type, or a null info before the first load, counts
     * as false and selects the car-detail branch below.
     */
    private fun isDaijiadan() : Boolean {
        return when(info?.type) {
            2, 3, 1 -> true
            else ->  false
        }
    }

    private fun initViewData(info: OrderInfoBean) {
        // Stored before anything else because isDaijiadan, called later in this method, reads the
        // field rather than the parameter.
        this.info = info
        var parentF = parentFragment
        if (parentF != null && parentF is MainFragment) {
            parentF.setOrderInfo(info)
        }
        // Map work is posted to root_layout so the parent's marker and route calls run after this
        // binding finishes. Without a MainFragment parent, no map is touched.
        mView.findViewById<LinearLayout>(R.id.root_layout).post {
            if (parentF != null && parentF is MainFragment) {
                val startAddr = SearchAddressEvent()
                startAddr.addressCity = info.orderDetail.startLocationAddr
                startAddr.addressName = info.orderDetail.startAddr
                startAddr.latitude = info.orderDetail.startLat
                startAddr.longitude = info.orderDetail.startLon

                var endAddr: SearchAddressEvent? = null
                if (info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
                    //终点信息不为空
                    endAddr = SearchAddressEvent()
                    endAddr.addressCity = info.orderDetail.endLocationAddr
                    endAddr.addressName = info.orderDetail.endAddr
                    endAddr.latitude = info.orderDetail.endLat
                    endAddr.longitude = info.orderDetail.endLon
                }

                // A start marker is always placed. An end marker and a route between the two are
                // added only when endAddr was built, i.e. both end coordinates are non-zero.
                parentF.setMapMarkerStart(startAddr, startAddr.latitude, startAddr.longitude)
                if (endAddr != null) {
                    parentF.setMapMarkerEnd(endAddr, endAddr.latitude, endAddr.longitude)
                    parentF.initDriverRoute(startAddr, endAddr)
                }
            }
        }

        mView.findViewById<TextViewApp>(R.id.order_status_text).setText(OrderUtil.getOrderStatusTipText(info))

        mView.findViewById<LinearLayout>(R.id.zhifu_layout).visibility = View.VISIBLE
        // The payment row and the fee-explanation text open the same price screen with identical
        // arguments, including the order type and orderDetail.userNum.
        mView.findViewById<LinearLayout>(R.id.zhifu_layout).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick())
                return@OnClickListener
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", 0, 0, info.type, info.orderDetail.userNum)
        })

        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick())
                return@OnClickListener
            PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", 0, 0, info.type, info.orderDetail.userNum)
        })

        // Paid price is the order sum minus the coupon, e.g. orderSum 50 and couponSum 8 give 42.
        // The struck-through 50 and the discount tip show only when couponSum is above 0.
        mView.findViewById<TextViewApp>(R.id.real_price_text).text = AppUtil.formatPrice(info.orderSum - info.couponSum)

        mView.findViewById<TextViewApp>(R.id.old_price_text).setText(AppUtil.formatPrice(info.orderSum) + "元")
        mView.findViewById<TextViewApp>(R.id.old_price_text).paint.isStrikeThruText = true
        mView.findViewById<TextViewApp>(R.id.old_price_text).visibility = if (info.couponSum <= 0) View.GONE else View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.youhui_tip_text).visibility = if (info.couponSum > 0) View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.youhui_tip_text).text = "(已优惠" + AppUtil.formatPrice(info.couponSum) + "元)"

        //司机信息
        if (info.orderDriverList.isNotEmpty()) {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.daijia_tip_view).visibility = View.GONE

            val driverInfo = info.orderDriverList[0].driverInfo

            val nameText = mView.findViewById(R.id.daijia_text) as TextViewApp
            nameText.text = driverInfo.name

            val userIcon = mView.findViewById(R.id.daijia_head_img) as CircleImageView
            userIcon.setCircleImageUrl(driverInfo.headIcon)

            // For types 1 to 3 the car plate and car-description views are hidden. For other types
            // they show the plate and "color·model", with fixed placeholders when carNo or
            // carColor is null or empty.
            if (isDaijiadan()){
                mView.findViewById<TextViewApp>(R.id.bodahaoma).text = "联系代驾"
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).visibility= View.GONE
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text= "顺风代驾"
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility= View.GONE
            }else{
                mView.findViewById<TextViewApp>(R.id.bodahaoma).text = "联系司机"
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).visibility= View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号"
                else driverInfo.carNo
                mView.findViewById<TextViewApp>(R.id.che_info_text).visibility= View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色"
                else driverInfo.carColor + "·" + driverInfo.carModel
            }
            mView.findViewById<TextViewApp>(R.id.jiedan_num_text).text = driverInfo.totalReceiveOrderNum.toString()+"单"
            mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener {
                if (AppUtil.isFastClick())
                    return@setOnClickListener
                // Dials the driver's tel, falling back to account when tel is null or empty.
                AppUtil.callPhoneToActivity(mContext, if (driverInfo.tel.isNullOrEmpty()) driverInfo.account else driverInfo.tel)
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.GONE
            mView.findViewById<View>(R.id.daijia_tip_view).visibility = View.VISIBLE

        }

        mView.findViewById<TextViewApp>(R.id.chufadi_text).text = info.orderDetail.startAddr
        mView.findViewById<TextViewApp>(R.id.mudidi_text).text = info.orderDetail.endAddr
        // The destination row hides when endLat is exactly 0.0, matching the zero check used for
        // the map's end point.
        if (info.orderDetail.endLat == 0.0) {
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }

        // The extra-info row and its click action are reset before the per-type branch. A rebind
        // after a type-3 order therefore does not keep the old passenger dialer or row.
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {  }
        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).visibility = View.VISIBLE
        // Each branch sets the type label and its colored background. Type 2 always shows the
        // appointment time, type 3 shows passenger tel and name with tap-to-dial, and types 4 and
        // the default case show the time only when timeOfAppointment is non-empty.
        when (info.type) {
            1 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)
            }
            2 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                //预约单
                mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = (
                    "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear())
            }
            3 -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_yellow)

                //乘客信息
                mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = (
                    "乘客信息："+info.orderDetail.tel+" "+info.orderDetail.name)

                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                    if (AppUtil.isFastClick())
                        return@setOnClickListener
                    AppUtil.callPhoneToActivity(this.mContext, info.orderDetail.tel)
                }
            }
            4 -> {
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_green)
                } else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_green)
                    //预约单
                    mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = (
                        "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear())
                }
            }
            else -> {
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                } else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                    //预约单
                    mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = (
                        "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear())
                }
            }
        }

        mView.findViewById<TextViewApp>(R.id.dingdanbianhao_text).text = "订单编号：" + info.id
        // Tapping the order number copies info.id to the clipboard through AppUtil.copy.
        mView.findViewById<TextViewApp>(R.id.dingdanbianhao_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            AppUtil.copy(mContext, info.id, "订单编号已复制")
        }

        //取消的订单则不展示支付方式
        mView.findViewById<TextViewApp>(R.id.zhifufangshi_text).visibility = if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
        // For cancelled orders, both the payment-method text and view_tip_temp hide; otherwise
        // both show.
        mView.findViewById<View>(R.id.view_tip_temp).visibility = if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.zhifufangshi_text).text = ("支付方式：" + OrderUtil.getPaymentTypeTipText(info))


        //设置评价
        if (OrderUtil.isCompletedOrder(info)) {
            if (info.isComment != 0) {
                //已评价
                mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).visibility = View.VISIBLE

                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).findViewById<TextViewApp>(R.id.pinglun_content_text).text = info.commentInfo.content
                // The stored score is formatted with AppUtil.formatPrice and parsed back to a
                // Float before it is given to the star view.
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).findViewById<Star>(R.id.star_content).mark =
                    java.lang.Float.parseFloat(AppUtil.formatPrice(info.commentInfo.score))
            } else {
                //未评价
                mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).visibility = View.GONE
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).visibility = View.GONE
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_detail
    }

    companion object {
        /**
         * Argument keys written here must match those read in onCreate. entryType defaults to 0
         * when the caller omits it.
         */
        fun newInstance(orderId: String, entryType: Int = 0): DaijiaDetailFragment {
            val fragment = DaijiaDetailFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }
}
