/*
 * Builds date-only calendars, shows a DatePickerDialog, and tests a birth date against a fixed age
 * limit. strippedTimeCalendar returns the current date at midnight. The dialog is constructed with
 * that date, then setDates moves it to selectedDate and applies any bounds before show. The chosen
 * date reaches dateSelection as a fresh midnight calendar.
 */
package mcpe.minecraft.fleetwood.fleetwoodutils

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil {
    companion object {
        const val ADULT_CONTENT_AGE = 13

        // Resets the time-of-day fields so only the date remains
        private fun stripCalendar(calendar: Calendar) {
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)
            // AM_PM is zeroed along with HOUR so the 12-hour fields also point at midnight.
            calendar.set(Calendar.AM_PM, 0)
            // A cleared field takes its default of zero when the calendar recomputes its time.
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
        }

        internal val strippedTimeCalendar: Calendar
            get() {
                val calendar = Calendar.getInstance(Locale.getDefault())
                stripCalendar(calendar)
                return calendar
            }

        fun showDefaultDatePickerDialog(
            context: Context,
            dateSelection: (Calendar) -> Unit,
            selectedDate: Date,
            minDate: Date? = null,
            maxDate: Date? = null,
            cancelable: Boolean = false,
            hideCancelButton: Boolean = false,
            title: String? = null,
            spinnerMode: Boolean = false
        ) {
            // This date only seeds the constructor, because setDates moves the picker to
            // selectedDate before the dialog shows.
            val calendar = DateUtil.strippedTimeCalendar
            val datePickerDialog = DatePickerDialog(
                context, if (spinnerMode) android.R.style.Theme_Holo_Light_Dialog else 0,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    val calendar = DateUtil.strippedTimeCalendar
                    // The picker's month is zero-based, matching Calendar.MONTH, so it is stored
                    // without adjustment.
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    dateSelection(calendar)
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )
            setDates(datePickerDialog, selectedDate, minDate, maxDate)
            if (title != null)
                datePickerDialog.setTitle(title)
            datePickerDialog.setCancelable(cancelable)
            datePickerDialog.show()
            // Hiding the button comes after show because the dialog's buttons may not exist before
            // then, which is why a null result is tolerated.
            if (hideCancelButton) {
                val button = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                if (button != null) {
                    button.setVisibility(View.GONE)
                }
            }
        }

        private fun setDates(
            datePickerDialog: DatePickerDialog,
            selectedDate: Date,
            minDate: Date? = null,
            maxDate: Date? = null
        ) {
            val calendar = Calendar.getInstance()
            calendar.time = selectedDate
            datePickerDialog.datePicker.updateDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Each bound is applied only when given, and the picker keeps its own limit otherwise.
            if (minDate != null) datePickerDialog.datePicker.minDate = minDate.time
            if (maxDate != null) datePickerDialog.datePicker.maxDate = maxDate.time
        }

        /**
         * The cutoff is today's midnight minus 13 years. A birth date later than the cutoff, even
         * by one millisecond, counts as a kid, while one exactly on the cutoff does not.
         */
        fun isKid(dob: Date): Boolean {
            val calendar = DateUtil.strippedTimeCalendar
            calendar.add(Calendar.YEAR, -ADULT_CONTENT_AGE)
            return dob.getTime() > calendar.timeInMillis
        }
    }

}
