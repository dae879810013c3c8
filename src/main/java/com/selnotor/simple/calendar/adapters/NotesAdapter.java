/*
 * Binds a list of notes to note_item rows and opens the note editor when a row is tapped.
 * onBindViewHolder fills a row in stages: the content text, struck through when the note is
 * checked; a reminder icon and time when putDate is set, or else a relative modified or created
 * date; a bold, primary-colored span over the first match of searchText; and last, a rounded
 * background and divider color taken from the ColorHelper palettes by colorId. Each holder keeps
 * the note it last bound, so its click handler can pass that note and the current searchText to
 * the editor.
 */
package com.selnotor.simple.calendar.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.helpers.ColorHelper;
import com.selnotor.simple.calendar.utils.NavigationUtils;
import com.selnotor.simple.calendar.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    /**
     * Final, so switching between clock time and relative dates needs a new adapter.
     */
    public final int timeFormat;
    /**
     * Raw list whose elements must all be NoteEntity, because onBindViewHolder casts each one.
     */
    public List items;
    /**
     * Public and mutable, and read only when a row is bound or clicked, so rows already on screen
     * keep their old highlight until they are rebound. Null and empty both turn highlighting off.
     */
    public String searchText = "";
    public final Context context;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView dateView;
        public final ImageView icon;
        public final View divider;
        /**
         * Reassigned on every bind, so a recycled holder opens the note it currently shows rather
         * than the one it first held.
         */
        public NoteEntity note;
        public final LinearLayout container;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon_view);
            container = v.findViewById(R.id.container);
            dateView = v.findViewById(R.id.date_note);
            titleView = v.findViewById(R.id.title_note);
            divider = v.findViewById(R.id.divider);
            // The whole row is the click target, not just the title.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The intent carries the holder's current note plus the adapter's current search text
            // under "search_text_key".
            Intent intent = NavigationUtils.createEditorIntent(context, note);
            intent.putExtra("search_text_key", searchText);
            context.startActivity(intent);
        }
    }

    public NotesAdapter(int timeFormat, Context context, List items) {
        this.items = items;
        this.context = context;
        this.timeFormat = timeFormat;
    }

    @Override
    public NotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_item, parent, false);
        return new NotesAdapter.ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NoteEntity note = (NoteEntity) items.get(position);
        holder.note = note;
        String content = note.content;

        holder.titleView.setText(content);
        // Paint flags stay on a recycled TextView, so the strike-through bit is set or cleared on
        // every bind. OR adds only that bit, and AND with its complement removes only that bit.
        if (holder.note.checked) {
            holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//strike
        } else {
            holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        Date putDate = note.putDate;
        if (putDate != null) {
            Calendar settingDate = Calendar.getInstance();
            settingDate.setTime(putDate);
            Calendar now = Calendar.getInstance();
            // A reminder strictly later than now shows the clock icon. One at or before now shows
            // the alert icon.
            if (settingDate.getTimeInMillis() > now.getTimeInMillis()) {
                holder.icon.setImageResource(R.drawable.ic_clock);
            } else {
                holder.icon.setImageResource(R.drawable.ic_alert);
            }
            holder.icon.setVisibility(View.VISIBLE);
            String time;
            // With timeFormat 1 only the short time is shown; any other value goes through
            // Utils.formatRelativeDate.
            if (timeFormat == 1) {
                time = DateFormat.getTimeInstance(DateFormat.SHORT).format(putDate);
            } else {
                time = Utils.formatRelativeDate(putDate.getTime(), context);
            }
            holder.dateView.setText(time);
        } else {
            // With no reminder the icon is hidden and the date falls back from modifiedDate to
            // createDate, so createDate must be non-null whenever modifiedDate is null.
            holder.icon.setVisibility(View.GONE);
            Date date = note.modifiedDate != null ? note.modifiedDate : note.createDate;
            String time = Utils.formatRelativeDate(date.getTime(), context);
            holder.dateView.setText(time);
        }
        // Matching ignores case and finds only the first occurrence. For example, content "Buy
        // Milk" with search "milk" gives startPos 4 and endPos 8, so only "Milk" gets the span.
        if (searchText != null && !searchText.isEmpty()) {
            Log.d("Search_Debug", "Have search text: " + searchText);
            int startPos = content.toLowerCase().indexOf(searchText.toLowerCase());
            int endPos = startPos + searchText.length();
            if (startPos != -1) {
                Spannable spannable = new SpannableString(content);
                // A ColorStateList with one empty state set gives the primary color in every
                // state. The span makes the text bold and that color, and the -1 size leaves the
                // text size unchanged.
                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.primary)});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.titleView.setText(spannable);
            } else
                holder.titleView.setText(content);
        }

        //Item background color
        GradientDrawable bgShape = new GradientDrawable();
        int colorId = note.colorId;

        // The palettes are static and load lazily on the first bind that finds them null, then are
        // shared by every row.
        if (ColorHelper.colorPalette == null)
            ColorHelper.loadColorPalette(context);
        if (ColorHelper.secondaryColorPalette == null)
            ColorHelper.loadSecondaryColorPalette(context);

        // A colorId outside the primary palette returns before the divider or background is set,
        // so those views keep whatever they last had. The same index is read from the secondary
        // palette, so that palette must be at least as long.
        if (colorId < 0 || colorId >= ColorHelper.colorPalette.length) {
            return;
        }

        int secondaryColor = ColorHelper.secondaryColorPalette[colorId];
        holder.divider.setBackgroundColor(secondaryColor);

        // A new drawable is built per bind: a rectangle filled with the primary color, a 2 px
        // stroke in the secondary color, and a 12 px corner radius.
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(ColorHelper.colorPalette[colorId]);
        bgShape.setStroke(2, ColorHelper.secondaryColorPalette[colorId]);
        bgShape.setCornerRadius(12);
        holder.container.setBackground(bgShape);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
