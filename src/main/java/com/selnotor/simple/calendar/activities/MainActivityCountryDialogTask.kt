/*
 * Shows, on the UI thread, a list dialog of country names. The tapped index goes to
 * MainActivityCountryClickListener, which reads the country code at that index from countries, so
 * both lists must match. The dialog is skipped once the activity is finishing.
 */
package com.selnotor.simple.calendar.activities

import androidx.appcompat.app.AlertDialog
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.models.CountryDataModel

internal class MainActivityCountryDialogTask(
    val activity: MainActivity,
    private val countryNames: Array<String?>?,
    val countries: List<CountryDataModel?>?
) : Runnable {
    override fun run() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.holiday_country))
        builder.setItems(
            countryNames,
            MainActivityCountryClickListener(this)
        )
        if (!activity.isFinishing) builder.create().show()
    }
}
