package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import tormelix.hzy.app.R

/**
 * A settings row: the title on the left (android:text in the layout), a content text on the
 * right ([setContentStr], placeholder from android:hint) and an arrow.
 */
open class LayoutTextWithContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val titleText: TextViewApp
    val contentText: TextViewApp

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.base_layout_text_with_content, this, true)
        titleText = findViewById(R.id.base_title_text)
        contentText = findViewById(R.id.base_content_text)

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        titleText.text = a.getText(0) ?: ""
        contentText.hint = a.getText(1) ?: ""
        a.recycle()
    }

    fun setContentStr(content: CharSequence?) {
        contentText.text = content ?: ""
    }
}
