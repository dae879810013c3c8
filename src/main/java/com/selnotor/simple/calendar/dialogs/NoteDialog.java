/*
 * Bottom sheet listing the notes and calendar events of one day, with buttons to add an event or
 * create a note for that day. The day and its time range come from static fields that callers set
 * before showing it, and the static instance and launcher must also be set before the buttons are
 * used. Notes arrive from a view model's live list and events from a background load; each
 * callback sets its own flag and shows its section. A delayed check in onViewCreated shows the
 * empty layout if neither flag is set by then. Both buttons first go through the interstitial flow
 * and act only once the ad is closed.
 */
package com.selnotor.simple.calendar.dialogs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.activities.EventsActivity;
import com.selnotor.simple.calendar.adapters.CalEventAdapter;
import com.selnotor.simple.calendar.adapters.NotesAdapter;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.utils.EventsLoadTask;
import com.selnotor.simple.calendar.utils.NavigationUtils;
import com.selnotor.simple.calendar.utils.Utils;
import com.selnotor.simple.calendar.view_models.DateViewModel;
import com.selnotor.simple.calendar.view_models.DateViewModelFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NoteDialog extends BottomSheetDialogFragment {
    /**
     * Read by the button callbacks to dismiss the sheet, so it must point to the sheet that is
     * showing.
     */
    public static NoteDialog instance;
    /**
     * Passed to the event load and as the "start" extra for a new event; read in onCreateView, so
     * it must be set before the view is created.
     */
    public static long startTime;
    public static long endTime;
    /**
     * Only this value decides the date heading, the note query date and the date handed to the
     * note editor.
     */
    public static long dateMillis;
    public String dateString = "";
    public LinearLayout emptyLayout;
    public LinearLayout notesLayout;
    public LinearLayout eventsLayout;
    public RecyclerView notesRecycler;
    public RecyclerView eventsRecycler;
    /**
     * Set to true here but reset to false in onCreateView, so only the two load callbacks turn
     * these on for a given view.
     */
    public boolean hasEvents = true;
    public boolean hasNotes = true;
    public NotesAdapter notesAdapter;
    /**
     * Static and used both to open the event editor and by the events adapter, so it must be
     * assigned before the sheet's view is created.
     */
    public static ActivityResultLauncher eventLauncher;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_calendar_events, container, false);
        // Cleared first so a recreated view does not keep the previous view's results.
        hasEvents = false;
        hasNotes = false;
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        eventsLayout = rootView.findViewById(R.id.eventsLayout);
        notesLayout = rootView.findViewById(R.id.notesLayout);
        Button addEventButton = rootView.findViewById(R.id.add_events_btn);
        Button createNoteButton = rootView.findViewById(R.id.create_btn);
        // The event editor opens only from onAdClosed; if the ad fails, the loading dialog is
        // dismissed and nothing opens.
        addEventButton.setOnClickListener(view -> InterstitialUtils.getInstance().showAd(getActivity(), new InterstitialUtils.AdClosedListener() {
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
                if (instance.isVisible()) {
                    instance.dismiss();
                }
                Intent intent = new Intent(getActivity(), EventsActivity.class);
                // Start and end both come from the static fields; "updateevent" carries the
                // literal string "null".
                intent.putExtra("start", startTime).putExtra("end", endTime).putExtra("updateevent", "null");
                eventLauncher.launch(intent);
            }
        }));
        createNoteButton.setOnClickListener(view -> InterstitialUtils.getInstance().showAd(getActivity(), new InterstitialUtils.AdClosedListener() {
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
                if (instance.isVisible()) {
                    instance.dismiss();
                }
                // dateString is filled further down in onCreateView, which runs before any click,
                // so the editor gets the formatted day.
                NavigationUtils.startNewNoteEditor(getActivity(), dateString);
            }
        }));
        // Pattern "yyyy-MM-dd" gives a four-digit year and two-digit month and day joined by
        // hyphens, taken in the default time zone of the Calendar.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        dateString = formatter.format(cal.getTime());
        TextView date = rootView.findViewById(R.id.date);
        date.setText(dateString);

        notesRecycler = rootView.findViewById(R.id.recycler_view);
        notesRecycler.setNestedScrollingEnabled(false);
        notesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        eventsRecycler = rootView.findViewById(R.id.recycler_events);
        eventsRecycler.setNestedScrollingEnabled(false);
        eventsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));


        DateViewModelFactory factory = new DateViewModelFactory();
        factory.application = getActivity().getApplication();
        // The note query gets the day parsed back from the formatted string, so only the date part
        // of dateMillis is used, not its time of day.
        factory.date = Utils.parseDate(dateString);

        // The view model is scoped to this fragment, so the factory's date is used when this
        // fragment first creates it.
        DateViewModel viewModel = ViewModelProviders.of(this, factory).get(DateViewModel.class);
        viewModel.dayEvents.observe(this, notesEntities -> {
            // The adapter is built once, from the first emitted list. Later emissions hand it
            // their list and ask it to redraw; a new view's list is given the adapter.
            if (notesAdapter == null) {
                notesAdapter = new NotesAdapter(1, getActivity(), notesEntities);
                notesRecycler.setAdapter(notesAdapter);
            } else {
                notesAdapter.items = notesEntities;
                notesAdapter.notifyDataSetChanged();
                if (notesRecycler.getAdapter() != notesAdapter) {
                    notesRecycler.setAdapter(notesAdapter);
                }
            }
            // A null or empty list counts as no notes; this only hides the empty layout, and
            // showing it is left to the delayed check in onViewCreated.
            hasNotes = notesEntities != null && notesEntities.size() > 0;
            if(hasNotes){
                notesLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                notesLayout.setVisibility(View.GONE);
            }
        });
        Utils.EventsCallback callback = new Utils.EventsCallback() {
             @Override
             public void onEventsLoaded(ArrayList eventList) {
                 Log.i("EventSelect", eventList.toString());
                 // A new adapter is built for every finished load, over the list the load
                 // delivered.
                 CalEventAdapter adapter = new CalEventAdapter(getContext(), eventList, 1, eventLauncher);
                 eventsRecycler.setAdapter(adapter);
                 hasEvents = eventList.size() > 0;
                 if(hasEvents){
                     eventsLayout.setVisibility(View.VISIBLE);
                     emptyLayout.setVisibility(View.GONE);
                 } else {
                     eventsLayout.setVisibility(View.GONE);
                 }
             }
         };

        // Loads events for the day of startTime; the last argument is 0 here and 1 in the
        // all-events fragment.
        EventsLoadTask queryTask = new EventsLoadTask(startTime, getActivity(), new Handler(Looper.getMainLooper()), callback, 0);
        // AsyncTask's pool, as for the month page: no idle thread is left per load.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(queryTask);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty state is decided 100 ms after the view exists, from whatever flags are set by
        // then. A load that finishes later with notes or events hides it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!hasEvents && !hasNotes){
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }, 100);

    }
}
