/*
 * A frame holding one CircleImageView that fills it and shows the head picture.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.util.image.setCircleImageUrl

/**
 * The user's head picture: a round image filling the layout.
 */
open class HeaderWithViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val headImg = CircleImageView(context)

    init {
        addView(headImg, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setHeadIcon(resId: Int) {
        // Clearing the URL tag keeps a download still running for an earlier URL from replacing
        // this drawable.
        headImg.setCircleImageUrl(resId)
    }
}
