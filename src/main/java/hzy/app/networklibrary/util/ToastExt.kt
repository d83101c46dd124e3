/*
 * Context extensions for short toasts: a plain one through the top-level showToast, and one
 * centred on screen.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

fun Context.showToast(text: String?) {
    showToast(this, text)
}

fun Context.showToastCenterText(text: String?) {
    // Null or empty text shows nothing.
    if (text.isNullOrEmpty()) {
        return
    }
    val toast = Toast.makeText(applicationContext ?: this, text, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
