/*
 * Closes the drawer, then asks MainActivity's static showRateDialog to show the dialog over the
 * host, which must be a MainActivity or the cast throws.
 */
package com.selnotor.simple.calendar.fragments

import android.view.View
import com.selnotor.simple.calendar.activities.MainActivity

/** Drawer entry: the rate dialog. */
internal class RateAppClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        MainActivity.showRateDialog(fragment.requireActivity() as MainActivity)
    }
}
