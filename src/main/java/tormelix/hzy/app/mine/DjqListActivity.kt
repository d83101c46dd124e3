/*
 * Lists coupons in a RecyclerView that reads mList directly. requestData replaces the list's
 * contents and then refreshes the adapter. Opening needs a logged-in user. isSelect and orderId
 * come from the intent and decide the header, whether taps do anything, and which endpoint is
 * called. Select mode with an orderId fetches that order's coupons; any other case fetches the
 * user's whole list.
 */
package tormelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * The user's coupons from the backend. In select mode, paying an order, the list holds the coupons
 * usable on it, and a tapped coupon, or none through 不使用, goes back as a
 * DjqDetailActivity.UserCouponEvent and the screen closes.
 */
class DjqListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, isSelect: Boolean, orderId: String = "") {
            // When isNoLoginToLogin returns false the screen is not opened.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, DjqListActivity::class.java)
                    .putExtra("isSelect", isSelect)
                    .putExtra("orderId", orderId)
            )
        }
    }

    private var isSelect = false
    private var orderId = ""
    private val mList = ArrayList<CouponListInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<CouponListInfoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the fields are set before anything the base class runs
        // during it.
        isSelect = intent.getBooleanExtra("isSelect", false)
        orderId = intent.getStringExtra("orderId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_djq_list

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        val header = findViewById<LayoutHeader>(R.id.layout_header)
        header.setTitle(if (isSelect) "选择优惠券" else "优惠券")
        if (isSelect) {
            // The 不使用 button exists only in select mode and hands back a null coupon.
            header.fabiaoText.visibility = View.VISIBLE
            header.fabiaoText.text = "不使用"
            header.fabiaoText.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                selectCoupon(null)
            }
        }
        mAdapter = initRecyclerAdapter(findViewById(R.id.recycler_view))
        initData()
    }

    private fun initRecyclerAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<CouponListInfoBean> {
        recyclerView.clipToPadding = false
        // The 12dp top gap sits above the first card. Because clipToPadding is off, cards scroll
        // through the gap instead of being cut at it.
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, 0)
        val adapter = object : BaseRecyclerAdapter<CouponListInfoBean>(R.layout.app_item_djq_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                // The adapter indexes mList directly, so every change to mList has to be followed
                // by a notify call.
                val info = mList[position]
                itemView.findViewById<TextViewApp>(R.id.name_text).text = info.name
                // Status 1 is used and 2 is expired; 0 or any other value shows as usable.
                itemView.findViewById<TextViewApp>(R.id.status_text).text = when (info.status) {
                    1 -> "已使用"
                    2 -> "已过期"
                    else -> "可使用"
                }
                itemView.findViewById<TextViewApp>(R.id.discount_text).text =
                    "${AppUtil.formatPrice(info.discountVal)}折，最多抵扣${AppUtil.formatPrice(info.maxDeductionMoney)}元"
                // A minOrderSum of 0 or less reads 无门槛; a positive value gives a 满…元可用 threshold.
                val minText = if (info.minOrderSum > 0) "满${AppUtil.formatPrice(info.minOrderSum)}元可用" else "无门槛"
                // Type 1 covers both 专车 and 合程 orders, and 2 covers 代驾; 0 or any other value
                // counts as all orders.
                val typeText = when (info.orderType) {
                    1 -> "专车、合程订单"
                    2 -> "代驾订单"
                    else -> "全部订单"
                }
                itemView.findViewById<TextViewApp>(R.id.condition_text).text = "$typeText，$minText"
                itemView.findViewById<TextViewApp>(R.id.time_text).text = "有效期至${info.endTime.toYearMonthDayVip()}"
            }
        }
        // Outside select mode no listener is set, so tapping a coupon does nothing.
        if (isSelect) {
            adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    if (AppUtil.isFastClick()) return
                    selectCoupon(mList[position])
                }
            })
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Hands the choice to the payment screen, which checks it against the order.
     */
    private fun selectCoupon(info: CouponListInfoBean?) {
        // The event is posted before finish; a null info means no coupon is used.
        EventBusUtil.post(DjqDetailActivity.UserCouponEvent().apply { this.info = info })
        finish()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiList(
            if (isSelect && orderId.isNotEmpty()) BaseRequestUtil.getHttpApi().couponListByOrderId(orderId)
            else BaseRequestUtil.getHttpApi().couponList(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<List<CouponListInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<CouponListInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@DjqListActivity, null)
                    // Clear-then-add replaces the list. Null data leaves it empty, which leads to
                    // the no-data view.
                    mList.clear()
                    t.data?.let { mList.addAll(it) }
                    mAdapter?.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                }

                override fun error(errorInfo: String?) {
                    // On error mList is left as it was.
                    BaseRequestUtil.errorInfoCommon(mContext, this@DjqListActivity, errorInfo, null)
                }
            })
    }
}
