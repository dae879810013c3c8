package com.selnotor.simple.calendar.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.EventsActivity;
import com.selnotor.simple.calendar.models.HolidayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists HolidayModel rows in the cal_event_row layout. The mode value picks between a date-column
 * layout (mode 0) and a single-line list layout (any other value).
 */
public class CalEventAdapter extends RecyclerView.Adapter<CalEventAdapter.ViewHolder> {

    public List events;
    public final Context context;
    public final int mode;
    public ActivityResultLauncher eventLauncher;

    /**
     * The list is stored by reference, not copied, so later changes to it need a notify call on
     * this adapter. Every item must be a HolidayModel, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    public CalEventAdapter(Context context, ArrayList list, int mode, ActivityResultLauncher eventLauncher) {
        this.events = list;
        this.context = context;
        this.mode = mode;
        this.eventLauncher = eventLauncher;
    }

    @NonNull
    @Override
    public CalEventAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_event_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Throws ClassCastException if the list holds anything other than a HolidayModel.
        HolidayModel event = (HolidayModel) events.get(position);
        if (mode == 0) {
            holder.dateTextView.setVisibility(View.VISIBLE);
            holder.typeImageView.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            // Both dates must be text in "dd/MM/yyyy hh:mm a" form, e.g. "10/09/2024 03:30 PM". A
            // string that fails to parse aborts the bind with a RuntimeException. If either date
            // is null, the date and time views are emptied, not left with a recycled row's text.
            if (event.startDate != null && event.endDate != null) {


                String endDate = null;
                try {
                    endDate = parseDate(event.endDate, "dd/MM/yyyy hh:mm a", "dd/MM/yyyy");
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                String startDate = null;
                try {
                    startDate = parseDate(event.startDate, "dd/MM/yyyy hh:mm a", "dd/MM/yyyy");
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }


                try {
                    // A single-day event shows the weekday and day number on two lines, e.g.
                    // "Tue\n10", at the larger text size. Whole dates are compared, as weekday and
                    // day number recur in other months.
                    if (startDate.matches( endDate)) {
                        holder.dateTextView.setText(parseDate(event.startDate, "dd/MM/yyyy hh:mm a", "EEE\ndd"));
                        holder.dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._55dp));
                    } else {

                        // Create SimpleDateFormat for parsing (input format)

                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());

                        // Create SimpleDateFormat for output (weekday and day of month)

                        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd", Locale.getDefault());

                        // Parse the given date string into a Date object

                        Date end = inputFormat.parse(event.endDate);
                        // A multi-day event shows the start over the end, e.g. "Tue 10 /\nThu 12",
                        // at a smaller size so both lines fit.
                        Date start = inputFormat.parse(event.startDate);

                        // Format the parsed date to show weekday and day of month

                        String endDay = outputFormat.format(end);
                        String startDay = outputFormat.format(start);
                        holder.dateTextView.setText(startDay + " /\n" + endDay);
                        holder.dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._45dp));

                    }
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // This relies on the stored text splitting on spaces into [date, time, AM/PM].
                // "10/09/2024 03:30 PM" gives "03:30" and "PM". Fewer parts throw
                // ArrayIndexOutOfBoundsException.
                String[] startParts = event.startDate.split(" ");
                String time = startParts[1];
                String pm = startParts[2];
                String[] endParts = event.endDate.split(" ");
                String time_end = endParts[1];
                String pm_end = endParts[2];
                // Produces e.g. "03:30 PM - 05:00 PM".
                holder.timeTextView.setText(time + " " + pm + " " + "-" + " " + time_end + " " + pm_end);


            } else {
                holder.dateTextView.setText("");
                holder.timeTextView.setText("");
            }
        } else {

            // In list mode the date column and divider are removed from the layout, not just
            // hidden.
            holder.dateTextView.setVisibility(View.GONE);
            holder.typeImageView.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);

            if (event.startDate != null && event.endDate != null) {

                // Create SimpleDateFormat for input and output formats
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
                // Gives e.g. "10 Sep 2024 3:30 PM". The month name and AM/PM text follow the
                // device locale.
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy h:mm a", Locale.getDefault());

                // Parse the start and end dates
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = inputFormat.parse(event.startDate);
                    endDate = inputFormat.parse(event.endDate);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // Format the start and end dates
                String formattedStart = outputFormat.format(startDate);
                String formattedEnd = outputFormat.format(endDate);

                // Extract the date and time components
                try {

                    // The raw "dd/MM/yyyy" text parts are compared here, not the parsed dates.
                    String startDatePart = event.startDate.split(" ")[0]; // "10/09/2024"
                    String endDatePart = event.endDate.split(" ")[0]; // "10/09/2024"

                    // The end's time of day in the start's form, e.g. "5:00 PM".
                    String endTime = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(endDate);

                    // Check if the start and end dates are the same
                    boolean areDatesSame = startDatePart.matches(endDatePart);

                    // Set the text of the view based on whether the dates are the same
                    if (areDatesSame) {
                        // On the same day only the end's time is appended, e.g. "10 Sep 2024
                        // 3:30 PM - 5:00 PM".
                        holder.timeTextView.setText(formattedStart + " - " + endTime);

                    } else {
                        // Across days both full values are shown, e.g. "10 Sep 2024 3:30 PM / 12
                        // Sep 2024 9:00 AM".
                        holder.timeTextView.setText(formattedStart + " / " + formattedEnd);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                holder.timeTextView.setText("");
            }
        }

        // The countryCode field is what fills the description line.
        holder.descriptionTextView.setText(event.countryCode);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "start" and "end" carry the literal text "null", not a null extra. The model
                // goes along whole under "updateevent".
                Intent intent = new Intent(context, EventsActivity.class)
                        .putExtra("start", "null")
                        .putExtra("end", "null")
                        .putExtra("updateevent", event);

                // The result is delivered to whatever callback the caller registered with this
                // launcher.
                eventLauncher.launch(intent);
            }
        });
    }


    // ViewHolder to hold the views for each item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeTextView;
        public final TextView dateTextView;
        public final TextView descriptionTextView;
        public final ImageView typeImageView;
        public final View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            timeTextView = itemView.findViewById(R.id.title);
            dateTextView = itemView.findViewById(R.id.date);
            descriptionTextView = itemView.findViewById(R.id.description);
            typeImageView = itemView.findViewById(R.id.type_icon);
            line = itemView.findViewById(R.id.line);

        }


    }

    /**
     * Builds new formatters on each call, so no SimpleDateFormat instance is shared. Parsing uses
     * the default locale, which also decides the weekday names and the AM/PM words it accepts.
     */
    private String parseDate(String dateString, String inputDateFormat, String outputDateFormat) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateFormat, Locale.getDefault());
        Date date = inputFormat.parse(dateString);
        return outputFormat.format(date);
    }


}
