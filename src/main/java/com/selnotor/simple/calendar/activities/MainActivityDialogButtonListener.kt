/*
 * Handles a button click by dismissing the bottom sheet and then closing this activity along with
 * those below it that share its affinity.
 */
package com.selnotor.simple.calendar.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class MainActivityDialogButtonListener(
    private val activity: MainActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        activity.finishAffinity()
        activity.finish()
    }
}
