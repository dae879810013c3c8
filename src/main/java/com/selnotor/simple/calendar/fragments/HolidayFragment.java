/*
 * Shows a year's stored holidays as a list divided into month sections, with a picker for the
 * previous, current and next year. onViewCreated wires up the views and loads the current year.
 * Both that first load and each picker choice go through loadHolidays. It updates the title, reads
 * the saved list for that year from Preferences, groups the entries by month in ascending order
 * and installs a fresh sectioned adapter.
 */
package com.selnotor.simple.calendar.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.adapters.HolidaySection;
import com.selnotor.simple.calendar.models.HolidayDataModel;
import com.selnotor.simple.calendar.preferences.Preferences;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HolidayFragment extends Fragment implements HolidaySection.ClickListener {
    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter adapter;
    public TextView titleView;
    /**
     * Set first in loadHolidays, so it holds the requested year even when no list is stored for
     * it.
     */
    public int shownYear;

    public HolidayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_holidays, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.titleView);
        recyclerView = view.findViewById(R.id.holiday_list);
        ImageView changeYear = view.findViewById(R.id.change_year);
        // The choices are computed when the button is tapped, so they follow the clock at that
        // moment: for a current year Y they are Y-1, Y and Y+1, the only years with stored lists.
        changeYear.setOnClickListener(v -> {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            final String[] years = new String[] {String.valueOf(currentYear-1), String.valueOf(currentYear), String.valueOf(currentYear+1)};


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.select_year));
            builder.setItems(years, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    HolidayFragment.this.loadHolidays(Integer.parseInt(years[position]));
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        });

        titleView.setText(getString(R.string.holidays));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        loadHolidays(currentYear);
    }

    public final void loadHolidays(int year) {
        shownYear = year;
        // The title update is posted to the UI thread and skipped when there is no activity; the
        // list below is still built, and requireContext throws if the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                String country = "";
                if (Preferences.getInstance().getHolidayCountry(getActivity()) != null) {
                    country = Preferences.getInstance().getHolidayCountry(getActivity());
                }
                String title = getString(R.string.holidays);
                titleView.setText(country + " " + title + " (" + year + ")");
            });
        }
        // Each call builds a new adapter, so sections from an earlier year are dropped once it is
        // set below.
        adapter = new SectionedRecyclerViewAdapter();

        Context context = requireContext();
        Map<Integer, List<HolidayDataModel>> monthsWithHolidays = new LinkedHashMap<>();
        List<HolidayDataModel> holidays = new ArrayList<>();
        // Stored holiday lists exist only for the previous, current and next year
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Any other year leaves holidays as the empty list, which gives an adapter with no
        // sections.
        if(year == currentYear) {
            holidays = Preferences.getInstance().loadList(context, "current_holiday_list");
        } else if(year == currentYear+1) {
            holidays = Preferences.getInstance().loadList(context, "next_holiday_list");
        } else if(year == currentYear-1) {
            holidays = Preferences.getInstance().loadList(context, "previous_holiday_list");
        }

        if(holidays != null) {
            // Scanning the whole list once per month from 1 to 12 fills the LinkedHashMap in
            // ascending month order, which becomes the section order.
            for(int i=1; i <= 12; i++) {
                List<HolidayDataModel> monthlyHolidays = new ArrayList<>();
                for (HolidayDataModel dataModel : holidays) {
                    // The month is the second dash-separated part of the date
                    String val = (dataModel.date.split("-")[1]).replaceFirst("^0*", "");
                    int month = Integer.valueOf(val);
                    if(month == i) {
                        monthlyHolidays.add(dataModel);
                    }
                }
                if(monthlyHolidays.size() > 0) {
                    monthsWithHolidays.put(i, monthlyHolidays);
                }
            }
        }

        for (Map.Entry<Integer, List<HolidayDataModel>> entry : monthsWithHolidays.entrySet()) {
            if(entry.getValue().size() > 0) {
                // Each section gets the month number, that month's holidays in stored order, and
                // this fragment as click listener.
                adapter.addSection(
                        new HolidaySection(
                                getActivity(), entry.getKey(), entry.getValue(), this
                        )
                );
            }
        }
        recyclerView.setAdapter(adapter);
    }
}
