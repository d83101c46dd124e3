package hzy.app.networklibrary.util

import android.view.View
import android.view.ViewGroup

/** Sets the margins (px) of this view inside its parent. */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
