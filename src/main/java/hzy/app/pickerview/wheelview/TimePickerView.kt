package hzy.app.pickerview.wheelview

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import tormelix.hzy.app.R
import java.util.Calendar
import java.util.Date

/**
 * A date and time picker dialog (year, month, day, hour, minute) on the framework's pickers.
 * The day is kept between the days of startDate and endDate, and the picked time between
 * startDate and endDate.
 */
class TimePickerView(
    context: Context,
    private val listener: OnTimeSelectListener,
    date: Calendar,
    private val startDate: Calendar,
    private val endDate: Calendar,
    title: String
) {

    interface OnTimeSelectListener {
        fun onTimeSelect(date: Date, v: View?)
    }

    private val dialog = Dialog(context)
    private val datePicker: DatePicker
    private val timePicker: TimePicker

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pickerview_time_dialog, null)
        datePicker = view.findViewById(R.id.picker_date_picker)
        timePicker = view.findViewById(R.id.picker_time_picker)
        view.findViewById<TextView>(R.id.picker_title_text).text = title

        datePicker.minDate = startDate.timeInMillis
        datePicker.maxDate = endDate.timeInMillis
        // A preselected day outside the range is moved to its nearest end by the picker.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        timePicker.setIs24HourView(true)
        timePicker.hour = date.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = date.get(Calendar.MINUTE)

        view.findViewById<View>(R.id.picker_cancel_text).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.picker_confirm_text).setOnClickListener { v ->
            listener.onTimeSelect(selectedDate(), v)
            dialog.dismiss()
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
    }

    /** The picked day and time, to the minute (seconds and milliseconds are 0), or the bound it passes. */
    private fun selectedDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
        return Date(calendar.timeInMillis.coerceIn(startDate.timeInMillis, endDate.timeInMillis))
    }

    fun show() {
        dialog.show()
    }
}
