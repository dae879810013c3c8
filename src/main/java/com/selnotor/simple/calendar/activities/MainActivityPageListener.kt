/*
 * Keeps the bottom navigation in step with the pager by checking the item for positions 0 to 3,
 * the reverse of MainActivityNavListener. Other positions leave the check as it was.
 */
package com.selnotor.simple.calendar.activities

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.selnotor.simple.calendar.R

internal class MainActivityPageListener(private val activity: MainActivity) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            activity.bottomNav.menu.findItem(R.id.menu_today).isChecked = true
        } else if (position == 1) {
            activity.bottomNav.menu.findItem(R.id.menu_events).isChecked = true
        } else if (position == 2) {
            activity.bottomNav.menu.findItem(R.id.menu_settings).isChecked = true
        } else if (position == 3) {
            activity.bottomNav.menu.findItem(R.id.menu_quick).isChecked = true
        }

        // Every page change hides the tip, whether it came from a swipe or from a navigation tap.
        activity.tipView.visibility = View.GONE
    }
}
