/*
 * Shows a short toast through the application context; a null context or empty text shows nothing.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.widget.Toast

fun showToast(context: Context?, text: String?) {
    if (context == null || text.isNullOrEmpty()) {
        return
    }
    Toast.makeText(context.applicationContext ?: context, text, Toast.LENGTH_SHORT).show()
}
