/*
 * Shows CharSequence labels as spinner_item rows, each with a radio button that is checked only on
 * the row whose position equals selected. Tapping a row passes its position to listener. The
 * adapter never changes selected or refreshes rows itself, so the caller has to update selected
 * and notify the adapter to move the check.
 */
package com.selnotor.simple.calendar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
    /**
     * Every element must be a CharSequence, because each one is cast when bound.
     */
    public List items;
    /**
     * Position of the checked row. A value outside 0 to size-1 leaves every radio button
     * unchecked.
     */
    public int selected;
    public OnclickListner listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RadioButton radioButton;

        public ViewHolder(View v) {
            super(v);
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spinner_item, parent, false);
        ViewHolder holder = new ViewHolder(row);
        // The child views are looked up here rather than in the ViewHolder constructor, so holders
        // get their views only through onCreateViewHolder.
        holder.radioButton = row.findViewById(R.id.radioButton);
        holder.titleView = row.findViewById(R.id.text_title);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CharSequence entity = (CharSequence) items.get(position);
        holder.titleView.setText(entity);
        // Both branches are needed because a recycled radio button keeps its previous checked
        // state.
        if (selected == position){
            holder.radioButton.setChecked(true);
        }else {
            holder.radioButton.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                listener.onItemClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnclickListner{
        void onItemClick(int position);
    }
}
