/*
 * Closes the drawer and jumps the main activity's pager straight to page 2 without animation; that
 * index must stay in step with the pager's page order.
 */
package com.selnotor.simple.calendar.fragments

import android.view.View
import com.selnotor.simple.calendar.activities.MainActivity

/** Drawer entry: the year view, the holidays page that lists a whole year. */
internal class YearViewClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        (fragment.requireActivity() as MainActivity).pager.setCurrentItem(2, false)
    }
}
