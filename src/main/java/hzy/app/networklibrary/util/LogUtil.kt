package hzy.app.networklibrary.util

import android.content.Context
import android.util.Log

object LogUtil {

    /** Debug build: set with the system property `app.debug=true`. */
    @JvmField
    val DEBUG: Boolean = java.lang.Boolean.getBoolean("app.debug")

    fun show(msg: String?, tag: String?) {
        Log.d(tag ?: "LogUtil", msg ?: "null")
    }

    /** Logs under the name of the screen that reports [msg]. */
    fun show(msg: String?, context: Context) {
        Log.d(context.javaClass.simpleName, msg ?: "null")
    }
}
