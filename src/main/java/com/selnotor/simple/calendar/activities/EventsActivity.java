/*
 * Lets the user create or edit one event in the device calendar through the platform calendar
 * provider. The launching intent carries either "start" and "end" millisecond extras for a new
 * event or an "updateevent" parcel for an existing one. From that start, onCreate derives the
 * weekday, day of month and month that the repeat labels and rules are built from. Dialogs and
 * date pickers update the labels and the fields rrule, reminderIndex, startMillis and endMillis,
 * and the save button reads those fields to insert or update the event row and its reminder.
 * Labels, rules and reminder minutes are all exchanged by list position, so the option lists'
 * order and the index-mapping methods must stay in step.
 */
package com.selnotor.simple.calendar.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.adapters.ReminderAdapter;
import com.selnotor.simple.calendar.adapters.RepeatsAdapter;
import com.selnotor.simple.calendar.models.HolidayModel;
import com.selnotor.simple.calendar.preferences.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the form state shared by every listener: the chosen repeat rule and reminder index, the
 * start and end instants in epoch milliseconds, and the date parts the repeat rules are built
 * from. All of it is set up in onCreate, so the mapping methods and listeners only give sensible
 * results after onCreate has run.
 */
public class EventsActivity extends BaseActivity {
    /**
     * Position in reminderOptions of the chosen reminder; reminderIndexToMinutes turns it into the
     * minutes written on save. A new event starts at -1, which that method maps to -1 minutes, the
     * same value as index 0.
     */
    public int reminderIndex;
    /**
     * Recurrence rule written to the event's RRULE column on save; null means no repetition. An
     * edited event keeps its stored rule here until the user picks another repeat option.
     */
    public String rrule;
    /**
     * Recreated each time the reminder dialog opens; the item listener reaches the current adapter
     * through this field.
     */
    public ReminderAdapter reminderAdapter;


    /**
     * Maps a stored reminder offset, given as decimal text, to its position in reminderOptions,
     * and must stay in step with reminderIndexToMinutes and the option order in onCreate. For
     * example "60" gives 6, which is "1 hour before". Any text not listed, such as "20" or "",
     * falls back to 0, the "Don't remind" entry. A null argument throws from equals, so callers
     * test for null first.
     */
    public static int minutesToReminderIndex(String minutes) {
        if (minutes.equals("-1")) {
            return 0;
        } else if (minutes.equals("0")) {
            return 1;
        } else if (minutes.equals("5")) {
            return 2;
        } else if (minutes.equals("10")) {
            return 3;
        } else if (minutes.equals("15")) {
            return 4;
        } else if (minutes.equals("30")) {
            return 5;
        } else if (minutes.equals("60")) {
            return 6;
        } else if (minutes.equals("1440")) {
            return 7;
        } else if (minutes.equals("2880")) {
            return 8;
        } else if (minutes.equals("10080")) {
            return 9;
        }
        return 0;
    }

    /**
     * Inverse of minutesToReminderIndex: index 7 gives 1440 minutes, one day, and index 9 gives
     * 10080, one week. Index 0, and any index outside 0 to 9 such as the -1 a new event starts
     * with, gives -1, which is then the value written to the reminder row.
     */
    public static int reminderIndexToMinutes(int index) {
        switch (index) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 5;
            case 3:
                return 10;
            case 4:
                return 15;
            case 5:
                return 30;
            case 6:
                return 60;
            case 7:
                return 1440;
            case 8:
                return 2880;
            case 9:
                return 10080;
            default:
                return -1;
        }
    }





    public final static int NO_FLAGS = 0;



    /**
     * Labels for the reminder dialog, filled in onCreate. An entry's position is the index both
     * mapping methods above use, so the list and those methods must be changed together.
     */
    public final ArrayList<String> reminderOptions = new ArrayList<>();

    /* Function to convert repeat index to corresponding rrule */
    public final String repeatIndexToRule(int index) {
        // Builds the rule for a repeat option index from the weekday, day of month and month
        // captured in onCreate. For a start on a Wednesday, the 14th of month 3, index 2 gives
        // FREQ=WEEKLY;BYDAY=WE and index 5 gives FREQ=YEARLY;BYMONTH=3;BYMONTHDAY=14. Index 0
        // yields null, meaning no repeat, and any index beyond 6 falls back to a daily rule.
        switch (index) {
            case 0:
                return null;
            case 1:
                return "FREQ=DAILY";
            case 2:
                // The first two letters of the English weekday name form the iCalendar day code,
                // e.g. Thursday gives TH.
                return "FREQ=WEEKLY;BYDAY=" + weekdayName.substring(0, 2);
            case 3:
                // BYSETPOS=3 picks the third matching weekday in each month.
                return "FREQ=MONTHLY;BYDAY=" + weekdayName.substring(0, 2) + ";BYSETPOS=3";
            case 4:
                return "FREQ=MONTHLY;BYMONTHDAY=" + dayOfMonth;
            case 5:
                return "FREQ=YEARLY;BYMONTH=" + (month) + ";BYMONTHDAY=" + dayOfMonth;
            case 6:
                return "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";
            default:
                return "FREQ=DAILY";
        }
    }

    /* Function to do reverse mapping i.e. from repeat rule to its index */
    public final int repeatRuleToIndex(String rule) {
        // Rules are rebuilt from the weekday, day of month and month of the start the screen
        // opened with, so the app's own rules map back on any day. Anything unmatched returns -1.
        String weeklyRule = "FREQ=WEEKLY;BYDAY=" + weekdayName.substring(0, 2);
        String thirdWeekdayRule = "FREQ=MONTHLY;BYDAY=" + weekdayName.substring(0, 2) + ";BYSETPOS=3";
        String sameDateRule = "FREQ=MONTHLY;BYMONTHDAY=" + dayOfMonth;
        String yearlyRule = "FREQ=YEARLY;BYMONTH=" + (month) + ";BYMONTHDAY=" + dayOfMonth;
        // Each string here must be built exactly as in repeatIndexToRule. If the two drift apart,
        // a picked option maps back to -1, and the repeat dialog's label lookup at that position
        // throws.
        String weekdaysRule = "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";

        // Null stands for no repeat, matching index 0.
        if (rule == null) {
            return 0;
        } else if (rule.equals("FREQ=DAILY")) {
            return 1;
        } else if (rule.equals(weeklyRule)) {
            return 2;
        } else if (rule.equals(thirdWeekdayRule)) {
            return 3;
        } else if (rule.equals(sameDateRule)) {
            return 4;
        } else if (rule.equals(yearlyRule)) {
            return 5;
        } else if (rule.equals(weekdaysRule)) {
            return 6;
        } else {
            return -1;
        }
    }


    /**
     * Recreated each time the repeat dialog opens, like reminderAdapter.
     */
    public RepeatsAdapter repeatsAdapter;
    /**
     * Labels for the repeat dialog, in the index order of repeatIndexToRule. The weekdays entry at
     * index 6 is added only for a start from Monday to Friday, so the list has six or seven
     * entries.
     */
    public final ArrayList<String> repeatOptions = new ArrayList<>();
    /**
     * Fixed English weekday name of the start, e.g. "Tuesday"; its first two letters feed the
     * weekly and third-weekday rules.
     */
    public String weekdayName;
    /**
     * Day of month of the start, used in the monthly and yearly rules and the yearly label.
     */
    public int dayOfMonth;
    /**
     * Month of the start in the one-based form BYMONTH expects.
     */
    public int month;
    public TextView repeatText, reminderText;
    public LinearLayout repeatRow, reminderRow;
    /**
     * An empty title blocks saving, while an empty location or description is saved as null.
     */
    public EditText titleInput, locationInput, descriptionInput;
    public LinearLayout startDateRow;
    public LinearLayout endDateRow;
    public TextView saveButton;

    /**
     * Localized full month name, used only in the yearly repeat label.
     */
    public String monthName;
    /**
     * Millisecond values from the launching intent's "start" and "end" extras. Both being zero is
     * the edit-mode signal tested throughout the class.
     */
    public long startTime;
    public long endTime;
    /**
     * The instants actually written on save, in epoch milliseconds. They start from the extras or
     * the stored event dates and are replaced only by the date and time pickers.
     */
    public long startMillis;
    public long endMillis;
    public TextView startDateText;
    public TextView endDateText;
    /**
     * Display pattern for picker results: short weekday, day, short month, year and 12-hour time
     * with AM or PM.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Scratch calendars for the picker flows. They stay null until a time pick is confirmed and
     * startCalendar is reset to null after a rejected past time, so the next pick starts from a
     * fresh instance.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    /**
     * Event passed in the "updateevent" extra when editing. Its fields hold the title
     * (countryCode), location (type), description (note), rule (source), reminder minutes as text
     * (url), row id, and start and end as "dd/MM/yyyy hh:mm a" text.
     */
    public HolidayModel event;
    /**
     * Finishes the activity; the toolbar up button and every successful save or delete leave
     * through it.
     */
    public OnBackPressedCallback backPressedCallback;


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so that the inflated
        // views use it.
        if (Preferences.getInstance().isDarkTheme(this)) { // show dark theme
            setTheme(R.style.DarkTheme_SimpleApp);

        } else {
            setTheme(R.style.LightTheme_SimpleApp);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                EventsActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(
                this, backPressedCallback
        );


        // A missing extra reads as 0, so a launch with neither extra takes the same path as an
        // edit.
        this.startTime = getIntent().getLongExtra("start", 0);
        this.endTime = getIntent().getLongExtra("end", 0);
        // Null when the launching intent carries no such extra.
        this.event = getIntent().getParcelableExtra("updateevent");




        /* Logic to store repeat options string in the arraylist*/
        // They follow the event's own start: the extra for a new event, the stored start for an edit.
        Calendar calendar = Calendar.getInstance();
        // If neither a start extra nor a stored start is present, the calendar keeps the current
        // time.
        if (startTime != 0) {
            calendar.setTimeInMillis(startTime);
        } else if (event.startDate != null) {
            try {
                // Uses the same pattern the stored dates are parsed with further down; text that
                // does not match throws a RuntimeException out of onCreate.
                calendar.setTime(new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).parse(event.startDate));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added for the rule's BYMONTH (1 for January).
        month = calendar.get(Calendar.MONTH) + 1;
        SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.getDefault());
        monthName = format.format(calendar.getTime());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so slot 0 only pads the
        // array. The names are fixed English because the rule codes are cut from them.
        String[] dayNames = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        weekdayName = dayNames[dayOfWeek];

        // The order of these adds is the index order of repeatIndexToRule and repeatRuleToIndex,
        // so an entry moved here must be moved in both methods too.
        repeatOptions.add("Do Not Repeat");
        repeatOptions.add("Daily");
        repeatOptions.add("Weekly (every " + weekdayName + ")");
        repeatOptions.add("Monthly (third " + weekdayName + ")");
        repeatOptions.add("Monthly (same Date)");
        repeatOptions.add("Yearly (every " + dayOfMonth + " " + monthName + ")");
        // Offered only for a start from Monday to Friday.
        if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY)
            repeatOptions.add("Weekdays (Mon-Fri)");

        /* Logic to store reminder options string in the arraylist*/
        reminderOptions.add("Don't remind");
        reminderOptions.add("Before the event");
        reminderOptions.add("5 minutes before");
        reminderOptions.add("10 minutes before");
        reminderOptions.add("15 minutes before");
        reminderOptions.add("30 minutes before");
        reminderOptions.add("1 hour before");
        reminderOptions.add("1 day before");
        reminderOptions.add("2 days before");
        reminderOptions.add("1 week before");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Edit mode, the test repeated in the listeners, the options menu and the save button:
        // both time extras are zero and the equals check on event passes.
        if (startTime == 0 && endTime == 0 && !event.equals("null")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.UpdateToolbarText)); // update event
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.evTextView)); // new event
        }
        repeatText = findViewById(R.id.repeatTextview);
        reminderText = findViewById(R.id.reminderText);
        repeatRow = findViewById(R.id.repeatRow);
        reminderRow = findViewById(R.id.reminderRow);

        titleInput = findViewById(R.id.titleTextInput);
        locationInput = findViewById(R.id.locationTextInput);
        descriptionInput = findViewById(R.id.descriptionTextInput);


        startDateRow = findViewById(R.id.startDateRow);
        endDateRow = findViewById(R.id.endDateRow);
        saveButton = findViewById(R.id.saveBtnTV);

        startDateText = findViewById(R.id.startDateText);
        endDateText = findViewById(R.id.endDateText);

        // Focuses the title and asks for the soft keyboard; SHOW_IMPLICIT lets the system decline
        // to show it.
        titleInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);


        // Each click builds a new dialog and adapter. The preselection comes from the stored
        // reminder when editing, or 0 for a new event, not from reminderIndex, so reopening after
        // a pick highlights the stored or first entry.
        reminderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog reminderDialog = new Dialog(EventsActivity.this);
                View view = LayoutInflater.from(EventsActivity.this).inflate(R.layout.reminder_layout, null);
                reminderDialog.setContentView(view);
                RecyclerView recyclerView = view.findViewById(R.id.repeatRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(EventsActivity.this));

                ReminderAdapter.OnclickListner reminderOnClickListner = new ReminderAdapter.OnclickListner() {
                    @Override
                    public void onItemClick(int index) {
                        // Updates the highlight and the row label in place; nothing here dismisses
                        // the dialog.
                        reminderAdapter.items = reminderOptions;
                        reminderAdapter.selected = index;
                        // The reminder saved later comes from this index, e.g. picking position 6
                        // writes 60 minutes.
                        reminderIndex = index;
                        String reminderValue = reminderOptions.get(index);
                        reminderText.setText(reminderValue);
                        reminderAdapter.notifyDataSetChanged();
                    }
                };

                reminderAdapter = new ReminderAdapter();
                reminderAdapter.listener = reminderOnClickListner;

                if(startTime == 0 && endTime == 0 && !event.equals("null")) {
                    // An event with no stored reminder preselects "Don't remind", as onCreate shows.
                    int index = event.url == null ? 0 : minutesToReminderIndex(event.url);
                    reminderAdapter.items = reminderOptions;
                    reminderAdapter.selected = index;
                }
                else{
                    reminderAdapter.items = reminderOptions;
                    reminderAdapter.selected = 0;
                }
                recyclerView.setAdapter(reminderAdapter);

                reminderDialog.show();
                // The dialog spans the screen width and is only as tall as its list.
                reminderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });


        // Built the same way as the reminder dialog. The preselection is the stored rule's option
        // when editing, or 0 otherwise.
        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog repeatDialog = new Dialog(EventsActivity.this);
                View view = LayoutInflater.from(EventsActivity.this).inflate(R.layout.repeat_layout, null);
                repeatDialog.setContentView(view);
                RecyclerView recyclerView = view.findViewById(R.id.repeatAlldayRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(EventsActivity.this));

                RepeatsAdapter.OnclickListner repeatOnClickListner = new RepeatsAdapter.OnclickListner() {
                    @Override
                    public void onItemClick(int index) {
                        repeatsAdapter.items = repeatOptions;
                        repeatsAdapter.selected = index;
                        // The rule is only held here; it reaches the provider when the event is
                        // saved.
                        rrule = repeatIndexToRule(index);
                        // The label is found by turning the rule back into an index, so the two
                        // mapping methods must agree. For index 4 with day of month 14,
                        // FREQ=MONTHLY;BYMONTHDAY=14 maps back to 4 and shows "Monthly (same
                        // Date)".
                        int ruleIndex = repeatRuleToIndex(repeatIndexToRule(index));
                        String repeatValue = repeatOptions.get(ruleIndex);
                        repeatText.setText(repeatValue);
                        repeatsAdapter.notifyDataSetChanged();
                    }
                };

                repeatsAdapter = new RepeatsAdapter();
                repeatsAdapter.listener = repeatOnClickListner;

                if(startTime == 0 && endTime == 0 && !event.equals("null")) {
                    // A stored rule that matches no option gives -1, which is handed to the
                    // adapter as the selection.
                    int index = repeatRuleToIndex(event.source);
                    repeatsAdapter.items = repeatOptions;
                    repeatsAdapter.selected = index;
                }
                else{
                    repeatsAdapter.items = repeatOptions;
                    repeatsAdapter.selected = 0;
                }
                recyclerView.setAdapter(repeatsAdapter);

                repeatDialog.show();
                repeatDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a", Locale.getDefault());
        if (startTime == 0 && endTime == 0 && !event.equals("null")) {
            if (event.source != null) {
                int repeatIndex = repeatRuleToIndex(event.source);
                // A rule that matches no option (another app's, or weekdays from a weekend start) is
                // shown and kept as it is.
                String repeatValue = repeatIndex < 0 || repeatIndex >= repeatOptions.size() ? event.source : repeatOptions.get(repeatIndex);
                // The stored rule is kept in rrule, so saving without opening the repeat dialog
                // writes it back unchanged.
                this.rrule = event.source;
                repeatText.setText(repeatValue);
            } else {
                repeatText.setText(repeatOptions.get(0));
            }
            // url holds the stored offset; "1440", for example, selects index 7 and shows "1 day
            // before".
            if (event.url != null) {
                int index = minutesToReminderIndex(event.url);
                String reminderValue = reminderOptions.get(index);
                this.reminderIndex = index;
                reminderText.setText(reminderValue);

            } else {
                reminderText.setText(reminderOptions.get(0));

            }

            // countryCode carries the event title.
            titleInput.setText(event.countryCode);
            if (event.type == null) {
                locationInput.setText("");
            } else {
                locationInput.setText(event.type);
            }
            if (event.note == null) {
                descriptionInput.setText("");
            } else {
                descriptionInput.setText(event.note);
            }
            // If either stored date is missing, startMillis and endMillis stay 0 and the date
            // labels keep their layout text.
            if (event.startDate != null && event.endDate != null) {
                // "hh" is the 12-hour clock, read together with the AM/PM marker "a".
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a", Locale.getDefault());
                Date startDate, endDate;
                try {
                    startDate = inputFormat.parse(event.startDate);
                    startMillis = startDate.getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                String formattedStartDate = outputFormat.format(startDate);

                try {
                    endDate = inputFormat.parse(event.endDate);
                    endMillis = endDate.getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                String formattedEndDate = outputFormat.format(endDate);
                startDateText.setText(formattedStartDate);
                endDateText.setText(formattedEndDate);
            }

        } else {    // new Events activity
            // The extras are shown in the same pattern as dateFormat and become the instants
            // written on save unless a picker replaces them.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a", Locale.getDefault());
            startMillis = startTime;
            String formattedStartDate = sdf.format(new Date(startTime));
            startDateText.setText(formattedStartDate);

            endMillis = endTime;
            String formattedEndDate = sdf.format(new Date(endTime));
            endDateText.setText(formattedEndDate);

            String repeatValue = repeatOptions.get(0);
            repeatText.setText(repeatValue);
            // A new event starts with no rule, as the first repeat option shown says.
            rrule = null;

            String reminderValue = reminderOptions.get(0);
            reminderText.setText(reminderValue);
            // On save, -1 maps to -1 minutes, the same value index 0 ("Don't remind") gives.
            reminderIndex = -1;
        }


        // Opens a date picker and then a time picker, both seeded from the current startMillis.
        // Only confirming the time picker changes anything; cancelling either dialog leaves the
        // form as it was.
        startDateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date startdate = new Date(startMillis);


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startdate);

                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);


                DatePickerDialog datePickerDialog = new DatePickerDialog(EventsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(EventsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                Log.d("TAG", "onTimeSet: " + hourOfDay + "," + minute + "," + year + "," + monthOfYear + "," + dayOfMonth);

                                // Both calendars are created together on first use; a rejected
                                // pick clears startCalendar, so both are created again on the next
                                // one.
                                if (startCalendar == null || endCalendar == null) {
                                    startCalendar = Calendar.getInstance();
                                    endCalendar = Calendar.getInstance();
                                }

                                // Calendar.set(year, month, day) leaves the other fields as they
                                // were, so hour, minute and second are set explicitly.
                                // Milliseconds keep whatever value the calendar already held.
                                startCalendar.set(year, monthOfYear, dayOfMonth);
                                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                startCalendar.set(Calendar.MINUTE, minute);
                                startCalendar.set(Calendar.SECOND, 0);
                                // The end is set one hour after the new start. The calendar is
                                // lenient, so hour 23 plus one becomes 24, which rolls over to
                                // 0:00 on the next day.
                                endCalendar.set(year, monthOfYear, dayOfMonth);
                                endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay + 1);
                                endCalendar.set(Calendar.MINUTE, minute);
                                endCalendar.set(Calendar.SECOND, 0);

                                // Only a start later than the current time is taken. A past time
                                // leaves the labels, startMillis and endMillis as they were and
                                // shows an error toast.
                                if (startCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                                    String formattedStartTime = dateFormat.format(startCalendar.getTimeInMillis());
                                    String formattedEndTime = dateFormat.format(endCalendar.getTimeInMillis());
                                    startMillis = startCalendar.getTimeInMillis();
                                    startDateText.setText(formattedStartTime);
                                    endDateText.setText(formattedEndTime);
                                    endMillis = endCalendar.getTimeInMillis();
                                } else {
                                    Toast.makeText(EventsActivity.this, getString(R.string.StartEventDateError), Toast.LENGTH_SHORT).show();
                                    startCalendar = null;
                                }
                            }
                        }, hourOfDay, minute, false);
                        timePickerDialog.show();
                    }
                }, year, monthOfYear, dayOfMonth);

                datePickerDialog.show();

            }
        });

        // Seeds the pickers from endMillis. Unlike the start flow, it leaves startMillis and its
        // label as they are.
        endDateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date enddate = new Date(endMillis);


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(enddate);

                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(EventsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        TimePickerDialog timePickerDialog = new TimePickerDialog(EventsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // The chosen end is built in startCalendar; endCalendar is not
                                // touched here.
                                if (startCalendar == null) {
                                    startCalendar = Calendar.getInstance();
                                }
                                startCalendar.set(year, monthOfYear, dayOfMonth);
                                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                startCalendar.set(Calendar.MINUTE, minute);
                                startCalendar.set(Calendar.SECOND, 0);

                                // The chosen end must lie after the current time. A past time
                                // leaves endMillis unchanged and shows the same error text as the
                                // start picker.
                                if (startCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                                    String formattedEndDate = dateFormat.format(startCalendar.getTime());
                                    endMillis = startCalendar.getTimeInMillis();
                                    endDateText.setText(formattedEndDate);
                                } else {
                                    Toast.makeText(EventsActivity.this, getString(R.string.StartEventDateError), Toast.LENGTH_SHORT).show();
                                    startCalendar = null;
                                }
                            }
                        }, hourOfDay, minute, false);
                        timePickerDialog.show();
                    }
                }, year, monthOfYear, dayOfMonth);

                datePickerDialog.show();

            }
        });

        // Reads the form and, in edit mode, updates the stored event row and its reminder rows;
        // otherwise it inserts a new event and then its reminder. Success shows a toast, sets
        // RESULT_OK with a "refresh" extra of "event" and finishes, while failure shows an error
        // toast and keeps the screen open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title, location, description;
                // A request is made when the read or the write permission is missing. Request
                // code 101 is matched in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(EventsActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(EventsActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                    // Once both permissions are granted, onRequestPermissionsResult clicks save
                    // again, so the form is not read here.
                    ActivityCompat.requestPermissions(EventsActivity.this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 101);
                } else {
                    // Edit mode updates the row named by event.id; otherwise a new row is
                    // inserted.
                    if (startTime == 0 && endTime == 0 && !event.equals("null")) {
                        title = titleInput.getText().toString();
                        location = locationInput.getText().toString();
                        description = descriptionInput.getText().toString();

                        if (title.isEmpty()) {
                            Toast.makeText(EventsActivity.this, R.string.empty_title_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Empty optional fields are stored as null rather than as empty text.
                            if (locationInput.getText().toString().isEmpty()) {
                                location = null;
                            }
                            if (descriptionInput.getText().toString().isEmpty()) {
                                description = null;
                            }


                            // Update the event details with new values
                            long eventId = Long.parseLong(event.id);



                            // Find the event by its id, wherever its new start and end lie
                            ContentResolver contentResolver = getContentResolver();
                            Cursor instanceCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID}, CalendarContract.Events._ID + " = ?", new String[]{String.valueOf(eventId)}, null);
                            // The event is written only when it is still there. If the cursor is
                            // null or empty, nothing is saved and no message is shown.
                            if (instanceCursor != null) {
                                if (instanceCursor.moveToFirst()) {
                                    // Event instance found, update the event details
                                    Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                                    ContentValues eventValues = new ContentValues();
                                    eventValues.put(CalendarContract.Events.TITLE, title);
                                    eventValues.put(CalendarContract.Events.DESCRIPTION, description);
                                    eventValues.put(CalendarContract.Events.DTSTART, startMillis);
                                    eventValues.put(CalendarContract.Events.DTEND, endMillis);
                                    eventValues.put(CalendarContract.Events.EVENT_LOCATION, location);
                                    // The device's current zone is written next to the start and
                                    // end, as it is on insert.
                                    eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                                    // A null rrule clears any repetition the row had.
                                    eventValues.put(CalendarContract.Events.RRULE, rrule);
                                    contentResolver.update(eventUri, eventValues, null, null);


                                    ContentValues values = new ContentValues();
                                    values.put(CalendarContract.Reminders.MINUTES, reminderIndexToMinutes(reminderIndex)); // Set the desired reminder time in minutes
                                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); // Set the reminder method
                                    // Update the reminder for the event
                                    Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
                                    // Sets every reminder row of the event to the chosen offset.
                                    // An event with no reminder rows gives 0 here, so the error
                                    // toast shows, although the event row itself has already been
                                    // updated.
                                    int rowsUpdated = getContentResolver().update(reminderUri, values, CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});

                                    // Check if the reminder was updated successfully
                                    if (rowsUpdated > 0) {
                                        Toast.makeText(EventsActivity.this, getString(R.string.UpdateEvent), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        // Set the value of intent to indicate the type of refresh
                                        intent.putExtra("refresh", "event");

                                        // Set the result with the intent
                                        setResult(RESULT_OK, intent);
                                        // Finishes the activity; the result set just before is
                                        // delivered to the caller.
                                        backPressedCallback.handleOnBackPressed();

                                    } else {
                                        Toast.makeText(EventsActivity.this, getString(R.string.UpdateEventError), Toast.LENGTH_SHORT).show();
                                    }



                                }
                                // Close the cursor
                                instanceCursor.close();
                            }


                        }
                    } else {
                        title = titleInput.getText().toString();
                        location = locationInput.getText().toString();
                        description = descriptionInput.getText().toString();

                        if (title.isEmpty()) {
                            Toast.makeText(EventsActivity.this, R.string.empty_title_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (locationInput.getText().toString().isEmpty()) {
                                location = null;
                            }
                            if (descriptionInput.getText().toString().isEmpty()) {
                                description = null;
                            }

                            // Insert the event
                            ContentResolver contentResolver = getContentResolver();
                            ContentValues eventValues = new ContentValues();
                            // The new event goes into the calendar whose id is 1.
                            eventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
                            eventValues.put(CalendarContract.Events.TITLE, title);
                            eventValues.put(CalendarContract.Events.DESCRIPTION, description);
                            eventValues.put(CalendarContract.Events.DTSTART, startMillis);
                            eventValues.put(CalendarContract.Events.DTEND, endMillis);
                            eventValues.put(CalendarContract.Events.EVENT_LOCATION, location);
                            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                            eventValues.put(CalendarContract.Events.RRULE, rrule);

                            Uri eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues);
                            // The provider refused the event (no calendar 1, say): nothing is added.
                            if (eventUri == null) {
                                Toast.makeText(EventsActivity.this, getString(R.string.AddEventError), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The new row's id is the last path segment of the returned URI, and
                            // the reminder row is linked to the event through it.
                            long eventId = Long.parseLong(eventUri.getLastPathSegment());

                            // Add a reminder for the event
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            values.put(CalendarContract.Reminders.MINUTES, reminderIndexToMinutes(reminderIndex)); // Set the desired reminder time in minutes
                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); // Set the reminder method

                            // Insert the reminder for the event
                            Uri reminderUri = contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);

                            // Check if the reminder was added successfully
                            if (reminderUri != null) {
                                Toast.makeText(EventsActivity.this, getString(R.string.AddEvent), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Set the value of intent to indicate the type of refresh
                                intent.putExtra("refresh", "event");

                                // Set the result with the intent
                                setResult(RESULT_OK, intent);
                                backPressedCallback.handleOnBackPressed();
                            } else {
                                Toast.makeText(EventsActivity.this, getString(R.string.AddEventError), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            }
        });
    }





    /**
     * The delete action is visible only in edit mode, since a new event has no stored row to
     * remove. Returning true shows the menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        MenuItem deleteItem = menu.findItem(R.id.deleteMenu);
        if (startTime == 0 && endTime == 0 && !event.equals("null")) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }
        return true;
    }

    /**
     * The toolbar up arrow finishes like back does. The delete action asks for confirmation first.
     * Other items return false and are left to the framework.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backPressedCallback.handleOnBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.deleteMenu) {

            AlertDialog.Builder builder = new AlertDialog.Builder(EventsActivity.this);
            builder.setTitle(getString(R.string.DeleteEventTitle));
            builder.setMessage(R.string.DeleteEventMessage);
            builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // event.id must be numeric text, or parseLong throws NumberFormatException. As
                    // with saving, deletion only happens if the event is still there.
                    long eventId = Long.parseLong(event.id);

                    // Find the event by its id, whatever start and end the screen shows
                    ContentResolver contentResolver = getContentResolver();
                    Cursor instanceCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID}, CalendarContract.Events._ID + " = ?", new String[]{String.valueOf(eventId)}, null);
                    if (instanceCursor != null) {
                        if (instanceCursor.moveToFirst()) {
                            // Event instance found, delete the event
                            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                            // The number of rows removed decides the outcome: a positive count
                            // finishes with the same refresh result as saving, and 0 shows an
                            // error toast and stays.
                            int rowsDeleted = contentResolver.delete(eventUri, null, null);
                            if (rowsDeleted > 0) {
                                Toast.makeText(EventsActivity.this, getString(R.string.DeleteEvent), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Set the value of intent to indicate the type of refresh
                                intent.putExtra("refresh", "event");

                                // Set the result with the intent
                                setResult(RESULT_OK, intent);

                                backPressedCallback.handleOnBackPressed();

                            } else {
                                Toast.makeText(EventsActivity.this, getString(R.string.DeleteEventError), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Close the cursor
                        instanceCursor.close();
                    }

                }
            });
            // Cancel only closes the confirmation dialog; the event is left as it is.
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
        return false;
    }

    /**
     * Receives the outcome of the request the save button makes with code 101.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // an interrupted request delivers empty results
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the save click so the user need not tap again. A denial does nothing
                // more here, and the next save asks again.
                if (saveButton != null) {
                    saveButton.performClick();
                }
            }
        }
    }
}
