/*
 * Called with every stored holiday once they are loaded. It keeps only the entries whose date
 * string starts with the shown month's "yyyy-MM-" prefix and puts a new adapter for them on the
 * fragment's holiday list. The fragment's adapter field and the list's adapter are replaced
 * together on every load, so no rows from an earlier month are left behind.
 */
package com.selnotor.simple.calendar.fragments

import android.view.View
import com.selnotor.simple.calendar.adapters.HolidayAdapter
import com.selnotor.simple.calendar.models.HolidayDataModel
import com.selnotor.simple.calendar.utils.Utils
import java.util.Locale

/**
 * Lists the stored holidays that fall in the month the calendar shows, and hides the holiday
 * section when there are none.
 */
internal class HolidayLoadCallback(private val fragment: MonthFragment) : Utils.HolidaysCallback {
    override fun onHolidaysLoaded(holidays: List<HolidayDataModel>) {
        val shown = fragment.calendarView.getCurrentDate().b
        // Locale.ROOT keeps ASCII digits and zero padding in any device locale, so month 3 gives
        // "yyyy-03-" and never "yyyy-3-", which the stored dates would not match.
        val prefix = String.format(Locale.ROOT, "%04d-%02d-", shown.year, shown.monthValue)
        val monthHolidays = ArrayList(holidays.filter { it.date.startsWith(prefix) })
        fragment.holidayAdapter = HolidayAdapter(fragment.activity, monthHolidays)
        fragment.holidayRecyclerView.adapter = fragment.holidayAdapter
        // The adapter is replaced even for an empty month, so old rows go away while the whole
        // section is hidden.
        fragment.holidayContainer.visibility = if (monthHolidays.isEmpty()) View.GONE else View.VISIBLE
    }
}
