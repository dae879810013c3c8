/*
 * Closes the drawer and starts a VIEW intent for the developer's store page, so the system picks
 * the app that opens the link.
 */
package com.selnotor.simple.calendar.fragments

import android.content.Intent
import android.net.Uri
import android.view.View

/** Drawer entry: the developer's other apps in the store. */
internal class MoreAppsClickListener(private val fragment: MonthFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.drawerLayout.closeDrawers()
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Selnotor")))
    }
}
