/*
 * Shows a list of NoteEntity notes as rows of row_item__event. Each row gets the weekday over the
 * day number, a short time, and the note text, which is struck through when the note is checked.
 * ColorHelper palette colors are applied to the row's line, container and date text. Tapping a row
 * first goes through InterstitialUtils.showAd, and only the ad-closed callback opens the editor
 * for the entity last bound to that ViewHolder.
 */
package com.selnotor.simple.calendar.adapters;

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.helpers.ColorHelper;
import com.selnotor.simple.calendar.utils.NavigationUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Each element must be a NoteEntity, since onBindViewHolder casts it without checking.
     */
    public List events;
    public final Context context;

    /**
     * The context must be an Activity, because the row click casts it to Activity for showAd.
     */
    public EventAdapter(Context context, ArrayList list) {
        this.events = list;
        this.context = context;
    }

    @NonNull
    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item__event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {



        NoteEntity event = (NoteEntity) events.get(position);
        // The holder's click handler reads this field when tapped, so it always opens the note
        // currently bound, not the one bound when the holder was created.
        holder.entity = event;
        // The strike-through is both set and cleared because recycled holders keep the paint flags
        // from their previous row.
        if(event.checked){
            holder.titleTextView.setPaintFlags(holder.titleTextView.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.titleTextView.setPaintFlags(holder.titleTextView.getPaintFlags() & (~ STRIKE_THRU_TEXT_FLAG));
        }
        Date date= event.putDate;
        // putDate must not be null here. Date.toString starts with the English three-letter
        // weekday, e.g. "Tue Sep 10 15:30:00 GMT 2024", so element 0 is "Tue".
        String[] separated = date.toString().split(" ");
        String day = separated[0];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = sdf.format(date);
        // "2024-09-10" splits into "2024", "09" and "10", so dayNumber keeps its leading zero,
        // e.g. "05".
        String[] formattedSeparated = formattedDate.split("-");
        String dayNumber = formattedSeparated[2];
        Log.d("TAG", "setData: "+date);
        holder.dateTextView.setText(day + "\n" + dayNumber);
        // Uses the device's short time style, e.g. "3:30 PM" or "15:30".
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        holder.timeTextView.setText(time);

        holder.titleTextView.setText(event.content);


        // Ensure the content is not null
        if(event.content != null){
            // With null content every palette step is skipped, including the date color below.
            ColorHelper.applyPaletteStyle(context, holder.line, event.colorId, new GradientDrawable(), holder.container);
            int colorId = event.colorId;
            // The secondary palette is a static array on ColorHelper, loaded the first time any
            // row needs it.
            if (ColorHelper.secondaryColorPalette == null) {
                ColorHelper.loadSecondaryColorPalette(context);
            }
            // Only an index inside the palette recolors the date text. With 8 entries, for
            // example, a colorId of -1 or 8 leaves the color unchanged.
            if (colorId >= 0) {
                if (colorId < ColorHelper.secondaryColorPalette.length) {
                    holder.dateTextView.setTextColor(ColorHelper.secondaryColorPalette[colorId]);
                }
            }
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView timeTextView;
        public final TextView dateTextView;
        public final TextView titleTextView;
        public final View line;
        public final LinearLayout container;
        public NoteEntity entity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder is its own listener, so each holder registers exactly one click handler,
            // in its constructor.
            itemView.setOnClickListener(this);
            timeTextView = itemView.findViewById(R.id.title);
            dateTextView = itemView.findViewById(R.id.date);
            titleTextView = itemView.findViewById(R.id.description);
            ImageView typeImageView = itemView.findViewById(R.id.type_icon);
            container = itemView.findViewById(R.id.container);
            line = itemView.findViewById(R.id.line);

            typeImageView.setVisibility(View.VISIBLE);
        }



        @Override
        public void onClick(View v) {

            // The loading callback shows a loading dialog, and every other callback dismisses it.
            // Only onAdClosed navigates, so a failed ad leaves the user on the list.
            InterstitialUtils.getInstance().showAd((Activity) context, new InterstitialUtils.AdClosedListener() {
                @Override
                public void onAdLoading() {
                    Util.showLoadingDialog(3,context);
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
                    // Uses entity as it is when the ad closes, which is the note most recently
                    // bound to this holder.
                    context.startActivity(NavigationUtils.createEditorIntent(context, entity));

                }
            });
        }
    }



}
