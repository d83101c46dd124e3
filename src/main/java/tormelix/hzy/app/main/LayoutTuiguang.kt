/*
 * Builds one ticker row in code, with no layout file: a single text view fills the row, centred
 * vertically, kept to one line and cut at the end with an ellipsis, in 13sp text. setInfo only
 * swaps that text, so the same two rows can be reused for every record the switcher shows.
 */
package tormelix.hzy.app.main

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.view.TextViewApp

import tormelix.hzy.app.R

/**
 * One row of the promotion ticker: the record's text on one line.
 */
class LayoutTuiguang(context: Context) : FrameLayout(context) {

    private val contentText = TextViewApp(context)

    init {
        contentText.gravity = Gravity.CENTER_VERTICAL
        contentText.setSingleLine()
        contentText.ellipsize = TextUtils.TruncateAt.END
        contentText.setTextColor(resources.getColor(R.color.black_3))
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        addView(contentText, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setInfo(info: DataInfoBean) {
        contentText.text = info.content
    }
}
