/*
 * Shows a flat list of HolidayDataModel entries as row_item__holiday rows. Each row shows the
 * weekday over the day number, the holiday name and a type label. Highlighted holidays get
 * holiday_text_color on the date and line and the irish_holiday label. Other holidays get black
 * and the all_country label. The type icon is hidden and a click has no effect.
 */
package com.selnotor.simple.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.models.HolidayDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    /**
     * Each element must be a HolidayDataModel, since the bind casts it without checking.
     */
    public List holidays;
    public final Context context;

    public HolidayAdapter(Context context, ArrayList list) {
        this.holidays = list;
        this.context = context;
    }

    @NonNull
    @Override
    public HolidayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item__holiday, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        HolidayDataModel event = (HolidayDataModel) holidays.get(position);

        String date = event.date;
        String day = date.split("-")[2];
        try {
            // date must be in "yyyy-MM-dd" form. In an English locale, for example, "2024-03-17"
            // becomes "Sun\n17". A parse failure becomes a RuntimeException and ends the bind.
            holder.dateTextView.setText(parseDate(date, "yyyy-MM-dd", "EEE\ndd"));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }


        String description = event.name;
        holder.descriptionTextView.setText(description);
        // With a null name, the date and line colors are left as they were.
        if (description != null) {
            if (event.highlighted) {
                holder.dateTextView.setTextColor(context.getResources().getColor(R.color.holiday_text_color));
                holder.line.setBackgroundColor(context.getResources().getColor(R.color.holiday_text_color));
            } else {
                holder.dateTextView.setTextColor(context.getResources().getColor(R.color.black));
                holder.line.setBackgroundColor(context.getResources().getColor(R.color.black));
            }
        }
        // The label depends only on highlighted, even when the name is null.
        if (event.highlighted) {
            holder.typeTextView.setText(context.getString(R.string.irish_holiday));
        }else {
            holder.typeTextView.setText(context.getString(R.string.all_country));
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView typeTextView;
        public final TextView dateTextView;
        public final View line;
        public final TextView descriptionTextView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView typeImageView = itemView.findViewById(R.id.type_icon);
            typeTextView = itemView.findViewById(R.id.title);
            dateTextView = itemView.findViewById(R.id.date);
            descriptionTextView = itemView.findViewById(R.id.description);
            line = itemView.findViewById(R.id.line);

            // Holiday rows never show the type icon, so it is hidden once when the holder is
            // built.
            typeImageView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Parses with one pattern and formats with another, both in the default locale, so the weekday
     * names follow the device language. A ParseException reaches the caller.
     */
    private String parseDate(String dateString, String inputDateFormat, String outputDateFormat) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateFormat, Locale.getDefault());
        Date date = inputFormat.parse(dateString);
        return outputFormat.format(date);
    }

}
