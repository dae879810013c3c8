/*
 * Supplies one month's holidays as a section of a SectionedRecyclerViewAdapter. The header shows
 * the month's full name in the default locale, worked out from the 1-based month. Each row shows
 * the weekday and day, the holiday name and a background bar, colored holiday_text_color when
 * highlighted and black otherwise. A date that fails to parse is only logged, so the row keeps its
 * earlier day text.
 */
package com.selnotor.simple.calendar.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.models.HolidayDataModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidaySection extends Section {


    /**
     * Holds the 1-based month the header converts; the javadoc gives the range 1 to 12.
     */
    public final int month;
    public final List holidays;
    public final ClickListener listener;
    public final Context context;

    /**
     * month is a 1-based month number, 1 to 12.
     */
    public HolidaySection(FragmentActivity context , @NonNull int month, @NonNull List holidays, @NonNull ClickListener listener) {
        // Rows use holiday_row and the header uses header_item, which are different layouts from
        // the event section's.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.holiday_row)
                .headerResourceId(R.layout.header_item)
                .build());

        this.month = month;
        this.holidays = holidays;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        return holidays.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new HolidayViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Calendar.MONTH is 0-based, so a month of 3 becomes 2, which is March.
        int actualMonth = month - 1;
        Locale locale = Locale.getDefault();
        // The Calendar starts at the current date, so the year in use is the current one. Only the
        // month and day are replaced.
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, actualMonth);
        // Both fields are set before anything reads the Calendar. On the 31st, for example, this
        // keeps April from rolling over into May.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // %tB gives the full month name in the given locale, e.g. "March".
        String monthString = String.format(locale, "%tB", calendar);
        headerHolder.titleView.setText(monthString);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolidayViewHolder itemHolder = (HolidayViewHolder) holder;
        HolidayDataModel holiday = (HolidayDataModel) holidays.get(position);

        String date = holiday.date;

        try {

            // For example, "2024-12-25" becomes "Wed\n25" in an English locale.
            itemHolder.dayView.setText(parseDate(date, "yyyy-MM-dd", "EEE\ndd"));
        } catch (ParseException e) {
            // Unlike HolidayAdapter, a bad date does not stop the bind: the colors and name below
            // are still set.
            e.printStackTrace();
        }


        // Colors are set on every bind whatever the name is, so recycled rows are always
        // recolored.
        if (holiday.highlighted) {
            itemHolder.dayView.setTextColor(context.getResources().getColor(R.color.holiday_text_color));
            int color = context.getResources().getColor(R.color.holiday_text_color);
            itemHolder.background.setBackgroundColor(color);
        } else {
            itemHolder.dayView.setTextColor(context.getResources().getColor(R.color.black));
            int color = context.getResources().getColor(R.color.black);
            itemHolder.background.setBackgroundColor(color);

        }
        itemHolder.nameView.setText(holiday.name);

        // Each bind sets a new listener, which replaces the one from the holder's previous row.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickListener declares no callback, so a click only reads the position
                itemHolder.getAdapterPosition();
            }
        });

    }


    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView dayView;
        public final View background;
        /**
         * Points at the same view the superclass stores, and hides the inherited field of the same
         * name.
         */
        public final View itemView;

        public HolidayViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            dayView = itemView.findViewById(R.id.day);
            nameView = itemView.findViewById(R.id.holiday);
            background = itemView.findViewById(R.id.background);
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleHeader);

        }
    }

    /**
     * Declares no methods; the constructor only stores it in listener.
     */
    public interface ClickListener {
    }

    /**
     * Same parse-then-format step as in HolidayAdapter, but here the caller catches the
     * ParseException.
     */
    private String parseDate(String dateString, String inputDateFormat, String outputDateFormat) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateFormat, Locale.getDefault());
        Date date = inputFormat.parse(dateString);
        return outputFormat.format(date);
    }

}
