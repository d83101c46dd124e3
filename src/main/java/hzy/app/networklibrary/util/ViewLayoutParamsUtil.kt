package hzy.app.networklibrary.util

import android.view.View

/** Sets the margins (px) of [view] inside its parent. */
fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)
}
