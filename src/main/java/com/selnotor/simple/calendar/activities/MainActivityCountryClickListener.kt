package com.selnotor.simple.calendar.activities

import android.content.Context
import android.content.DialogInterface
import com.selnotor.simple.calendar.utils.Utils

internal class MainActivityCountryClickListener(private val owner: MainActivityCountryDialogTask) :
    DialogInterface.OnClickListener {
    /**
     * which is the tapped row. It indexes countries because the names were built in the same
     * order.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        val activity = owner.activity

        val countryEditor = activity.applicationContext
            .getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
        countryEditor.putString("HolidayCountry", owner.countries?.get(which)!!.countryCode)
        countryEditor.apply()

        val dateEditor = activity.applicationContext
            .getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
        // The download date is cleared before refreshing so the new country's holidays are fetched
        // against a reset date.
        dateEditor.putLong("LastDownloadedHolidayDate", 0L)
        dateEditor.apply()

        // Both edits are applied before refreshing, so the refresh reads the new country. The
        // pages are reloaded when the download has stored the new lists.
        Utils.fetchHolidays(activity)
    }
}
