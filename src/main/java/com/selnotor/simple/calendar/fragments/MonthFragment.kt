/*
 * Runs the month page: a calendar grid with weekend, selected-day, today, note and holiday marks,
 * a list of the shown month's notes, and a navigation drawer of settings and links. Notes are read
 * from the database on AsyncTask's thread pool and handed back to the main thread through a
 * Handler into showEvents, which refills the shared notes list that NoteSimulator and
 * updateDayEvents then turn into grid dots and the month list. showHolidays reads the stored
 * holiday lists, splits them by their type flag, and two background tasks turn them into grid days
 * whose onPostExecute swaps in a fresh decorator. Tapping a day fills NoteDialog's static fields
 * and shows it, and an OK result from the event editor that carries refresh=event reloads the
 * notes. All view fields are bound in onViewCreated, so the loaders and the click handlers depend
 * on it having run first.
 */
package com.selnotor.simple.calendar.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.Calldorado
import com.calldorado.log.QI_
import com.calldorado.ui.settings.SettingsActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.ump.UserMessagingPlatform
import com.selnotor.simple.calendar.LanguageListActivity
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.activities.ActivityRefresher
import com.selnotor.simple.calendar.activities.EventsActivity
import com.selnotor.simple.calendar.activities.MainActivity
import com.selnotor.simple.calendar.activities.PolicyInfoActivity
import com.selnotor.simple.calendar.adapters.CalEventAdapter
import com.selnotor.simple.calendar.adapters.EventAdapter
import com.selnotor.simple.calendar.adapters.HolidayAdapter
import com.selnotor.simple.calendar.database.AppDatabase
import com.selnotor.simple.calendar.database.NoteEntity
import com.selnotor.simple.calendar.decorators.HighlightWeekendsDecorator
import com.selnotor.simple.calendar.decorators.HolidayDecorator
import com.selnotor.simple.calendar.decorators.NoteDecorator
import com.selnotor.simple.calendar.decorators.OneDayDecorator
import com.selnotor.simple.calendar.dialogs.NoteDialog
import com.selnotor.simple.calendar.models.HolidayDataModel
import com.selnotor.simple.calendar.preferences.Preferences
import com.selnotor.simple.calendar.utils.EventsLoadTask
import com.selnotor.simple.calendar.utils.SecurePreferences
import com.selnotor.simple.calendar.utils.StringBuilderHelper
import com.selnotor.simple.calendar.utils.Utils
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class MonthFragment : Fragment(), OnDateSelectedListener, OnMonthChangedListener {

    /**
     * Notes of every date from the last load. showEvents refills this same list object in place,
     * so NoteSimulator and updateDayEvents always read whatever the latest load delivered.
     */
    val notes: ArrayList<NoteEntity> = ArrayList<NoteEntity>()
    var count = 0
    /**
     * The last decorators handed to the grid. They are kept so that the task building a
     * replacement can pass the old one to calendarView.g before the new one is created and given
     * to calendarView.a.
     */
    var publicHolidayDecorator: HolidayDecorator? = null
    var normalHolidayDecorator: HolidayDecorator? = null
    var noteDecorator: NoteDecorator? = null
    /**
     * Filled only by showHolidays, which clears both lists first: entries whose type is true go
     * here and all others go to normalHolidays. The two simulator tasks read them on a pool
     * thread.
     */
    val publicHolidays = ArrayList<HolidayDataModel>()
    val normalHolidays = ArrayList<HolidayDataModel>()
    /**
     * Created by the first updateDayEvents call and reused afterwards, with its events swapped and
     * the whole list redrawn.
     */
    var eventAdapter: EventAdapter? = null
    var holidayAdapter: HolidayAdapter? = null
    var calEventAdapter: CalEventAdapter? = null
    /**
     * Emptied at the start of every loadNotes call.
     */
    val monthEvents = ArrayList<CalendarDay>()

    /**
     * Built in onViewCreated only when the host activity is present. The method b sets its
     * selectedDay to the tapped day.
     */
    lateinit var oneDayDecorator: OneDayDecorator
    /**
     * This instance's own grid, so no other page (nor a static field) holds it. It stays unset
     * until onViewCreated, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var calendarView: MaterialCalendarView
    /**
     * Bound in onViewCreated before showHolidays runs, because showHolidays writes the holiday
     * title into it.
     */
    lateinit var titleView: TextView
    lateinit var mainRecyclerView: RecyclerView
    lateinit var eventRecyclerView: RecyclerView
    lateinit var holidayRecyclerView: RecyclerView
    lateinit var holidayContainer: LinearLayout
    lateinit var eventsContainer: LinearLayout
    lateinit var containerLayout: LinearLayout
    lateinit var drawerLayout: DrawerLayout
    lateinit var privacyOptionsLayout: LinearLayout
    lateinit var switchLabel: TextView
    /**
     * Bound in onViewCreated. The drawer's language item launches LanguageListActivity through it,
     * and DrawerResultLogger(7) receives the result.
     */
    lateinit var languageLauncher  : ActivityResultLauncher<Intent>

    /**
     * The drawer button calls onMenuOpened on every tap, whether that tap opens or closes the
     * drawer. Nothing in this class calls onMenuClosed.
     */
    interface OnMenuClickListener {
        fun onMenuOpened()
        fun onMenuClosed()
    }
    /**
     * Optional. While it is null, the drawer button only toggles the drawer.
     */
    var menuClickListener: OnMenuClickListener? = null

    /**
     * Registered as a property initializer, so it exists from construction on. openEventEditor
     * uses it, and it is also handed to NoteDialog, so an editor launched through either one
     * reports back to this callback.
     */
    val eventLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (data.getStringExtra("refresh") == "event") {
                    loadNotes()
                    if (getActivity() != null) {
                        (activity as MainActivity?)?.let { activity ->
                            Handler(Looper.getMainLooper()).post(
                                ActivityRefresher(
                                    0,
                                    0,
                                    activity
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Opens EventsActivity for a new entry: start and end are both the current instant, and
         * "updateevent" carries the literal string "null". The result comes back through the
         * fragment's eventLauncher.
         */
        fun openEventEditor(month: MonthFragment) {
            val cal = Calendar.getInstance()
            val eventsIntent = Intent(month.activity, EventsActivity::class.java)
                .putExtra("start", cal.timeInMillis)
                .putExtra("end", cal.timeInMillis)
                .putExtra("updateevent", "null")
            month.eventLauncher.launch(eventsIntent)
        }
    }



    /**
     * Marks the tapped day on oneDayDecorator and then builds three instants for NoteDialog: the
     * tapped day at the current time of day, and a default range on that day from 10:00 to 11:00.
     * Any earlier sheet is replaced before the new one is shown under the tag "NoteDialog".
     */
    override fun b(widget: MaterialCalendarView, day: CalendarDay) {
        oneDayDecorator.selectedDay = CalendarDay.a(day.b)
        widget.f()
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so monthValue 3 becomes index 2. The three-index form
        // changes only the date, so hour, minute and second stay those of now.
        calendar[day.b.year, day.b.monthValue - 1] = day.b.dayOfMonth

        val rangeStart = Calendar.getInstance()
        // The four-index form sets hour 10 with minute 0. Seconds and milliseconds still come from
        // the current time, so the range from rangeStart to rangeEnd is exactly one hour.
        rangeStart[day.b.year, day.b.monthValue - 1, day.b.dayOfMonth, 10] = 0

        val rangeEnd = Calendar.getInstance()
        rangeEnd[day.b.year, day.b.monthValue - 1, day.b.dayOfMonth, 11] = 0

        // The !! operator throws if the fragment is no longer attached to an activity.
        val ft = activity!!.supportFragmentManager.beginTransaction()
        // The tag the sheet is shown with, so an earlier sheet is removed, not stacked.
        val prev = activity!!.supportFragmentManager.findFragmentByTag("NoteDialog")
        if (prev != null) {
            ft.remove(prev)
        }
        // Because the transaction is on the back stack, Back pops it and dismisses the sheet.
        ft.addToBackStack(null)

        // The dialog reads the selected day and its default time range from static fields
        val dialogFragment = NoteDialog()
        // All five static fields are overwritten on every tap, so they always describe the latest
        // sheet.
        NoteDialog.instance = dialogFragment
        NoteDialog.dateMillis = calendar.timeInMillis
        NoteDialog.startTime = rangeStart.timeInMillis
        NoteDialog.endTime = rangeEnd.timeInMillis
        NoteDialog.eventLauncher = eventLauncher
        // The sheet is given this fragment as its target, with request code 300.
        dialogFragment.setTargetFragment(this@MonthFragment, 300)
        dialogFragment.show(ft, "NoteDialog")
    }

    /**
     * Runs the RefreshRunnable at once on the UI thread, then rebuilds the month list from the
     * notes already held, and finally starts a fresh load. The list therefore shows cached notes
     * until showEvents delivers the new ones.
     */
    override fun d(date: CalendarDay) {
        val calendar = Calendar.getInstance()
        calendar[date.b.year, date.b.monthValue - 1] = date.b.dayOfMonth
        if (activity != null) {
            requireActivity().runOnUiThread(RefreshRunnable(this))
        }
        updateDayEvents()
        loadNotes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment contributes items to the host's options menu.
        setHasOptionsMenu(true)
    }

    /**
     * Notes are read whenever the page is shown, the first time included: they may have changed
     * while it was not (the editor, the notes page).
     */
    override fun onResume() {
        super.onResume()
        loadNotes()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to the container here, because the fragment manager adds it to
        // the container itself.
        return inflater.inflate(R.layout.fragment_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerLayout = view.findViewById(R.id.container)
        mainRecyclerView = view.findViewById(R.id.main_recycler_view)
        mainRecyclerView.layoutManager = LinearLayoutManager(activity)
        drawerLayout = view.findViewById(R.id.drawer_layout)
        val switchTheme: SwitchCompat = view.findViewById(R.id.switch_btn)
        switchLabel = view.findViewById(R.id.txt_theme)

        // The switch and its label start from the stored theme, either dark or light.
        if (Preferences.getInstance().isDarkTheme(activity)) {
            switchTheme.isChecked = true
            switchLabel.text = getString(R.string.lbl_dark_theme)
        } else {
            switchTheme.isChecked = false
            switchLabel.text = getString(R.string.lbl_light_theme)
        }

        // The listener is attached only after isChecked has been set, so setting the initial state
        // does not fire it.
        switchTheme.setOnCheckedChangeListener(CheckedChangeListener(this))

        // Each drawer item gets a listener that holds this fragment.
        view.findViewById<LinearLayout>(R.id.monthly_view_container).setOnClickListener(MonthlyViewClickListener(this))
        view.findViewById<LinearLayout>(R.id.year_view_container).setOnClickListener(YearViewClickListener(this))
        view.findViewById<LinearLayout>(R.id.todo_event_container).setOnClickListener(TodoEventClickListener(this))
        view.findViewById<LinearLayout>(R.id.settings_container).setOnClickListener(SettingsClickListener(this))
        view.findViewById<LinearLayout>(R.id.share_app_container).setOnClickListener(ShareAppClickListener(this))
        view.findViewById<LinearLayout>(R.id.rate_app_container).setOnClickListener(RateAppClickListener(this))
        view.findViewById<LinearLayout>(R.id.more_apps_container).setOnClickListener(MoreAppsClickListener(this))
         // Each drawer link closes the drawer before starting its screen.
         view.findViewById<LinearLayout>(R.id.privacy_policy_cont).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                drawerLayout.closeDrawers()
                startActivity(Intent(activity, PolicyInfoActivity::class.java))
            }
        })
        view.findViewById<LinearLayout>(R.id.postcallActivation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                drawerLayout.closeDrawers()
                val hostActivity: Activity = requireActivity()
                try {
                    val intent = Intent(hostActivity, SettingsActivity::class.java)
                    // The settings screen opens in a new task that clears the top, stays out of
                    // recents and keeps no history. It receives the host intent's own
                    // "reactivation" flag, which is false when the extra is absent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.putExtra("reactivation", hostActivity.intent.getBooleanExtra("reactivation", false))
                    hostActivity.startActivity(intent)
                } catch (e: RuntimeException) {
                    QI_.l(Calldorado.a, e.message)
                    e.printStackTrace()
                }
            }
        })
        languageLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            DrawerResultLogger(7)
        )
        view.findViewById<LinearLayout>(R.id.language_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                drawerLayout.closeDrawers()

                val intent = Intent(activity, LanguageListActivity::class.java)
                languageLauncher.launch(intent)
            }
        })

        privacyOptionsLayout = view.findViewById(R.id.privacy_options_container)
        // If SecurePreferences has not been initialized yet, it is initialized here and the
        // consent flag counts as false for this view. In that case the privacy item stays hidden
        // until the view is created again.
        val securePreferences = SecurePreferences.sharedPreferences
        val consentRevoke: Boolean
        if (securePreferences != null) {
            consentRevoke = securePreferences.getBoolean("ConsentRevoke", false)
        } else {
            SecurePreferences.init(activity)
            consentRevoke = false
        }
        if (consentRevoke) {
            privacyOptionsLayout.visibility = View.VISIBLE
            privacyOptionsLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    drawerLayout.closeDrawers()
                    if (activity != null) {
                        // Shows the consent library's privacy options form over the host activity,
                        // and PrivacyFormDismissListener is told when the form closes.
                        UserMessagingPlatform.showPrivacyOptionsForm(
                            activity!!,
                            PrivacyFormDismissListener()
                        )
                    }
                }
            })
        } else {
            privacyOptionsLayout.visibility = View.GONE
        }


        // Notifies the listener first, then toggles the drawer at the START edge.
        view.findViewById<ImageView>(R.id.txt_nav_drawer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (menuClickListener != null) {
                    menuClickListener!!.onMenuOpened()
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers()
                } else {
                    drawerLayout.openDrawer(GravityCompat.START)
                }
            }
        })
        // The arrows move the grid by one month, and the month change then arrives through this
        // fragment's listener registration further below.
        view.findViewById<ImageView>(R.id.next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarView.goToNext()
            }
        })
        view.findViewById<ImageView>(R.id.previous).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarView.goToPrevious()
            }
        })
        titleView = view.findViewById(R.id.month_txt_title)
        view.findViewById<FloatingActionButton>(R.id.add_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openEventEditor(this@MonthFragment)
            }
        })
        // calendarView must be bound before showHolidays, because its tasks use the grid in
        // onPostExecute, and before any loadNotes or updateDayEvents call.
        calendarView = view.findViewById<MaterialCalendarView>(R.id.calendar)
        eventRecyclerView = view.findViewById(R.id.event_recycler_view)
        holidayRecyclerView = view.findViewById(R.id.holiday_recycler_view)
        holidayContainer = view.findViewById(R.id.holiday_container)
        eventsContainer = view.findViewById(R.id.events_container)
        // Runs only after titleView and calendarView are both bound.
        showHolidays()
        holidayRecyclerView.layoutManager = LinearLayoutManager(activity)
        eventRecyclerView.layoutManager = LinearLayoutManager(activity)
        // onViewCreated runs on the main thread, and runOnUiThread executes at once when called
        // from that thread, so the runnable runs before the grid setup below.
        if (activity != null) {
            requireActivity().runOnUiThread(RefreshRunnable(this))
        }
        if (activity != null) {
            val sharedPreferencesStartWeek =
                activity!!.getSharedPreferences("AppData", Context.MODE_PRIVATE)
            // The stored start of the week falls back to the locale's first day. Only
            // Calendar.MONDAY (2) gives a Monday start, and every other value, for example
            // Calendar.SATURDAY (7), gives a Sunday start.
            val day = sharedPreferencesStartWeek.getInt(
                "StartWeek",
                Calendar.getInstance().firstDayOfWeek
            )
            if (day == Calendar.MONDAY) {
                // The two branches differ only in the DayOfWeek handed to the state builder.
                val state = calendarView.D
                val builder = calendarView.StateBuilder(state)
                builder.b = DayOfWeek.MONDAY
                builder.a()
            } else {
                val state = calendarView.D
                val builder = calendarView.StateBuilder(state)
                builder.b = DayOfWeek.SUNDAY
                builder.a()
            }
            calendarView.setHeaderTextAppearance(R.style.CalendarViewHeaderStyle)
            calendarView.setDateTextAppearance(R.style.CalendarViewDateStyle)
            // The fragment registers itself for both grid events, and its overrides b and d
            // receive them.
            calendarView.setOnDateChangedListener(this)
            calendarView.setOnMonthChangedListener(this)
            val selectedDrawable = ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.calendar_selected_bg
            )
            // The selected-day decorator and the today decorator are separate instances of the
            // same class, each with its own background drawable.
            oneDayDecorator = OneDayDecorator(selectedDrawable)

            val todayDecorator = OneDayDecorator(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.calendar_today_bg
                )
            )
            calendarView.b(
                HighlightWeekendsDecorator().also {
                    // Weekends use colorAccent, the same color that PublicHolidaySimulator gives
                    // public holiday marks.
                    it.color = ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                }, oneDayDecorator,
                todayDecorator
            )
        }

        // This call is outside the activity check, so it runs even when the grid setup above was
        // skipped. HolidayLoadCallback receives the outcome.
        Utils.loadHolidays(activity, HolidayLoadCallback(this))
    }

    /**
     * Turns each note that has a putDate into a grid day on a pool thread. onPostExecute, on the
     * main thread, then replaces the note-dot decorator with one built from those days.
     */
    inner class NoteSimulator : AsyncTask<Any?, Any?, Any?>() {
        override fun doInBackground(vararg params: Any?): Any? {
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val eventDays: ArrayList<CalendarDay> = ArrayList<CalendarDay>()
            if (this@MonthFragment.notes.size > 0) {
                for (h in this@MonthFragment.notes.indices) {
                    if (this@MonthFragment.notes[h].putDate != null) {
                        // Split the date string into year, month, and day components
                        val dateTitle = dateFormatter.format(this@MonthFragment.notes[h].putDate).split("-")
                        // putDate is formatted with the pattern yyyy-MM-dd, and leading zeros are
                        // cut from each part before parsing, so a day token "05" becomes "5" and
                        // then 5.
                        val day = dateTitle[2].replaceFirst("^0*".toRegex(), "").toInt()

                        eventDays.add(
                            CalendarDay.a(
                                LocalDate.of(
                                    dateTitle[0].replaceFirst("^0*".toRegex(), "")
                                        .toInt(),
                                    dateTitle[1].replaceFirst("^0*".toRegex(), "")
                                        .toInt(),
                                    day
                                )
                            )
                        )
                    }
                }
            }
            return eventDays
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            // The fragment's resources are only reachable while it is attached, so a result that
            // arrives after detachment is dropped.
            if (this@MonthFragment.activity != null) {
                if (noteDecorator != null) {
                    calendarView.g(noteDecorator!!)
                    calendarView.f()
                }
                val eventColor: Int = this@MonthFragment.resources.getColor(R.color.colorBlue)

                noteDecorator = NoteDecorator().also {
                    it.dotColor = eventColor
                    // A HashSet keeps each day once, so two notes on the same day give a single
                    // entry.
                    it.noteDays = HashSet(result as Collection<CalendarDay?>)
                }

                calendarView.a(noteDecorator!!)
            }
        }

    }

    /**
     * Same flow as NoteSimulator, but for holidays without the public flag, marked in gray. Each
     * date string must split on "-" into year, month and day, in that order.
     */
    inner class NormalHolidaySimulator : AsyncTask<Any?, Any?, Any?>() {
        protected override fun doInBackground(vararg params: Any?): Any? {
            val eventDays = ArrayList<CalendarDay>()
            for (h in this@MonthFragment.normalHolidays.indices) {
                val dateTitle = this@MonthFragment.normalHolidays[h].date.split("-").toTypedArray()
                val day =
                    Integer.valueOf(dateTitle[2].replaceFirst("^0*".toRegex(), ""))
                eventDays.add(
                    CalendarDay.a(
                        LocalDate.of(
                            Integer.valueOf(
                                dateTitle[0].replaceFirst(
                                    "^0*".toRegex(),
                                    ""
                                )
                            ),
                            Integer.valueOf(
                                dateTitle[1].replaceFirst(
                                    "^0*".toRegex(),
                                    ""
                                )
                            ), day
                        )
                    )
                )
            }
            return eventDays
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            if (this@MonthFragment.activity != null) {
                if (normalHolidayDecorator != null) {
                    calendarView.g(normalHolidayDecorator!!)
                    calendarView.f()
                }
                // normalHolidayDecorator is set only here, on the main thread, so the next run can
                // pass it to calendarView.g first.
                normalHolidayDecorator = HolidayDecorator(resources.getColor(R.color.gray), result as List<CalendarDay>)
                calendarView.a(normalHolidayDecorator!!)
            }
        }
    }

    /**
     * Same as NormalHolidaySimulator, but for publicHolidays, which are marked in colorAccent.
     */
    inner class PublicHolidaySimulator : AsyncTask<Any?, Any?, Any?>() {
        override fun doInBackground(vararg params: Any?): Any? {
            val eventDays = ArrayList<CalendarDay>()
            for (h in this@MonthFragment.publicHolidays.indices) {
                val dateTitle = this@MonthFragment.publicHolidays[h].date.split("-")
                val day = Integer.valueOf(dateTitle[2].replaceFirst("^0*".toRegex(), ""))
                eventDays.add(
                    CalendarDay.a(
                        LocalDate.of(
                            Integer.valueOf(dateTitle[0].replaceFirst("^0*".toRegex(), "")),
                            Integer.valueOf(dateTitle[1].replaceFirst("^0*".toRegex(), "")), day
                        )
                    )
                )
            }
            return eventDays
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            if (this@MonthFragment.activity != null) {
                if (publicHolidayDecorator != null) {
                    calendarView.g(publicHolidayDecorator!!)
                    calendarView.f()
                }
                publicHolidayDecorator = HolidayDecorator(resources.getColor(R.color.colorAccent), result as List<CalendarDay>?)
                calendarView.a(publicHolidayDecorator!!)
            }
        }
    }


    /**
     * Shows the stored holiday country in the title and marks the stored holidays on the grid.
     * The main screen calls it again once a new country's holidays are stored.
     */
    fun showHolidays() {
        // With a stored country X, the title reads the holidays label followed by " (X)". Without
        // a stored country, or without a host activity, the title is the label alone.
        val holidays = getString(R.string.holidays)
        if (activity != null) {
            if (Preferences.getInstance()
                    .getHolidayCountry(activity) != null
            ) {
                titleView.text = StringBuilderHelper.newBuilder(
                    holidays,
                    " ("
                ).append(
                    Preferences.getInstance().getHolidayCountry(activity)
                ).append(")").toString()
            } else {
                titleView.text = holidays
            }
        } else {
            titleView.text = holidays
        }
        if (activity != null) {
            // The previous, current and next stored lists are joined in that order, and any list
            // that is missing is skipped. If all three are missing, both tasks still run with
            // empty lists and install decorators with no days.
            val previousHolidays = Preferences.getInstance()
                .loadList(
                    activity, "previous_holiday_list"
                )
            val currentHolidays = Preferences.getInstance()
                .loadList(
                    activity, "current_holiday_list"
                )
            val nextHolidays = Preferences.getInstance()
                .loadList(
                    activity, "next_holiday_list"
                )
            val finalList =
                ArrayList<HolidayDataModel>()
            if (previousHolidays != null) {
                finalList.addAll(previousHolidays)
            }
            if (currentHolidays != null) {
                finalList.addAll(currentHolidays)
            }
            if (nextHolidays != null) {
                finalList.addAll(nextHolidays)
            }

            publicHolidays.clear()
            normalHolidays.clear()

            for (i in 0 until finalList.size) {
                // The type flag decides the group: true goes to public holidays and false goes to
                // normal holidays.
                if (finalList[i].type) {
                    publicHolidays.add(finalList[i])
                } else {
                    normalHolidays.add(finalList[i])
                }
            }
            // Both tasks go to AsyncTask's thread pool, so the two run concurrently rather than
            // queueing on its shared serial executor, and leave no idle thread behind.
            PublicHolidaySimulator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            NormalHolidaySimulator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * This reloads notes for the month currently shown by calendarView on AsyncTask's thread
     * pool, and the result reaches showEvents. Any exception here is caught and logged,
     * including calendarView not yet being set.
     */
    fun loadNotes() {
        try {
            monthEvents.clear()
            val calendar = Calendar.getInstance()
            calendar[calendarView.getCurrentDate().b.year, calendarView.getCurrentDate().b.monthValue - 1] =
                calendarView.getCurrentDate().b.dayOfMonth
            // The activity is read once on the main thread, and the pool thread uses that captured
            // value.
            val fragmentActivity = activity
            val handler = Handler(Looper.getMainLooper())
            // AsyncTask's pool, as for the holiday marks: no idle thread is left per load.
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                // No month filter is applied here. updateDayEvents narrows the notes to the shown
                // month later.
                val result = AppDatabase.getInstance(fragmentActivity!!).noteDao().notesList as ArrayList<NoteEntity>
                // The result is posted back to the main thread, because showEvents changes the
                // shared notes list and starts a UI refresh.
                handler.post { showEvents(result) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called on the main thread through the handler in loadNotes. It refills the notes list in
     * place, and since this is already the UI thread, runOnUiThread runs the refresh at once.
     */
    private fun showEvents(events: ArrayList<NoteEntity>) {
        notes.clear()
        notes.addAll(events)
        if (activity != null) {
            requireActivity().runOnUiThread(RefreshRunnable(this))
        }
    }


    /**
     * Keeps only the notes whose putDate falls in the year and month shown by the grid, and shows
     * the events section only when at least one note matches. For example, a shown month index of
     * 2 gives month 3, which matches a note whose MM token is "03".
     */
    fun updateDayEvents() {
        val calendar = Calendar.getInstance()
        calendar[calendarView.getCurrentDate().b.year, calendarView.getCurrentDate().b.monthValue - 1] =
            calendarView.getCurrentDate().b.dayOfMonth
        val month = calendar[Calendar.MONTH] + 1
        val year = calendar[Calendar.YEAR]
        // The section is hidden first and made visible again only for a non-empty match, so an
        // empty month, or an empty notes list, leaves it hidden.
        eventsContainer.visibility = View.GONE
        if (notes.size > 0) {
            val list = ArrayList<NoteEntity>()
            for (i in notes.indices) {
                if (notes[i].putDate != null) {
                    val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val dateStr = simpleDateFormat.format(notes[i].putDate)
                    val tokens = dateStr.split("-").toTypedArray()
                    val mm = tokens[1].toInt()
                    val yyyy = tokens[0].toInt()
                    if (month == mm && year == yyyy) {
                        list.add(notes[i])
                    }
                }
            }
            // The adapter is created on the first call. Later calls swap its events and redraw, so
            // the same adapter instance stays on the RecyclerView.
            if (eventAdapter == null) {
                eventAdapter = EventAdapter(context, list)
                eventRecyclerView.adapter = eventAdapter
            } else {
                eventAdapter!!.events = list
                eventAdapter!!.notifyDataSetChanged()
            }
            if (!list.isEmpty()) {
                eventsContainer.visibility = View.VISIBLE
            }
        } else {
            // With no notes at all, the adapter still gets an empty list, so items from an earlier
            // month are cleared.
            val list = ArrayList<NoteEntity>()
            if (eventAdapter == null) {
                eventAdapter = EventAdapter(context, list)
                eventRecyclerView.adapter = eventAdapter
            } else {
                eventAdapter!!.events = list
                eventAdapter!!.notifyDataSetChanged()
            }
        }
    }

}
