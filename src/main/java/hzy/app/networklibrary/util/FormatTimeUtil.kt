package hzy.app.networklibrary.util

object FormatTimeUtil {

    /** Whole minutes of [ms], a started minute counting as one (90 000 ms -> "2"). */
    fun getMinuteByMs(ms: Int): String {
        if (ms <= 0) {
            return "0"
        }
        return ((ms.toLong() + 59_999) / 60_000).toString()
    }

    /** [seconds] as "mm:ss", or "h:mm:ss" from one hour on. */
    fun formatTimeMinuteAndSecond(seconds: Int): String {
        val total = if (seconds < 0) 0 else seconds
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
        else String.format("%02d:%02d", minutes, secs)
    }
}
