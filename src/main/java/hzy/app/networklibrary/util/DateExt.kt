package hzy.app.networklibrary.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A time in ms as "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm"; none gives "". */
fun Long?.toSumTimeDealSameYear(): String {
    if (this == null || this <= 0L) {
        return ""
    }
    val time = Calendar.getInstance().apply { timeInMillis = this@toSumTimeDealSameYear }
    val sameYear = time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
    return SimpleDateFormat(if (sameYear) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm", Locale.getDefault()).format(time.time)
}

/** The same for a time written as ms or "yyyy-MM-dd HH:mm[:ss]"; other text stays as it is. */
fun String?.toSumTimeDealSameYear(): String {
    if (this.isNullOrBlank()) {
        return ""
    }
    val ms = parseTimeMs(this) ?: return this
    return ms.toSumTimeDealSameYear()
}

/** A time in ms as "yyyy-MM-dd"; none gives "". */
fun Long?.toYearMonthDayVip(): String {
    if (this == null || this <= 0L) {
        return ""
    }
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this)
}

private fun parseTimeMs(text: String): Long? {
    val trimmed = text.trim()
    if (trimmed.all { it.isDigit() }) {
        return trimmed.toLongOrNull()
    }
    for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
        try {
            return SimpleDateFormat(pattern, Locale.getDefault()).apply { isLenient = false }.parse(trimmed)?.time
        } catch (e: ParseException) {
        }
    }
    return null
}
