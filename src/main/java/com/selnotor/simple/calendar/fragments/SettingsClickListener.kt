/*
 * Closes the drawer and shows a two-item list dialog titled with the settings string. The position
 * of the tapped item picks what happens: the country dialog on MainActivity or the backup screen.
 */
package com.selnotor.simple.calendar.fragments

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.activities.BackupActivity
import com.selnotor.simple.calendar.activities.MainActivity

/**
 * Drawer entry: the settings that have no other way in, the holiday country and the backup of
 * the notes.
 */
internal class SettingsClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        val activity = fragment.requireActivity() as MainActivity
        // This order fixes the positions that the click handler tests: 0 is the holiday country
        // and 1 is the backup screen.
        val items = arrayOf(activity.getString(R.string.holiday_country_setting), activity.getString(R.string.backup_setting))
        // Any position other than 0 opens BackupActivity, so a third item added to the array would
        // open it too.
        AlertDialog.Builder(activity)
            .setTitle(R.string.settings)
            .setItems(items) { _, which ->
                if (which == 0) activity.showCountryDialog()
                else activity.startActivity(Intent(activity, BackupActivity::class.java))
            }
            .show()
    }
}
