// Stand-in for SectionedRecyclerViewAdapter (not served here): lists each section as one header row
// followed by its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each added section gets two view types of its own: one for its header and the next one for its
 * items. Clearing i, j and k and setting l to 0 removes every section.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The sections in display order. */
    public final List<Section> i = new ArrayList<>();
    /** The header view type of each section; its item view type is one more. */
    public final Map<Section, Integer> j = new HashMap<>();
    /** The section each view type belongs to. */
    public final Map<Integer, Section> k = new HashMap<>();
    /** The next free view type. */
    public int l;

    /**
     * Each section takes two view types here and nothing is returned, while the library's
     * addSection returns a generated tag and reserves further types for footer, loading, failed
     * and empty rows.
     */
    public void addSection(Section section) {
        i.add(section);
        j.put(section, l);
        k.put(l, section);
        k.put(l + 1, section);
        l += 2;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section is counted here, while the library skips sections that are set invisible.
        for (Section section : i)
            count += 1 + section.getContentItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : i) {
            int rows = 1 + section.getContentItemsTotal();
            if (position < rows)
                return position == 0 ? j.get(section) : j.get(section) + 1;
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = k.get(viewType);
        boolean header = viewType == j.get(section);
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : i) {
            int rows = 1 + section.getContentItemsTotal();
            if (position < rows) {
                if (position == 0)
                    section.onBindHeaderViewHolder(holder);
                else
                    section.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= rows;
        }
    }
}
