/*
 * Maps bottom-navigation items to pager pages: today 0, events 1, settings 2, quick 3. It jumps
 * without smooth scrolling. MainActivityPageListener does the reverse mapping, so both must change
 * together.
 */
package com.selnotor.simple.calendar.activities

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import com.selnotor.simple.calendar.R

internal class MainActivityNavListener(private val activity: MainActivity) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_today) {
            activity.pager.setCurrentItem(0, false)
        } else if (item.itemId == R.id.menu_events) {
            activity.pager.setCurrentItem(1, false)
        } else if (item.itemId == R.id.menu_settings) {
            activity.pager.setCurrentItem(2, false)
        } else if (item.itemId == R.id.menu_quick) {
            activity.pager.setCurrentItem(3, false)
        }

        // Returns true for every item, unknown ids included, so the tapped item is always shown as
        // selected.
        return true
    }
}
