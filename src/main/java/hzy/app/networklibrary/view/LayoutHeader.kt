package hzy.app.networklibrary.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import tormelix.hzy.app.R

/**
 * The title bar every screen draws: a back button that finishes the screen, the title in the middle
 * (android:text in the layout or [setTitle]) and [fabiaoText], a right-hand action text that is
 * hidden until a screen shows it.
 */
open class LayoutHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val backImg: ImageView
    val titleText: TextViewApp
    val fabiaoText: TextViewApp

    init {
        LayoutInflater.from(context).inflate(R.layout.base_layout_header, this, true)
        backImg = findViewById(R.id.base_header_back_img)
        titleText = findViewById(R.id.base_header_title_text)
        fabiaoText = findViewById(R.id.base_header_fabiao_text)

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleText.text = a.getText(0) ?: ""
        a.recycle()

        backImg.setOnClickListener {
            findActivity(getContext())?.finish()
        }
    }

    fun setTitle(title: CharSequence?) {
        titleText.text = title ?: ""
    }

    private fun findActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }
}
