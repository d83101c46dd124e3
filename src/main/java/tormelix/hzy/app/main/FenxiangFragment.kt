/*
 * Shows a sharing and promotion screen: a carousel of promotion entries, a list of promotion
 * records, the user's id as an invite code, and a button that shares an invite link to WeChat.
 * Network data arrives through two requests started from initData; one feeds the carousel
 * (mListOrder), the other feeds the recycler list (mList). The carousel is driven by a
 * java.util.Timer whose task posts message 0 to CommonHandler on the main looper, which advances
 * curPosition and updates the switcher view. onDestroy must cancel the timer and clear the handler
 * so no tick touches the view afterwards.
 */
package tormelix.hzy.app.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import tormelix.hzy.app.R

/**
 * 分享推广页
 */
class FenxiangFragment : BaseFragment() {

    private var entryType: Int = 0
    /**
     * Replaced whenever the carousel restarts, because a cancelled Timer cannot schedule new
     * tasks.
     */
    private var timer = Timer()
    private val handler = CommonHandler(this)
    /**
     * Index of the next carousel item to show; it wraps back to 0 after the last item.
     */
    private var curPosition: Int = 0//计数 开始位置
    private var mListOrder = arrayListOf<DataInfoBean>()//轮播数据

    companion object {
        // entryType goes into the arguments Bundle rather than a constructor parameter, so the
        // framework restores it when it recreates the fragment.
        fun newInstance(entryType: Int = 0): FenxiangFragment {
            val instance = FenxiangFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            instance.arguments = args
            return instance
        }

        /** The invitation link the share sends: it carries the user id as recommendUserId. */
        fun inviteUrl(userId: Int) = "http://www.invite-host.example/yaoqing_h5/?recommendUserId=$userId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Building the root layout is deferred until the fragment is visible; setUserVisibleHint
        // covers the case where it becomes visible later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing is built until the
        // view has been initialised.
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_main_fenxiang

    override fun initView(mView: View) {
        //顶部状态栏占位
        val viewTempTui = mView.findViewById<View>(R.id.view_temp_tuig)
        // A top margin equal to the status bar height keeps the content from being drawn under the
        // status bar.
        viewTempTui.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)

        //轮播初始化
        initOrderTextSwitcher()

        //推广列表
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Taps for which AppUtil.isFastClick() returns true are dropped, so rapid repeats do
            // not open several share dialogs.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val title = getString(R.string.app_name)
            // The shared link embeds the current user's id, the same value shown as the invite
            // code.
            val shareUrl = inviteUrl(getUserId(mContext))
            val shareText = "智慧出行链接精彩生活，快来下载体验吧！"
            mContext.shareContent(SHARE_MEDIA.WEIXIN, shareUrl, title, shareText, "")
        }
    }

    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {//未初始化过 跳过
            return
        }
    }

    private fun requestData() {
        // The invite code is the user id read locally, so this step makes no network call.
        requestUserInfo()//邀请码
        requestTuiguangListAll()
        requestTuiguangList()
    }

    /**
     * 显示邀请码
     */
    private fun requestUserInfo() {
        // The user id is shown directly as the invite code.
        mView.findViewById<TextViewApp>(R.id.yaoqingma_text).text = getUserId(mContext).toString()
    }

    /**
     * 信息列表
     */
    private fun requestTuiguangList() {
        val apiList = BaseRequestUtil.getHttpApi().tuiguangList()
        BaseRequestUtil.requestApiList(apiList, mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FenxiangFragment, null, isList = 1)

                // Null data leaves the current list and visibility untouched; an empty list hides
                // the recycler and shows the no-records tip instead.
                t.data?.let {
                    mList.clear()
                    mList.addAll(it)
                    // The adapter holds this same mList instance, so clearing and refilling it in
                    // place followed by notifyDataSetChanged is enough to refresh the rows.
                    mAdapter?.notifyDataSetChanged()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.no_fenxiang_tip_text).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FenxiangFragment, errorInfo, null, isList = 1)
            }
        })
    }

    /**
     * 信息列表
     */
    private fun requestTuiguangListAll() {
        val apiList = BaseRequestUtil.getHttpApi().tuiguangListAll()
        BaseRequestUtil.requestApiList(apiList, mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FenxiangFragment, null, isList = 1)

                t.data?.let {
                    // The full list goes to the carousel rather than to the recycler.
                    initOrderData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FenxiangFragment, errorInfo, null, isList = 1)
            }
        })
    }

    private fun initOrderTextSwitcher() {
        mView.findViewById<LayoutSwitchTuiguang>(R.id.order_switch).setOutAnimation(mContext, R.anim.notify_bottom_out)
        mView.findViewById<LayoutSwitchTuiguang>(R.id.order_switch).setInAnimation(mContext, R.anim.notify_bottom_in)
        // The factory supplies each child view the switcher animates between, so every carousel
        // item is laid out as a LayoutTuiguang.
        mView.findViewById<LayoutSwitchTuiguang>(R.id.order_switch).setFactory {
            LayoutTuiguang(mContext)
        }
    }

    /**
     * 推广列表数据 轮换展示
     */
    private fun initOrderData(dataList: List<DataInfoBean>) {
        // With no data the carousel is hidden and ticking stops; the cancelled timer is replaced
        // the next time non-empty data arrives.
        if (dataList.isEmpty()) {
            mListOrder.clear()
            timer.cancel()
            mView.findViewById<FrameLayout>(R.id.order_switch_layout).visibility = View.INVISIBLE
            return
        }
        mView.findViewById<FrameLayout>(R.id.order_switch_layout).visibility = View.VISIBLE
        mListOrder.clear()
        mListOrder.addAll(dataList)
        curPosition = 0
        timer.cancel()
        timer = Timer()

        val timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }
        // A timer is scheduled only for two or more items: the first tick comes after 5000 ms,
        // then every 5000 ms. A single item is shown once and never rotated.
        if (mListOrder.size > 1) {
            timer.schedule(timerTask, 5000, 5000)
        }
        if (mListOrder.size > 0) {
            if (curPosition >= mListOrder.size) {
                curPosition = 0
            }
            // With three items: item 0 is shown now and curPosition becomes 1; the ticks then show
            // items 1 and 2, after which curPosition wraps to 0.
            val infoTemp = mListOrder[curPosition]
            curPosition++
            if (curPosition >= mListOrder.size) {
                curPosition = 0
            }
            // The first item goes through setCurrentView; later items from the handler go through
            // setViewText.
            mView.findViewById<LayoutSwitchTuiguang>(R.id.order_switch).setCurrentView(infoTemp)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // Removes ticks already queued, so a message posted just before cancel cannot reach the
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * TimerTask.run executes on the Timer's own thread, so view updates are posted here to the
     * main looper; the weak reference keeps queued messages from holding the fragment in memory.
     */
    private class CommonHandler : Handler {
        private val weakReference: WeakReference<FenxiangFragment>

        constructor(fragment: FenxiangFragment) : super(Looper.getMainLooper()) {
            weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message?) {
            val fragment = weakReference.get()
            if (fragment != null && msg != null) {
                when (msg.what) {
                    0 -> {
                        // Repeats the wrap-around step from initOrderData: show the item at
                        // curPosition, then advance and wrap to 0 past the end.
                        if (fragment.mListOrder.size > 0) {
                            if (fragment.curPosition >= fragment.mListOrder.size) {
                                fragment.curPosition = 0
                            }
                            val infoTemp = fragment.mListOrder[fragment.curPosition]
                            fragment.curPosition++
                            if (fragment.curPosition >= fragment.mListOrder.size) {
                                fragment.curPosition = 0
                            }
                            fragment.mView.findViewById<LayoutSwitchTuiguang>(R.id.order_switch).setViewText(infoTemp)
                        }
                    }
                }
            }
        }
    }

    /**
     * Although declared after initView, this initializer runs during construction, before any
     * lifecycle method can use mList.
     */
    private val mList = arrayListOf<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    private fun initMainRecyclerAdapter(mContext: BaseActivity, rv: RecyclerView, mList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        rv.clipToPadding = false
        // Nested scrolling is turned off for the list.
        rv.isNestedScrollingEnabled = false
        //推广记录列表
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.tuig_item_tuiguang_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val itemView = holder.itemView
                        val infoTemp = mList[position]
                        // Each row shows the formatted creation time, two spaces, then the entry's
                        // content.
                        itemView.findViewById<TextViewApp>(R.id.tuiguang_tip_text).text = "${infoTemp.createTime.toYearMonthDayVip()}  ${infoTemp.content}"
                    }
                }
            }
        }
        //模式设置
        val linearLayoutManager = ScrollLinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        (rv.itemAnimator).changeDuration = 0//取消局部刷新闪烁
        rv.layoutManager = linearLayoutManager
        rv.adapter = mAdapter
        return mAdapter
    }

    override fun getEmptyLayout(): View? {
        // The root FrameLayout is what this fragment returns to the base class from this hook.
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }
}
