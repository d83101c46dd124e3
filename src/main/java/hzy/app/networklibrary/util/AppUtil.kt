package hzy.app.networklibrary.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.math.BigDecimal
import java.math.RoundingMode

object AppUtil {

    /** Screen height and width in px. */
    @JvmField
    val displayH: Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmField
    val displayW: Int = Resources.getSystem().displayMetrics.widthPixels

    /** The currency sign written before amounts. */
    @JvmField
    val RMBTip: String = "¥"

    private const val FAST_CLICK_INTERVAL = 500L
    private var lastClickTime = -1L

    fun getDisplayH(): Int = displayH

    fun getRMBTip(): String = RMBTip

    /** True for a click that comes less than 500 ms after the previous one. */
    fun isFastClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val isFast = lastClickTime in 0..now && now - lastClickTime < FAST_CLICK_INTERVAL
        if (!isFast) {
            lastClickTime = now
        }
        return isFast
    }

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * An amount with at most two decimals and no trailing zeros (12.50 -> "12.5"), or always two
     * decimals with [isTwoDecimal] ("12.50").
     */
    fun formatPrice(value: Number?, isTwoDecimal: Boolean = false): String {
        val rounded = BigDecimal((value ?: 0).toString()).setScale(2, RoundingMode.HALF_UP)
        return if (isTwoDecimal) rounded.toPlainString()
        else rounded.stripTrailingZeros().let { if (it.signum() == 0) "0" else it.toPlainString() }
    }

    /**
     * [content] with [keyword] in the colour [colorRes]: every occurrence, or the first one only
     * when [isAll] is false.
     */
    fun putStrSearch(context: Context, keyword: String?, content: String?, colorRes: Int, isAll: Boolean): CharSequence {
        val text = content ?: ""
        val builder = SpannableStringBuilder(text)
        if (keyword.isNullOrEmpty()) {
            return builder
        }
        val color = context.resources.getColor(colorRes)
        var index = text.indexOf(keyword)
        while (index >= 0) {
            builder.setSpan(ForegroundColorSpan(color), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!isAll) {
                break
            }
            index = text.indexOf(keyword, index + keyword.length)
        }
        return builder
    }

    /** Opens the dialer with [phone] filled in. */
    fun callPhoneToActivity(context: Context, phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Puts [content] on the clipboard and says so with [tip]. */
    fun copy(context: Context, content: String?, tip: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", content ?: ""))
        context.showToast(tip)
    }

    fun hideInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The screen draws under a transparent status bar ([imgMode]: the top image shows through it);
     * the status bar icons are white with [imgWhite], else dark.
     */
    fun setFullScreenImmersion(window: Window, context: Context, imgWhite: Boolean = false, imgMode: Boolean = false) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = window.decorView.systemUiVisibility
        if (imgMode) {
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        flags = if (imgWhite) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }
}
