/*
 * Hosts the four main pages and the screen-level dialogs. onCreate picks the theme before
 * inflating, wires the pager to the bottom navigation through listener classes, posts the app-open
 * task only on a fresh start, and routes back presses to an exit sheet. Other classes call
 * reloadHolidays and updateCalendar to refresh pages that exist. showCountryDialog starts a
 * network request that continues in MainActivityCountryCallback.
 */
package com.selnotor.simple.calendar.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.Util
import com.selnotor.simple.calendar.ads.NativeUtils
import com.selnotor.simple.calendar.fragments.EventsFragment
import com.selnotor.simple.calendar.fragments.HolidayFragment
import com.selnotor.simple.calendar.fragments.MonthFragment
import com.selnotor.simple.calendar.fragments.NoteFragment
import com.selnotor.simple.calendar.preferences.Preferences
import com.selnotor.simple.calendar.utils.SecurePreferences
import com.selnotor.simple.calendar.utils.Utils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The main screen: the month, events, holidays and notes pages in a ViewPager2 that follows the
 * bottom navigation. Pages are found again through FragmentStateAdapter's tags "f0".."f3".
 */
class MainActivity : BaseActivity() {
    /**
     * Set in onCreate; reading any of these three before that throws.
     */
    lateinit var pager: ViewPager2
    lateinit var bottomNav: BottomNavigationView
    lateinit var tipView: TextView

    companion object {
        /**
         * Asks for a store rating; rating stores IsRate so the prompt is not shown again.
         */
        @JvmStatic
        fun showRateDialog(activity: MainActivity) {
            val view = activity.layoutInflater.inflate(R.layout.rate_dialog, null)
            val dialog = AlertDialog.Builder(activity).setView(view).create()
            view.findViewById<View>(R.id.btn_rate).setOnClickListener {
                dialog.dismiss()
                // The flag is stored before leaving for the store; Later stores nothing.
                SecurePreferences.putBoolean(activity, "IsRate", true)
                // The link is built from the running app's package name, so it opens this app's
                // own listing.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                )
            }
            view.findViewById<View>(R.id.btn_later).setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme.
        if (Preferences.getInstance().isDarkTheme(this)) {
            setTheme(R.style.CustomTheme)
        } else {
            setTheme(R.style.NoteActivityAppThemeLight)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pager = findViewById(R.id.view_pager)
        bottomNav = findViewById(R.id.bottom_navigation)
        tipView = findViewById(R.id.tip_view)

        pager.adapter = object : FragmentStateAdapter(this) {
            // Must agree with createFragment: positions 0 to 3, with 3 falling to else.
            override fun getItemCount() = 4

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> MonthFragment()
                1 -> EventsFragment()
                2 -> HolidayFragment()
                else -> NoteFragment()
            }
        }
        bottomNav.setOnItemSelectedListener(MainActivityNavListener(this))
        // Registered after the first layout, whose onPageSelected(0) would hide the tip at once.
        pager.post { pager.registerOnPageChangeCallback(MainActivityPageListener(this)) }

        // A recreation (theme or language change) is not a new app open.
        if (savedInstanceState == null && !intent.getBooleanExtra("languageChanged", false)) {
            // Posting defers the task until onCreate has returned.
            Handler(Looper.getMainLooper()).post(MainActivityAppOpenTask(this))
        }
        // Runs on every creation, including the recreations that skip the app-open task.
        Utils.fetchHolidays(this)

        // Enabled for this activity's whole life, so back always opens the exit sheet instead of
        // closing the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })
    }

    /**
     * The exit sheet: its ad slot is filled when a native ad is there; its button closes the app.
     */
    fun showExitDialog() {
        // A new sheet is built on every back press.
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.item_exit_dropdown)
        // The sheet is shown without waiting; the listener fills its slot if and when an ad
        // arrives.
        NativeUtils.getInstance().fetchNativeAd(MainActivityAdLoadedListener(this, dialog), true)
        // item_exit_dropdown must contain btn_exit, or !! throws.
        dialog.findViewById<View>(R.id.btn_exit)!!.setOnClickListener(MainActivityDialogButtonListener(this, dialog))
        dialog.show()
    }

    /**
     * Asks the holiday API for its countries; MainActivityCountryCallback shows them to pick from.
     */
    fun showCountryDialog() {
        // The dialog stays up at most 3 s unless it is dismissed sooner.
        Util.showLoadingDialog(3, this)
        // holidayApiUrl must be a full http or https URL, or toHttpUrl throws. The key is appended
        // as a percent-encoded query parameter.
        val url = (Utils.holidayApiUrl + "/countries").toHttpUrl().newBuilder()
            .addQueryParameter("key", getString(R.string.holidays_key))
            .build()
        // OkHttp calls the callback on a background thread, so any view work there must be moved
        // to the main thread.
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(MainActivityCountryCallback(this))
    }

    /**
     * Shows the stored holidays again on the holidays page, for the year it shows plus
     * yearOffset, and on the month page: its title, grid marks and holiday list.
     */
    fun reloadHolidays(yearOffset: Int) {
        (supportFragmentManager.findFragmentByTag("f2") as HolidayFragment?)
            ?.let { it.loadHolidays(it.shownYear + yearOffset) }
        (supportFragmentManager.findFragmentByTag("f0") as MonthFragment?)?.showHolidays()
        // Both lookups above skip a page that has not been created yet, and a fragment of another
        // type under its tag makes the cast throw. A yearOffset of 0 keeps the holiday page's
        // year; the month page's notes are then reloaded too.
        updateCalendar()
    }

    /**
     * Reloads the month page after its data changed.
     */
    fun updateCalendar() {
        (supportFragmentManager.findFragmentByTag("f0") as MonthFragment?)?.loadNotes()
    }
}
