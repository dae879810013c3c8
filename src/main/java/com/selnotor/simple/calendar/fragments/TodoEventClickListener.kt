/*
 * Closes the drawer and jumps the main activity's pager straight to page 3 without animation; that
 * index must stay in step with the pager's page order.
 */
package com.selnotor.simple.calendar.fragments

import android.view.View
import com.selnotor.simple.calendar.activities.MainActivity

/** Drawer entry: the to-do list, the notes page with its reminders. */
internal class TodoEventClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        (fragment.requireActivity() as MainActivity).pager.setCurrentItem(3, false)
    }
}
