/*
 * An account and security screen with three rows (phone binding, third-party account binding,
 * password setting), each opening its own screen. newInstance starts it only when isNoLoginToLogin
 * returns true, and passes the header title as an intent extra. onCreate reads the title before
 * calling super.onCreate, and initView puts it in the header and attaches the three click
 * handlers.
 */
package tormelix.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity
import tormelix.hzy.app.login.LoginDealActivity
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * 账号与安全 页面
 */
class ZhanghaoanquanActivity : AppBaseActivity() {
    companion object {
        /**
         * When the login check returns false the screen is not started at all.
         */
        fun newInstance(mContext: BaseActivity, title: String = "账号与安全") {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, ZhanghaoanquanActivity::class.java)
                    .putExtra("title", title))
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    private var title: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // getStringExtra returns a nullable value, so assigning it to this non-null field throws
        // if the extra is absent; start the screen through newInstance, which always supplies it.
        // The read happens before super.onCreate so title already holds the extra when the base
        // onCreate runs.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()


    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhanghao_anquan
    }


    override fun initView() {

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)


        findViewById<LayoutTextWithContent>(R.id.shoujihao_bind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops rapid repeated taps so the target screen is not opened twice;
                // the other two rows use the same guard.
                if (AppUtil.isFastClick()) {
                    return
                }

                BindPhoneTipActivity.newInstance(mContext)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.disanfang_zh_bind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                BindThirdTipActivity.newInstance(mContext)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.mimashezhi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                LoginDealActivity.newInstance(mContext, "密码设置", LoginDealActivity.TYPE_SET_PASSWORD, 0)
            }
        })

        initData()
    }

    private fun initData() {


    }


}
