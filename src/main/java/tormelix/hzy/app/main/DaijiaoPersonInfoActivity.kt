/*
 * Edits a passenger's phone and name, prefilled from the intent. On 保存 it posts the trimmed values
 * as an event for whichever screen listens, then closes. Nothing is returned as an activity
 * result.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppBaseActivity

/**
 * The passenger of a designated-driver call for someone else: the phone and name, filled with the
 * current ones; 保存 posts them as a DaijiaoPersonInfoEvent and closes.
 */
class DaijiaoPersonInfoActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, phone: String, name: String) {
            mContext.startActivity(
                Intent(mContext, DaijiaoPersonInfoActivity::class.java)
                    .putExtra("phone", phone)
                    .putExtra("name", name)
            )
        }
    }

    /**
     * Carries the edited values back; the defaults give an empty phone and name.
     */
    class DaijiaoPersonInfoEvent(var phone: String = "", var name: String = "")

    private var phone = ""
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing extras fill the fields with empty text.
        phone = intent.getStringExtra("phone") ?: ""
        name = intent.getStringExtra("name") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_daijiao_person_info

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("乘车人信息")
        findViewById<EditTextApp>(R.id.phone_edit).setText(phone)
        findViewById<EditTextApp>(R.id.name_edit).setText(name)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(this)
            // Nothing is checked here, so empty or partial values are posted as typed after
            // trimming.
            EventBusUtil.post(
                DaijiaoPersonInfoEvent(
                    findViewById<EditTextApp>(R.id.phone_edit).text.toString().trim(),
                    findViewById<EditTextApp>(R.id.name_edit).text.toString().trim()
                )
            )
            // Closes right after posting, so the listener gets the values before this screen is
            // gone.
            finish()
        }
    }
}
