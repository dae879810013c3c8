// Stand-in for SectionedRecyclerViewAdapter's Section (not served here): one header row followed by
// the section's item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This stub always gives a section a header row, while the library gives one only when a header
 * layout is set.
 */
public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    /** Number of item rows, not counting the header. */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /** position is the item's index within this section, from 0. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
