package tormelix.hzy.app.base

import android.view.View

import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R

/**
 * The plain screens the app only opens: the header with the intent's "title" and the intent's
 * "content" text, as the caller handed them in.
 */
abstract class AppPlainActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.app_activity_plain

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(intent.getStringExtra("title") ?: "")
        findViewById<TextViewApp>(R.id.content_text).text = intent.getStringExtra("content") ?: ""
    }
}
