package hzy.app.pickerview

import android.content.Context
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

object PickerDialogUtil {

    /**
     * A picker of day, hour and minute, preselecting date, with times from startDate to endDate.
     * The picked time goes to listener on 确定.
     */
    fun initTimePickViewWithHourMinute(
        context: Context,
        listener: TimePickerView.OnTimeSelectListener,
        date: Calendar,
        startDate: Calendar,
        endDate: Calendar,
        title: String
    ): TimePickerView {
        return TimePickerView(context, listener, date, startDate, endDate, title)
    }
}
