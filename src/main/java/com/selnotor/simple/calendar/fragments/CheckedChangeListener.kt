/*
 * Reacts to the drawer's theme switch by saving the choice, updating the label and closing the
 * drawer, then recreating the activity so it comes back in the new theme.
 */
package com.selnotor.simple.calendar.fragments

import android.content.Context
import android.widget.CompoundButton
import com.selnotor.simple.calendar.R

/**
 * The drawer's theme switch: stores the dark-theme flag that every screen reads in onCreate and
 * brings the screen back in that theme.
 */
internal class CheckedChangeListener(private val fragment: MonthFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val activity = fragment.requireActivity()
        // apply changes the in-memory value at once and writes to disk later, so a read right
        // after recreate already sees it.
        activity.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit().putBoolean("DarkTheme", isChecked).apply()
        fragment.switchLabel.text = fragment.getString(if (isChecked) R.string.lbl_dark_theme else R.string.lbl_light_theme)
        fragment.drawerLayout.closeDrawers()
        // recreate runs onCreate again with a saved state, so MainActivity picks its theme anew
        // and skips its app-open task.
        activity.recreate()
    }
}
