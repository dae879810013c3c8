/*
 * Builds a plain-text SEND intent whose text is the share_text string with the app's store link
 * filled in, and starts it through a chooser titled share_app.
 */
package com.selnotor.simple.calendar.fragments

import android.content.Intent
import android.view.View
import com.selnotor.simple.calendar.R

/** Drawer entry: shares the app's store link. */
internal class ShareAppClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        val activity = fragment.requireActivity()
        // The id comes from the running package name, so the link always points at the installed
        // app's own listing.
        val link = "https://play.google.com/store/apps/details?id=" + activity.packageName
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, link))
        // With a chooser, the system asks every time instead of using a remembered default app.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)))
    }
}
