/*
 * Converts dp to px and back with the system display density, rounding to nearest (at density 2.0,
 * 10dp gives 20px).
 */
package hzy.app.networklibrary.util

import android.content.res.Resources

object StringUtil {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun px2dp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
