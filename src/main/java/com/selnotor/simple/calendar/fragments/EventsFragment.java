/*
 * Screen listing calendar events for a chosen day, which is today until the user picks another
 * date from a spinner date picker. loadEvents runs an EventsLoadTask on AsyncTask's thread pool,
 * and its callback copies the results into one shared list and either shows the list or the empty
 * layout. A floating button opens EventsActivity for a new event, going through the interstitial
 * flow unless a static flag allows skipping it. When that activity returns RESULT_OK, today's
 * events are reloaded and the host MainActivity's calendar is refreshed.
 */
package com.selnotor.simple.calendar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnotor.simple.calendar.MyApplication;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.activities.EventsActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.adapters.CalEventAdapter;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.utils.EventsLoadTask;
import com.selnotor.simple.calendar.utils.Utils;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class EventsFragment extends Fragment {

    /**
     * One list instance is kept and handed to every adapter. Each load's callback clears and
     * refills it, then sets the adapter, so the last load to finish is what is listed.
     */
    public final ArrayList eventList = new ArrayList<>();
    public LinearLayout emptyLayout;
    public RecyclerView eventsRecycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, not here, so they exist only from that point on.
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    /**
     * Registered in a field initializer, so the registration happens while the fragment is being
     * constructed, before it is started, which the result API requires.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any other result code, such as a cancel, leaves the list and calendar as
                    // they are; the reload is always for today, not the date last picked.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        loadEvents(-1, -1, -1);
                        if(getActivity() != null){
                            // The host activity is cast to MainActivity, so this fragment works
                            // only inside that activity.
                            MainActivity activity = (MainActivity) getActivity();
                            // Posted to the main looper, so the calendar refresh runs after this
                            // result callback has returned.
                            new Handler(Looper.getMainLooper()).post(() -> activity.updateCalendar());
                        }

                    }
                }
            });
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView calendarBtn = view.findViewById(R.id.calendar_btn);
        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH);
                // The picker opens on today's date and allows dates from 1900 to 2100, where a
                // month value of 0 is January.
                SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                        .context(getActivity())
                        .callback(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear goes straight to Calendar.set, which takes
                                // zero-based months, the same form used for defaultDate.
                                loadEvents(year, monthOfYear, dayOfMonth);
                            }
                        })
                        .showYearFirst(false)
                        .showDayOfMonth(true)
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .defaultDate(cal.get(Calendar.YEAR), month,
                                cal.get(Calendar.DAY_OF_MONTH))
                        .maxDate(2100, 0, 1)
                        .minDate(1900, 0, 1);
                builder.build().show();
            }
        });
        emptyLayout = view.findViewById(R.id.empty_layout);
        eventsRecycler = view.findViewById(R.id.recycler_view);
        eventsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        FloatingActionButton actionButton = view.findViewById(R.id.fab);
        actionButton.setOnClickListener(view1 -> {
            // With the flag set, the editor opens at once and no ad is requested.
            if(MyApplication.skipInterstitial) {
                launchEventsActivity(this);
            } else {
                MyApplication.skipInterstitial = false;
                InterstitialUtils.getInstance().showAd(getActivity(), new InterstitialUtils.AdClosedListener() {
                    @Override
                    public void onAdLoading() {
                        Util.showLoadingDialog(3, getActivity());
                    }

                    @Override
                    public void onAdFailed() {
                        Util.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdShowing() {
                        Util.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        Util.dismissLoadingDialog();
                        launchEventsActivity(EventsFragment.this);
                    }
                });
            }
        });
        TextView titleText = view.findViewById(R.id.current_text);
        titleText.setText(getString(R.string.all_events));
        // The first load shows today's events once the views above have been found.
        loadEvents(-1, -1, -1);
    }
    /**
     * Static and given the fragment, so both the lambda and the anonymous ad listener can call it;
     * the "start" and "end" extras are both the current time.
     */
    public static void launchEventsActivity(EventsFragment fragment){
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(fragment.getActivity(), EventsActivity.class);
        intent.putExtra("start", cal.getTimeInMillis())
                .putExtra("end", cal.getTimeInMillis()).putExtra("updateevent", "null");
        fragment.activityLauncher.launch(intent);
    }

    /**
     * Only the exact triple (-1, -1, -1) means today; any other values, including a partial -1, go
     * through Calendar.set.
     */
    public final void loadEvents(int year, int month, int dayOfMonth){
        Calendar cal;
        if(year == -1 && month == -1 && dayOfMonth==-1) {
            cal = Calendar.getInstance();
        } else {
            cal = Calendar.getInstance();
            // Calendar.set changes only year, month and day, so the time passed on keeps the
            // current hour, minute and second.
            cal.set(year, month, dayOfMonth);
        }

        Utils.EventsCallback callback = new Utils.EventsCallback() {
            @Override
            public void onEventsLoaded(ArrayList eventList) {
                // Cleared here, not when the load starts: an overlapping load's events are
                // replaced, not added to, and the shown adapter never sees the list change
                // unannounced.
                EventsFragment.this.eventList.clear();
                EventsFragment.this.eventList.addAll(eventList);
                // An empty result hides the list and shows the empty layout, so the previous
                // adapter's rows are no longer visible.
                if (!EventsFragment.this.eventList.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    eventsRecycler.setVisibility(View.VISIBLE);
                    // A new adapter is set on each load, but it is given the shared list, which
                    // the next load clears and refills in place.
                    CalEventAdapter adapter = new CalEventAdapter(getContext(),
                    EventsFragment.this.eventList, 1,
                    activityLauncher);
                    eventsRecycler.setAdapter(adapter);
                } else {
                    eventsRecycler.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // The last argument is 1 here, where the note sheet passes 0; the load is based on the
        // chosen day's time in milliseconds.
        EventsLoadTask queryTask = new EventsLoadTask(cal.getTimeInMillis(), getActivity(), new Handler(Looper.getMainLooper()), callback, 1);
        // AsyncTask's pool, as for the month page: no idle thread is left per load.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(queryTask);
    }

}
