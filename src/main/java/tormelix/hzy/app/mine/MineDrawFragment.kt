/*
 * Shows the signed-in user's profile summary and a set of shortcut buttons that open other
 * screens. The first load runs only once the fragment is both built and visible to the user,
 * whether that happens in onCreateView or later in setUserVisibleHint. After that, requestData is
 * the single refresh path: pull-to-refresh, a matching profile-update event and a payment-success
 * event all call it. requestData fills the views either with guest defaults or with the fetched
 * PersonInfoBean, through initViewData.
 */
package tormelix.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipText
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tormelix.hzy.app.R
import tormelix.hzy.app.gold.JifenscActivity
import tormelix.hzy.app.main.KefuPhoneDialogFragment
import tormelix.hzy.app.main.YijianfankuiActivity
import tormelix.hzy.app.qrcode.QRCodeActivity
import tormelix.hzy.app.util.isNoLoginToLogin

class MineDrawFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate; nothing else in this class reads it.
     */
    private var entryType: Int = 0

    companion object {
        /**
         * Keeps entryType in the arguments Bundle rather than a constructor parameter, so Android
         * can restore it when it recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): MineDrawFragment {
            val fragment = MineDrawFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_drawer

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the fragment was created without arguments.
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the content here only if the fragment is already visible; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before onCreateView, when there is no view to build into
        // yet.
        if (!isInitView()) {
            return
        }
        // The isInitRoot check stops a second visibility change from building the content again.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view updates in requestData are allowed
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Events that arrive before the content is built are dropped; the first build does its own
        // load.
        if (!isInitRoot()) return
        // Reloads only for updates posted under UpdateUserInfoActivity's class name; other senders
        // of this event type are ignored.
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Any payment success reloads the profile, once the content has been built.
        if (!isInitRoot()) return
        requestData()
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.nest_scroll_view),
            true,
            false,
        )
        // Sets a top margin equal to the status bar height on view_temp, which pushes the content
        // below the status bar.
        mView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData()
                }
            })
        // The click handlers below all start with AppUtil.isFastClick() and return at once when it
        // is true, so a tap it flags opens nothing.
        mView.findViewById<LinearLayout>(R.id.user_info_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    UpdateUserInfoActivity.newInstance(mContext)
                }
            })
        mView.findViewById<TextViewApp>(R.id.daijinquan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                DjqListActivity.newInstance(mContext,false)
            }
        })
        mView.findViewById<TextViewApp>(R.id.wodejifen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                QRCodeActivity.newInstance(mContext, getUserId(mContext), mContext.getName(), mContext.getUrl(), "", 0.0)
            }
        })
        mView.findViewById<TextViewApp>(R.id.yonghuzhinan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                YonghuzhinanListActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.jifenshangcheng).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                JifenscActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.kefuzhongxin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Inside apply, this is the dialog, so the call below names this@MineDrawFragment
                // to use the fragment's context.
                KefuPhoneDialogFragment.newInstance().apply {
                    this.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        // The content string from the dialog is passed on as the number for
                        // AppUtil.callPhoneToActivity.
                        override fun onConfirmClick(content: String) {
                            AppUtil.callPhoneToActivity(this@MineDrawFragment.mContext, content)
                        }
                    }
                }.show(mContext.supportFragmentManager, KefuPhoneDialogFragment::class.java.name)
            }
        })
        mView.findViewById<TextViewApp>(R.id.yijianfankui).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                YijianfankuiActivity.newInstance(mContext)
            }
        })
        // The plain order list takes no type. The three rows below pass 0, 1 and 2 for the
        // dachedan, pinchedan and daijiadan orders.
        mView.findViewById<LinearLayout>(R.id.wodedingdan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                OrderListActivity.newInstance(mContext)
            }
        })
        mView.findViewById<LinearLayout>(R.id.dachedan_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                OrderListActivity.newInstance(mContext,0)
            }
        })
        mView.findViewById<LinearLayout>(R.id.pinchedan_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                OrderListActivity.newInstance(mContext,1)
            }
        })
        mView.findViewById<LinearLayout>(R.id.daijiadan_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                OrderListActivity.newInstance(mContext,2)
            }
        })
        mView.findViewById<TextViewApp>(R.id.setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                SettingActivity.newInstance(mContext)
            }
        })
        // This button and the next one only show a toast and open no screen.
        mView.findViewById<ImageView>(R.id.shangjiazhaom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                mContext.showToast("商家招募")
            }
        })
        mView.findViewById<ImageView>(R.id.sijizhaom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                mContext.showToast("司机招募")
            }
        })

    }

    override fun initData() {
        requestData()
    }


    /**
     * When isLoginOnly() is false, no request is sent. The views are reset to guest values and the
     * same nextInfoCommon call as the success path is made, so both branches finish through one
     * shared call.
     */
    private fun requestData() {
        if (!mContext.isLoginOnly()) {
            // Hides the VIP panel for guests. A later login fills it again through initViewData.
            mView.findViewById<LinearLayout>(R.id.vip_info_layout).visibility = View.GONE
            mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout)
                .setHeadIcon(R.drawable.yhtx_default)
            mView.findViewById<TextViewApp>(R.id.name_text).text = "游客"
            BaseRequestUtil.nextInfoCommon(
                mContext,
                this,
                mView.findViewById(R.id.srl),
                1,
            )
            return
        }
        // Fetches the profile for the stored user id. next and error both pass the same refresh
        // layout and 1 to the common handlers, so the refresh ends the same way on either outcome.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MineDrawFragment,
                        mView.findViewById(R.id.srl),
                        1,
                    )
                    // If the response has no data, only the common handler runs and the views keep
                    // their previous values.
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@MineDrawFragment,
                        errorInfo,
                        mView.findViewById(R.id.srl),
                        1,
                    )
                    // On failure the avatar is reset and the name field shows the error text, or
                    // stays empty when errorInfo is null.
                    mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout)
                        .setHeadIcon(R.drawable.yhtx_default)
                    mView.findViewById<TextViewApp>(R.id.name_text).text = errorInfo ?: ""
                }
            },
        )
    }

    /**
     * Called only from a successful response. It writes every profile field again on each call, so
     * a refresh with a changed level or count replaces the old display.
     */
    private fun initViewData(info: PersonInfoBean) {
        val text = getVipText(info.level)
        mView.findViewById<TextViewApp>(R.id.vip_text).text = text
        // The panel is shown only when getVipText gives non-empty text for the level. For example,
        // a level it has no label for hides the whole panel.
        mView.findViewById<LinearLayout>(R.id.vip_info_layout).visibility =
            if (text.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        mView.findViewById<LinearLayout>(R.id.vip_info_layout).setBackgroundResource(
            getVipBgResource(
                info.level,
            ),
        )
        mView.findViewById<TextViewApp>(R.id.vip_current_text).text = "当前经验${info.empiric}"
        mView.findViewById<TextViewApp>(R.id.vip_next_text).text =
            "升级还需${info.upgradeSurplusEmpiric}经验"
        // Setting the listener again on each refresh replaces the previous one rather than adding
        // to it.
        mView.findViewById<LinearLayout>(R.id.vip_info_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    // The detail screen opens only when isNoLoginToLogin() returns true.
                    if (mContext.isNoLoginToLogin()) {
                        QianbaoMingxiActivity.newInstance(mContext, "经验明细", 1)
                    }
                }
            })
        mContext.setUserInfo(info)
        // The default avatar shows until the user's own picture has loaded.
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout)
            .setHeadIcon(R.drawable.yhtx_default)
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).headImg.setCircleImageUrl(info.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text).text = info.nickname

        // Shows the phone number when there is one; with a null or empty phone the account field
        // is shown instead.
        mView.findViewById<TextViewApp>(R.id.gonghao_text).text =
            if (info.phone.isNullOrEmpty()) {
                info.account
            } else {
                info.phone
            }
        // The three order counts are shown as plain numbers, for example 0 becomes "0".
        mView.findViewById<TextViewApp>(R.id.dachedan_text).text =
            info.privateCarOrderCoun.toString()
        mView.findViewById<TextViewApp>(R.id.pinchedan_text).text =
            info.carpoolCarOrderCoun.toString()
        mView.findViewById<TextViewApp>(R.id.daijiadan_text).text =
            info.drivingOrderCoun.toString()
    }


    /**
     * Levels 1 to 4 each pick their own background. Any other level, such as 0 or 5, falls back to
     * the level 1 background, so the panel always gets a drawable.
     */
    private fun getVipBgResource(level: Int): Int =
        when (level) {
            1 -> R.drawable.hy_qt_1
            2 -> R.drawable.hy_by_1
            3 -> R.drawable.hy_hj_1
            4 -> R.drawable.hy_zs_1
            else -> R.drawable.hy_qt_1
        }
}
