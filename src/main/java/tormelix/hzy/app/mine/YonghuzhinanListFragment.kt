/*
 * Shows a fixed three-step usage guide, each step a line of text over an image, with the set of
 * steps chosen by the entry type passed to newInstance. initView wires the refresh layout and
 * adapter, then fills mList locally in initDataList, and the adapter binds each KindInfoBean's
 * name and imgResources into main_item_zhinan_list. The root layout is built in onCreateView only
 * if the fragment is already user-visible; otherwise the first setUserVisibleHint(true) after the
 * view exists builds it. Pull-to-refresh and load-more both go through requestData, which resets
 * pageNum on refresh and passes the refresh layout to BaseRequestUtil.nextInfoCommon, while
 * initViewData merges a page of results into the same list.
 */
package tormelix.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import tormelix.hzy.app.R

/**
 * 用户指南
 */
class YonghuzhinanListFragment : BaseFragment() {
    companion object {
        /**
         * The value travels in the arguments Bundle, so it survives fragment re-creation and is
         * read back in onCreate.
         */
        fun newInstance(entryType: Int): YonghuzhinanListFragment {
            val fragment = YonghuzhinanListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

        const val ENTRY_TYPE_CHUXINGDAN = 0
        const val ENTRY_TYPE_DAIJIADAN = 1
    }

    /**
     * Only ENTRY_TYPE_CHUXINGDAN is tested in initDataList, so any other value, not just 1, gets
     * the designated-driver steps.
     */
    private var entryType = 0//0从打车进入==新建行程单  1从快代驾进入==代驾下单
    override fun getEmptyLayout(): View? {
        return mView?.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the fragment is not yet visible, building is deferred to setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before onCreateView, so it waits until the view exists;
        // isInitRoot then keeps the root from being built twice.
        if (!isInitView()) {
            return
        }


        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)

        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshlayout: RefreshLayout) {

                        requestData(true)
                    }

                })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnLoadmoreListener(object : OnLoadmoreListener {
                    override fun onLoadmore(refreshlayout: RefreshLayout) {

                        requestData(false)
                    }

                })
        // mAdapter must be assigned before initDataList runs, or its notifyDataSetChanged call
        // finds a null adapter and the list is not redrawn.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        initDataList()


    }

    private fun isFromDache(): Boolean {
        return (entryType == ENTRY_TYPE_CHUXINGDAN)
    }

    private fun isFromDaijia(): Boolean {
        return (entryType == ENTRY_TYPE_DAIJIADAN)
    }

    private fun initDataList() {
        // Clearing first means repeated calls replace the steps rather than appending a second
        // copy.
        mList.clear()
        if (isFromDache()) {
            val names = arrayOf("第一步：在打车页面中输入或在地图上选择你的出发地和目的地", "第二步：选择你的打车要求(专车或合程)，确认后点击【立即用车】", "第三步：行程结束，到达目的地后，点击【支付订单】支付行程费用")
            val ids = arrayOf(R.drawable.buzhou_1, R.drawable.buzhou_2, R.drawable.buzhou_3)

            // names and ids are paired by index, so both arrays must keep the same length; an
            // extra name would make ids[i] throw.
            for (i in names.indices) {
                val bean = KindInfoBean()
                bean.name = names[i]
                bean.imgResources = ids[i]
                mList.add(bean)
            }


        } else {
            val names = arrayOf("第一步：在代驾页面中输入或在地图上选择你的出发地和目的地", "第二步：确认代驾路线后，点击【呼叫代驾】", "第三步：代驾结束，到达目的地后，点击【支付订单】支付代驾费用")
            val ids = arrayOf(R.drawable.daijia_bz_1, R.drawable.daijia_bz_2, R.drawable.daijia_bz_3)

            for (i in names.indices) {
                val bean = KindInfoBean()
                bean.name = names[i]
                bean.imgResources = ids[i]
                mList.add(bean)
            }


        }
        mAdapter?.notifyDataSetChanged()

    }

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The adapter keeps this same list reference, so it must be changed in place and never
     * reassigned.
     */
    private var mList = ArrayList<KindInfoBean>()


    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {

        if (isFirst) {
            // A refresh restarts at page 1; load-more leaves pageNum alone because initViewData
            // advances it after each page.
            pageNum = 1

        }

       val srlLayout = mView?.findViewById<SmartRefreshLayout>(R.id.srl)

        BaseRequestUtil.nextInfoCommon(mContext, this, srlLayout)


    }

    private fun initViewData(data: BasePageInfoBean<KindInfoBean>) {
        // A page numbered 1 or lower replaces the list, while later pages append to it.
        val isFirstPage = (data.pageNum <= 1)
        pageNum++

        isLastPage = data.isIsLastPage


        val srlLayout = mView?.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more is switched off once the server reports the last page, so no further page
        // requests are triggered.
        srlLayout?.setEnableLoadmore(!isLastPage)//是否启用加载功能

        if (isFirstPage) {
            mList.clear()
        }

        // Example: with 10 items shown and a second page of 5 arriving, dataStartPos is 10 and
        // rows 10 to 14 are inserted without redrawing the first 10.
        val dataStartPos = mList.size
        mList.addAll(data.list)

        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(dataStartPos, data.list.size)
        }

        // An empty list after the merge switches to the no-data view instead of leaving a blank
        // list.
        if (mList.isEmpty()) {

            showEmptyNoDataView()

        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {

        val dp12 = AppUtil.dp2px(12f)

        // The 12dp top padding leaves a gap above the first item, and clipToPadding false lets
        // items scroll through that gap rather than being cut off.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, dp12, 0, 0)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_zhinan_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = holder.itemView
                    // Reads from the captured list, which is the same object as mList.
                    val bean = list[position]
                    val zhinanText = item.findViewById<TextViewApp>(R.id.zhinan_text)
                    zhinanText?.text = bean.name
                    item.findViewById<ImageView>(R.id.zhinan_img).setImageResource(bean.imgResources)


                }
            }
        }


        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        // A zero change duration makes rebound rows update immediately, without the default
        // cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        adapter.setIsLongClick(true)
        recyclerView.adapter = adapter

        return adapter


    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }

        // The first resume after the root is built is skipped; later resumes fall through with no
        // further work.
        if (isFirstResume) {
            isFirstResume = false
            return
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

}
