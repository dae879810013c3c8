/*
 * Closes the drawer and moves the main activity's pager to page 0 without a scroll animation;
 * requireActivity throws if the fragment is not attached.
 */
package com.selnotor.simple.calendar.fragments

import android.view.View
import com.selnotor.simple.calendar.activities.MainActivity

/** Drawer entry: back to the month page. */
internal class MonthlyViewClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        (fragment.requireActivity() as MainActivity).pager.setCurrentItem(0, false)
    }
}
