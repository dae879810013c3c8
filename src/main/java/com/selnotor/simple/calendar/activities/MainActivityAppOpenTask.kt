/*
 * Counts app opens in SecurePreferences under "AppOpenCount" and shows the rating dialog on the
 * open where the stored count is 1, unless "IsRate" is set. Each read or write first checks
 * SecurePreferences.sharedPreferences. When it is null, the code calls init and falls back to a
 * default, and that write is skipped for this run. After a prompt the counter is reset to -2 and
 * then incremented, so the prompt returns only some opens later.
 */
package com.selnotor.simple.calendar.activities

import com.selnotor.simple.calendar.utils.SecurePreferences

internal class MainActivityAppOpenTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        try {
            val countPreferences = SecurePreferences.sharedPreferences
            // An uninitialised store counts as 0, so no prompt can fire on the run that
            // initialises it.
            val openCount = if (countPreferences != null) {
                countPreferences.getInt("AppOpenCount", 0)
            } else {
                SecurePreferences.init(activity.applicationContext)
                0
            }

            // ask for a rating on the second open
            if (openCount == 1) {
                val ratePreferences = SecurePreferences.sharedPreferences
                val isRated = if (ratePreferences != null) {
                    ratePreferences.getBoolean("IsRate", false)
                } else {
                    SecurePreferences.init(activity.applicationContext)
                    false
                }
                // The rated flag is set by the rate dialog's rate button.
                if (!isRated) {
                    if (!activity.isFinishing) {
                        MainActivity.showRateDialog(activity)
                    }

                    // reset the counter so the prompt is delayed
                    val resetPreferences = SecurePreferences.sharedPreferences
                    if (resetPreferences != null) {
                        val editor = resetPreferences.edit()
                        // The increment below reads the counter back. If it sees -2 it stores -1,
                        // so the next opens store 0 and then 1, and the open after that prompts
                        // again.
                        editor.putInt("AppOpenCount", -2)
                        editor.apply()
                    } else {
                        SecurePreferences.init(activity.applicationContext)
                    }
                }
            }

            // increase app open
            val readPreferences = SecurePreferences.sharedPreferences
            // Starts at 0, so an uninitialised store would give 1, but that write is also skipped
            // while the preferences stay null.
            var newCount = 0
            if (readPreferences != null) {
                newCount = readPreferences.getInt("AppOpenCount", 0)
            } else {
                SecurePreferences.init(activity.applicationContext)
            }
            newCount++
            val writePreferences = SecurePreferences.sharedPreferences
            if (writePreferences != null) {
                val editor = writePreferences.edit()
                editor.putInt("AppOpenCount", newCount)
                editor.apply()
            } else {
                SecurePreferences.init(activity.applicationContext)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
