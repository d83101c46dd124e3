package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Calls [listener] on the UI thread every period until [cancelTime] or until the screen finishes;
 * starting again first cancels the running ticks.
 */
class TimerUtil(private val listener: TimerListener) {

    interface TimerListener {
        fun periodTime()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun startTimer(activity: Activity, period: Long) {
        startTimer(activity, period, period)
    }

    fun startTimer(activity: Activity, delay: Long, period: Long) {
        cancelTime()
        val runnable = object : Runnable {
            override fun run() {
                if (tick !== this || activity.isFinishing) {
                    return
                }
                handler.postDelayed(this, period)
                listener.periodTime()
            }
        }
        tick = runnable
        handler.postDelayed(runnable, delay)
    }

    fun cancelTime() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
