/*
 * Shows one user's orders as a paged list with pull-to-refresh and load-more, filtered by the
 * entry type passed in the arguments, and lets the user open, cancel or delete an order. onCreate
 * reads the entry type, and requestData turns it into the filter arguments of orderList. Each
 * answer goes to initViewData, which replaces or extends mList and notifies the adapter that
 * initMainRecyclerAdapter builds over that same list. initRootLayout runs only once the fragment
 * is visible, from onCreateView or setUserVisibleHint. Returning to the screen posts a
 * RefreshOrderEvent that reloads every loaded row in one request, while cancel and delete change
 * mList in place after the server answers.
 */
package tormelix.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.getHttpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiPageList
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.common.AppTipDialogFragment
import tormelix.hzy.app.main.DaijiaDetailActivity
import tormelix.hzy.app.main.HujiaodaijiaActivity
import tormelix.hzy.app.main.HujiaodaijiaActivity2

class OrderListFragment : BaseFragment() {

    companion object{

        /**
         * These three values are the ones the isFrom checks recognise. Any other entryType makes
         * all three checks false, so requestData sends both filter arguments as null.
         */
        const val ENTRY_TYPE_CHUXINGDAN=0
        const val ENTRY_TYPE_DAIJIADAN=1
        const val ENTRY_TYPE_PINCHEDAN=2

        /**
         * Stores the type under the "entryType" key that onCreate reads back. A fragment built
         * without this factory keeps entryType 0, which equals ENTRY_TYPE_CHUXINGDAN.
         */
        fun newInstance(entryType: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set once in onCreate and read again by the isFrom checks each time requestData builds a
     * query.
     */
    private var entryType=0

    /**
     * 空页面布局
     */
    override fun getEmptyLayout(): View {
        // Hands the base class the list's root layout, the same view that initView paints gray.
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments!=null) {
            entryType=arguments.getInt("entryType")
        }
    }





    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The root is set up here only if the page is already visible. Otherwise
        // setUserVisibleHint does it when the page is shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * 懒加载：可见时初始化根布局
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing happens until isInitView is true. The isInitRoot check then stops initRootLayout
        // from running again when the page is hidden and shown again.
        if (!isInitView())return

        if (isUserVisible()) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * 初始化视图空间
     */
    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        // Pull-to-refresh reloads from page 1, and load-more asks for the page held in pageNum.
        // Both use requestData's default page size of 10.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
         })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                requestData(false)
            }
        })
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // The adapter wraps mList itself, so initViewData and the cancel and delete handlers
        // change rows by editing mList and then notifying mAdapter.
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)

    }

    /**
     * Exactly one of these three checks is true for each of the three constants. requestData maps
     * them to its filter arguments.
     */
    private fun isFromDache():Boolean{
        return entryType== ENTRY_TYPE_CHUXINGDAN
    }

    private fun isFromPinche():Boolean{
        return entryType== ENTRY_TYPE_PINCHEDAN
    }

    private fun isFromDaijia():Boolean{
        return entryType== ENTRY_TYPE_DAIJIADAN
    }

    /**
     * 初始化视图数据
     */
    override fun initData() {
        // initData and retry both show the loading state first, then request page 1, which
        // replaces whatever mList holds.
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean,pageSize:Int=10) {
        if (isFirst) {
            pageNum = 1
        }
        // The third argument is 1 only for ENTRY_TYPE_DAIJIADAN. The fourth is 0 for
        // ENTRY_TYPE_CHUXINGDAN and 4 for ENTRY_TYPE_PINCHEDAN. For example, ENTRY_TYPE_PINCHEDAN
        // sends null and 4, and ENTRY_TYPE_DAIJIADAN sends 1 and null.
        requestApiPageList(
            getHttpApi().orderList(
                getUserId(mContext),
                pageNum,
                if (isFromDaijia()) 1 else null,
                if (isFromDache()) 0 else if(isFromPinche()) 4 else null,
                null,
                null,
                pageSize
            )
            , mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>?>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>?>) {
                    // Success and failure both pass the refresh layout to the shared helpers. A
                    // response whose data is null leaves mList and the adapter untouched.
                    nextInfoCommon(mContext, this@OrderListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    /**
     * 初始化Adapter得数据的填充
     */
    private fun initViewData(data: BasePageInfoBean<OrderInfoBean>) {
        // A page number of 1 or less marks a fresh load: the list is cleared and fully redrawn.
        // Later pages are appended, and only the new range is reported to the adapter.
        val isFirst = data.pageNum <= 1
        // pageNum always points at the next page of 10 to request: the one after the rows this
        // answer brings the list to, whatever page size it had.
        pageNum = data.pageNum * data.pageSize / 10 + 1
        // Load-more is switched off once the server reports the last page, so onLoadmore cannot
        // ask past it.
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // start is taken before addAll so the inserted range covers exactly the new rows. For
        // example, with 10 rows held and 10 added, the range is positions 10 to 19.
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // The empty view appears only if the list is empty after merging, for example when a first
        // page brings no orders. An empty later page leaves the existing rows shown.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * mAdapter stays null until initView runs, which is why every callback calls it with ?.
     */
    private var mAdapter:BaseRecyclerAdapter<OrderInfoBean>?=null
    private val mList=ArrayList<OrderInfoBean>()
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        // The 12dp top padding, with clipToPadding off, leaves a gap above the first row that
        // scrolls away with the content.
        val itemSpace = AppUtil.dp2px(12f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, itemSpace, 0, 0)

        val mainColor = resources.getColor(R.color.main_color)
        val colorGray = resources.getColor(R.color.gray_7)
        val adapter=object : BaseRecyclerAdapter<OrderInfoBean>(R.layout.main_item_order_list, list) {
            override fun getViewHolder(v: View): RecyclerView.ViewHolder {
                return MainViewHolder(v)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]

                    itemView.findViewById<TextViewApp>(R.id.money_tip_text).text=AppUtil.getRMBTip()
                    // Completed orders show orderSum minus couponSum, and all other orders show
                    // orderSum. For example, orderSum 50 with couponSum 8 shows 42 once completed
                    // and 50 before that.
                    itemView.findViewById<TextViewApp>(R.id.money_text).text=AppUtil.formatPrice(if(OrderUtil.isCompletedOrder(info)) info.orderSum-info.couponSum else info.orderSum)



                    // Visibility is set both ways on every bind because holders are recycled. The
                    // money line shows only for completed orders and those that isDaijiesuanOrder
                    // accepts.
                    if (OrderUtil.isCompletedOrder(info)||OrderUtil.isDaijiesuanOrder(info)) {
                        itemView.findViewById<LinearLayout>(R.id.money_tip_layout).visibility=View.VISIBLE
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.money_tip_layout).visibility=View.GONE
                    }


                    itemView.findViewById<TextViewApp>(R.id.time_text_daijia).text= info.createTime.toSumTimeDealSameYear()
                    itemView.findViewById<TextViewApp>(R.id.chufadi_text_daijia).setText(info.orderDetail.startAddr)
                    itemView.findViewById<TextViewApp>(R.id.mudidi_text_daijia).text= info.orderDetail.endAddr

                    // The destination line is hidden when endLat is exactly 0.0, and the address
                    // text is still set either way.
                    itemView.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).visibility= if (info.orderDetail.endLat!=0.0) View.VISIBLE else View.GONE

                    // Ongoing orders pick one of three labels: isDaijiedanOrder is checked first,
                    // then isDaijiesuanOrder, and anything else gets the third. Finished orders
                    // get one of two labels depending on isCanceledOrder.
                    val isJinxingzOrder = OrderUtil.isOrderJinxingz(info)
                    itemView.findViewById<TextViewApp>(R.id.status_tip_text).text= if (isJinxingzOrder) {
                        if (OrderUtil.isDaijiedanOrder(info)){
                            "待接单"
                        }else{
                            if (OrderUtil.isDaijiesuanOrder(info)) {
                                "待支付"
                            }else {
                                "进行中"
                            }
                        }
                    } else {
                        if (OrderUtil.isCanceledOrder(info)) "已取消" else "已完成"
                    }
                    // Text colour follows the same split: red_f09 for ongoing orders that
                    // isDaijiesuanOrder accepts, main_color for other ongoing orders, and black
                    // for finished ones.
                    if (isJinxingzOrder) {
                        if (OrderUtil.isDaijiesuanOrder(info)){
                            itemView.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(itemView.resources.getColor(R.color.red_f09))
                        }else{
                            itemView.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(itemView.resources.getColor(R.color.main_color))
                        }
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text).setTextColor(itemView.resources.getColor(R.color.black))
                    }

                    // This line always shows for types 2 and 3. Other types show it only when
                    // timeOfAppointment is non-empty. The text prefers the appointment time and
                    // otherwise falls back to tel and name. So a type 2 order without an
                    // appointment shows the passenger's tel and name.
                    itemView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility=if (info.type==2||info.type==3){
                        View.VISIBLE
                    }else{
                        val timeOfAppointment = info.orderDetail.timeOfAppointment
                        if (timeOfAppointment!=null&&timeOfAppointment.isNotEmpty()){
                            View.VISIBLE
                        }else{
                            View.GONE
                        }
                    }
                    val timeOfAppointment = info.orderDetail.timeOfAppointment
                    if (timeOfAppointment!=null&&timeOfAppointment.isNotEmpty()){
                        itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                    }else{
                        itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="乘客信息：${info.orderDetail.tel} ${info.orderDetail.name}"
                    }
                    // Types 1, 2 and 3 share one label and the yellow background, and type 4 gets
                    // the green one. Every other value, 0 included, falls to else with the
                    // main-colour background.
                    itemView.findViewById<TextViewApp>(R.id.daijia_type_text).visibility=View.VISIBLE
                    when(info.type){
                        1->{
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).text="代驾单"
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        }
                        2->{
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).text="代驾单"
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        }
                        3->{
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).text="代驾单"
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        }
                        4->{
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).text="合程单"
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_green)
                        }
                        else->{
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).text="专车单"
                            itemView.findViewById<TextViewApp>(R.id.daijia_type_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // isFastClick drops rapid repeat taps so one tap cannot open two screens.
                if (AppUtil.isFastClick())
                    return

                val bean = list[position]

                // An ongoing order reopens the calling screen with its start point. The end point
                // is passed only when both endLat and endLon are non-zero, and is null otherwise.
                // Types 0 and 4 open HujiaodaijiaActivity, all other types open
                // HujiaodaijiaActivity2, and orders that are not ongoing open DaijiaDetailActivity
                // with the order id.
                if (OrderUtil.isOrderJinxingz(bean)){
                    val startSearchAddressEvent = SearchAddressEvent()
                    startSearchAddressEvent.addressCity=bean.orderDetail.startLocationAddr
                    startSearchAddressEvent.addressName=bean.orderDetail.startAddr
                    startSearchAddressEvent.latitude=bean.orderDetail.startLat
                    startSearchAddressEvent.longitude=bean.orderDetail.startLon


                    var endSearchAddressEvent:SearchAddressEvent?=null
                    if (bean.orderDetail.endLat!=0.0&&bean.orderDetail.endLon!=0.0){
                        endSearchAddressEvent = SearchAddressEvent()
                        endSearchAddressEvent.addressCity=bean.orderDetail.endLocationAddr
                        endSearchAddressEvent.addressName=bean.orderDetail.endAddr
                        endSearchAddressEvent.latitude=bean.orderDetail.endLat
                        endSearchAddressEvent.longitude=bean.orderDetail.endLon
                    }

                    if (bean.type==0||bean.type==4){
                        HujiaodaijiaActivity.newInstance(mContext, startSearchAddressEvent, endSearchAddressEvent, bean.id,"")
                    }else{
                        HujiaodaijiaActivity2.newInstance(mContext, startSearchAddressEvent, endSearchAddressEvent, bean.id,"")
                    }
                }else{
                    DaijiaDetailActivity.newInstance(mContext, bean.id)
                }
            }

            // If an order passes both checks, cancel wins over delete. If it passes neither, a
            // long press does nothing. The request is sent only after the user confirms the
            // dialog.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (OrderUtil.isCanCancelOrder(info)) {
                    val tipDialog = AppTipDialogFragment.newInstance("确定取消订单吗?")
                    tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestCancelData(info, position)
                        }
                    }
                    tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else if (OrderUtil.isCanDeleteOrder(info)) {
                    val tipDialog = AppTipDialogFragment.newInstance("确定删除订单吗?")

                    tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData(info, position)
                        }
                    }
                    tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // With no change animation, notifyItemChanged after a cancel redraws the row at once.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        adapter.setIsLongClick(true)
        recyclerView.adapter = adapter
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj is also what schedules the delayed redraw in requestDeleteData.
        ExecutorObj.destroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * onResume returns early before the root is set up without clearing this flag. So the first
     * resume after setup, which comes with the initial load, is skipped, and every later resume
     * posts a refresh.
     */
    private var isFirstResume=true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        if (!isFirstResume){
            EventBusUtil.post(RefreshOrderEvent())
        }
        isFirstResume=false
    }
    class RefreshOrderEvent
    /**
     * Delivered on the main thread because the handler touches views and the adapter through
     * requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshOrderEvent){
        // Events that arrive before the root is set up start no request.
        if (!isInitRoot) {
            return
        }
        // The argument is evaluated before requestData resets pageNum to 1, so one request
        // re-fetches every row already loaded and one page more. For example, after two pages
        // pageNum is 3, so page 1 is requested with a page size of 30; load-more then asks page 4.
        requestData(true,pageNum*10)
    }

    /**
     * 删除订单
     */
    private fun requestDeleteData(info: OrderInfoBean, position: Int) {
        // On success the row at position is removed with a remove animation, and the empty view
        // shows if that was the last row. Half a second later, a full notifyDataSetChanged rebinds
        // the remaining rows. On failure mList is left unchanged.
        mContext.showDialogLoading(true)
        requestApiString(getHttpApi().deleteOrder(info.id), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                nextInfoCommon(mContext, this@OrderListFragment,null, 1)
                mList.removeAt(position)
                mAdapter?.notifyItemRemoved(position)
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
                ExecutorObj.delayInvoke(mContext, 500,object : ExecutorObj.DelayCallBack{
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })

            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * 取消订单
     */
    private fun requestCancelData(info: OrderInfoBean, position: Int) {
        // A cancelled order stays in the list. Its status is set to 11 locally and only its row is
        // rebound, so its labels and its click target are recomputed from the OrderUtil checks on
        // that value, with no refetch.
        mContext.showDialogLoading(true)
        requestApiString(getHttpApi().cancelOrder(info.id), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                mContext.showToastCenterText("订单已取消")
                info.status=11
                mAdapter?.notifyItemChanged(position)
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }
        })
    }


}
