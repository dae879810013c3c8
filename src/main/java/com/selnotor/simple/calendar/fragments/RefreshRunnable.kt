/*
 * Runs the month page's three refresh steps in a fixed order and does nothing once the fragment is
 * detached.
 */
package com.selnotor.simple.calendar.fragments

import com.selnotor.simple.calendar.utils.Utils

/**
 * Redraws the month page from the fragment's current notes: the note dots, the month's notes and
 * its holidays.
 */
internal class RefreshRunnable(private val fragment: MonthFragment) : Runnable {
    override fun run() {
        // loadHolidays is given fragment.activity, so a detached fragment must stop before any
        // step runs.
        if (fragment.activity == null) return
        fragment.NoteSimulator().execute()
        fragment.updateDayEvents()
        Utils.loadHolidays(fragment.activity, HolidayLoadCallback(fragment))
    }
}
