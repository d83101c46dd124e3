package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Delayed calls on the UI thread; [destroy] drops every call still waiting.
 */
object ExecutorObj {

    interface DelayCallBack {
        fun callBack()
    }

    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(activity: Activity, delayMs: Long, callBack: DelayCallBack) {
        handler.postDelayed({
            if (!activity.isFinishing) {
                callBack.callBack()
            }
        }, delayMs)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
