/*
 * Runs on the UI thread after a failed country request. It hides the loading dialog and shows an
 * info dialog on the callback's activity.
 */
package com.selnotor.simple.calendar.activities

import com.selnotor.simple.calendar.Util
import com.selnotor.simple.calendar.dialogs.DialogHelper

internal class MainActivityLoadFailedTask(private val owner: MainActivityCountryCallback) : Runnable {
    override fun run() {
        Util.dismissLoadingDialog()
        DialogHelper.showInfoDialog(owner.activity)
    }
}
