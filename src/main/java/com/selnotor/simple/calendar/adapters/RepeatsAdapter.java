/*
 * Works the same way as the reminder list: CharSequence labels appear in spinner_item rows with
 * radio buttons, and only the row at position selected is checked. A tap on a row hands its
 * position to listener. Neither selected nor the displayed check changes until the caller updates
 * selected and notifies the adapter.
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

public class RepeatsAdapter extends RecyclerView.Adapter<RepeatsAdapter.ViewHolder> {
    /**
     * Every element must be a CharSequence, because each one is cast when bound.
     */
    public List items;
    /**
     * Index of the checked row. Any value outside the list's range leaves every row unchecked.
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
        // Child views are found here, so a holder made any other way would have null fields.
        holder.radioButton = row.findViewById(R.id.radioButton);
        holder.titleView = row.findViewById(R.id.text_title);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CharSequence entity = (CharSequence) items.get(position);
        holder.titleView.setText(entity);
        // The unchecked branch resets radio buttons reused from other positions.
        if (selected == position){
            holder.radioButton.setChecked(true);
        }else {
            holder.radioButton.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when this row was last bound.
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
