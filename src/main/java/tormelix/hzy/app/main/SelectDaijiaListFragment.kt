/*
 * Shows a dialog that lets the user pick one entry from a short list and reports the chosen name
 * on confirm. The isCancel argument from newInstance is read in onCreate, and initView then
 * applies it to outside touches and the back key. Creating the view builds the layout and fills
 * mList through requestKindList, which preselects the first entry. The RecyclerView adapter shares
 * that same mList, so each change to the list is followed by notifyDataSetChanged. Tapping a row
 * moves the single selection, and the confirm button hands the selected name to mOnDismissListener
 * before dismissing.
 */
package tormelix.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.main_fragment_dialog_select_daijia.view.*
import kotlinx.android.synthetic.main.main_item_daijia_select_list.view.*

import tormelix.hzy.app.R

class SelectDaijiaListFragment : BaseDialogFragment() {

    companion object {
        /**
         * Stores isCancel in the arguments bundle, so the value is read back in onCreate rather
         * than set on the instance directly; it defaults to true.
         */
        fun newInstance(
            isCancel: Boolean = true
        ): SelectDaijiaListFragment {
            val mFragment = SelectDaijiaListFragment()
            val mBundle = Bundle()
            mBundle.putBoolean("isCancel", isCancel)
            mFragment.arguments = mBundle
            return mFragment
        }

    }

    private val mList = arrayListOf<KindInfoBean>()

    /**
     * When false, the dialog ignores touches outside it and swallows the back key; it stays true
     * if no arguments were supplied.
     */
    private var isCancel = true

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null

    override fun getEmptyLayout(): View {
        return mView.content_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isCancel = getBoolean("isCancel")
        }
    }


    /**
     * When the fragment becomes visible after its view exists, it builds the root layout and loads
     * data, but only while isInitRoot still reports false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }


    override fun dismiss() {
        super.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back press, so with isCancel false the dialog cannot be
        // closed by back; every other key falls through unhandled.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener !isCancel
            }
            return@OnKeyListener false
        })

        mView.content_root_layout.setOnClickListener {

        }

        mView.close_img.setOnClickListener {
            dismiss()
        }
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Scans the whole list, and the click handler keeps at most one entry selected; if
            // none is selected, the listener is not called but the dialog still closes.
            var mBean: KindInfoBean? = null

            mList.forEach {
                if (it.isSelectBase) mBean = it
            }
            mBean?.run {
                mOnDismissListener?.onConfirmClick(name)
            }
            dismiss()
        }

        // The adapter is kept so that later data loads can notify it after mList changes.
        mAdapter = mView.recycler_view_list.initMainRecyclerAdapter(mList)
    }

    override fun onStart() {
        super.onStart()
        val layoutRoot = mView.root_layout
        // Measuring with zero specs (unspecified mode) gives the content's natural height, which
        // is then used to size the dialog.
        layoutRoot.measure(0, 0)
        setDialogHeight(layoutRoot.measuredHeight)
    }


    private fun initData() {
        requestKindList()
    }


    override fun retry() {
        showEmptyLoading()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    private fun RecyclerView.initMainRecyclerAdapter(
        mList: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {

        this.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.main_item_daijia_select_list,
            mList
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        // Selected rows get the selected state and a tinted rounded background.
                        // Unselected rows clear the background with resource 0, so recycled views
                        // do not keep a stale highlight.
                        val mBean = mList[position]
                        with(holder.itemView) {

                            text_item_select_list.setBoldBySelected(true)
                            text_item_select_list.isSelected = mBean.isSelectBase
                            if (mBean.isSelectBase) text_item_select_list.setBackgroundResource(R.drawable.corner_small_bg_maincolor_alpha90)
                            else text_item_select_list.setBackgroundResource(0)
                            text_item_select_list.text = mBean.name

                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                val mBean = mList[position]
                // Tapping the row that is already selected does nothing. Otherwise every flag is
                // cleared and only the tapped one is set; for example, with index 0 selected,
                // tapping index 1 leaves only index 1 selected, and then all rows are rebound.
                if (mBean.isSelectBase) return
                mList.forEach {
                    it.isSelectBase = false
                }
                mBean.isSelectBase = true
                adapter.notifyDataSetChanged()
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        this.layoutManager = manager
        this.itemAnimator?.changeDuration = 0
        this.adapter = adapter
        return adapter
    }

    private fun requestKindList() {
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
        requestData()
    }

    private fun requestData() {
        mList.clear()
        // Fills the list with two fixed labels and preselects the first, so confirm has a
        // selection to report without any tap. The adapter is notified only if it already exists.
        arrayOf("我要叫代驾", "帮人叫代驾").forEach {
            val mBean = KindInfoBean()
            mBean.name = it
            mList.add(mBean)
        }
        if (mList.isNotEmpty()) {
            mList[0].isSelectBase = true
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Handles a paged response by replacing the fragment's list with the returned entries. Weak
     * references let the fragment and activity be collected while a request is still pending.
     */
    private class MyHttpObserverSelectList(mContext: BaseActivity,mFragment: SelectDaijiaListFragment) :
        HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            // If either reference has been cleared, the response is dropped without touching the
            // UI.
            if (mFragment == null || mActivity == null) {
                //获取的内存已经被清空
                return
            }
            mFragment.showEmptyContentView()
            val mData = t.data
            if (mData != null) {

                mFragment.mList.clear()
                mFragment.mList.addAll(mData.list)
                // A non-empty result preselects its first entry, while an empty one shows a
                // centered toast and closes the dialog before the adapter is notified.
                if (mFragment.mList.isNotEmpty()){
                    mFragment.mList[0].isSelectBase = true
                }else{
                    mActivity.showToastCenterText("暂无数据")
                    mFragment.dismiss()
                }
                mFragment.mAdapter?.notifyDataSetChanged()
            }
        }

        override fun error(errorInfo: String?) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mFragment == null || mActivity == null) {
                //获取的内存已经被清空
                return
            }
            // On failure, the error text is shown as a toast and the dialog closes, leaving the
            // list unchanged.
            mActivity.showToast(errorInfo)
            mFragment.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_select_daijia
    }


}
