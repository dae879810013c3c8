/*
 * Supplies one titled group of NoteEntity rows to a SectionedRecyclerViewAdapter. The library asks
 * it for a row count, builds header and item holders from the header and row_item__event layouts,
 * and calls the bind methods. The header shows headerTitle. Each row hides its date column and
 * shows a relative date, or the all-day text, next to the note text with palette styling. Tapping
 * a row opens the editor for its note straight away.
 */
package com.selnotor.simple.calendar.adapters;

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.helpers.ColorHelper;
import com.selnotor.simple.calendar.utils.NavigationUtils;
import com.selnotor.simple.calendar.utils.Utils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class EventSection extends Section {


    public final String headerTitle;
    public final List items;
    public final ClickListener listener;
    public final Context context;

    /**
     * The context is used for strings, palette styling and starting the editor. Every element of
     * items must be a NoteEntity.
     */
    public EventSection(FragmentActivity context , @NonNull String headerTitle, @NonNull List items, @NonNull ClickListener listener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.row_item__event )
                .headerResourceId(R.layout.header)
                .build());

        this.headerTitle = headerTitle;
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.titleView.setText(headerTitle);
    }
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        // The library passes the position within this section's items, not within the whole list.
        NoteEntity event = (NoteEntity) items.get(position);
        itemHolder.entity = event;
        // Both branches are needed because a recycled holder keeps its strike-through flag from
        // the previous row.
        if(event.checked){
            itemHolder.titleView.setPaintFlags(itemHolder.titleView.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
        }else {
            itemHolder.titleView.setPaintFlags(itemHolder.titleView.getPaintFlags() & (~ STRIKE_THRU_TEXT_FLAG));
        }
        // The date column is hidden on every bind, so recycled rows never show it.
        itemHolder.dateView.setVisibility(View.GONE);
        // A note without a putDate is labelled with the all_day string. Otherwise its epoch
        // milliseconds go to Utils.formatRelativeDate.
        if(event.putDate!=null){
            itemHolder.timeView.setText(Utils.formatRelativeDate(event.putDate.getTime(),context));
        }else {
            itemHolder.timeView.setText(context.getString(R.string.all_day));
        }
        itemHolder.titleView.setText(event.content);

        // Ensure the content is not null
        if(event.content != null){
                // The date text is hidden in sections, so only the color line and container are
                // styled, and only when the content is non-null.
                ColorHelper.applyPaletteStyle(context, itemHolder.colorView, event.colorId, new GradientDrawable(), itemHolder.container);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView timeView;
        public final TextView dateView;
        public final TextView titleView;
        public final View colorView;
        /**
         * Reassigned on each bind so that onClick opens the currently shown note.
         */
        public NoteEntity entity;
        public final LinearLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            titleView = itemView.findViewById(R.id.description);
            colorView = itemView.findViewById(R.id.line);
            ImageView typeImageView = itemView.findViewById(R.id.type_icon);
            container = itemView.findViewById(R.id.container);
            typeImageView.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the editor directly, with no interstitial step like the one in EventAdapter.
            context.startActivity(NavigationUtils.createEditorIntent(context, entity));
            Log.d("TAG", "onClick: "+entity.putDate);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleHeader);

        }
    }

    public interface ClickListener {
    }
}
