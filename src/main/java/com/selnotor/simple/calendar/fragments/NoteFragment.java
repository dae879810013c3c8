/*
 * Shows the user's notes as a list divided into status sections, with an empty view when there are
 * none, a search button and a button that opens the new-note editor. onCreateView finds the views
 * and registers a callback with Utils.observeNotes. Each time that callback delivers a list, it
 * copies the list into notes and switches between the empty view and the list. It then groups the
 * notes with LoadEventsUseCase.groupEventsByStatus and installs a new sectioned adapter.
 */
package com.selnotor.simple.calendar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.SearchActivity;
import com.selnotor.simple.calendar.adapters.EventSection;
import com.selnotor.simple.calendar.models.LoadEventsUseCase;
import com.selnotor.simple.calendar.utils.NavigationUtils;
import com.selnotor.simple.calendar.utils.Utils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoteFragment extends Fragment implements EventSection.ClickListener {
    public SectionedRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    /**
     * Holds the latest delivered notes; it is cleared and refilled on each delivery rather than
     * replaced, so the final field keeps one list instance.
     */
    public final ArrayList notes = new ArrayList();

    public NoteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        ImageView searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        recyclerView = view.findViewById(R.id.recycler_view);
        FloatingActionButton fabButton = view.findViewById(R.id.fab);
        fabButton.setOnClickListener(v -> NavigationUtils.startNewNoteEditor(getActivity(), null));

        TextView title = view.findViewById(R.id.titleView);
        title.setText(getString(R.string.notes));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Registering here, after the views are found but before the view is returned, means the
        // callback can already reach recyclerView and emptyView.
        loadEventSection();

        return view;
    }

    private void loadEventSection() {
        Utils.observeNotes(getActivity(), new Utils.NotesCallback() {
            @Override
            public void onNotesLoaded(List notesLoaded) {
                // A new adapter is created on every delivery, so sections from the previous list
                // do not carry over.
                adapter = new SectionedRecyclerViewAdapter();
                notes.clear();
                notes.addAll(notesLoaded);
                // An empty delivery hides the list and shows the empty view; whatever adapter was
                // set earlier stays attached but hidden.
                if(notes.isEmpty()) {
                    notes.clear();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if(adapter != null) {
                        // Group keys are cast to String for section titles and values to List;
                        // empty groups are skipped, so no header appears without rows.
                        Map<?, ?> groupedNotes = LoadEventsUseCase.groupEventsByStatus(notes);
                        for (Map.Entry<?, ?> entry : groupedNotes.entrySet()) {
                            if(((List) entry.getValue()).size() > 0) {
                                adapter.addSection(
                                        new EventSection(
                                                getActivity(), (String) entry.getKey(), (List) entry.getValue(), NoteFragment.this
                                        )
                                );
                            }
                        }
                        // Setting the adapter replaces whatever adapter the list held from an
                        // earlier delivery.
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Remove all existing sections before adding the new ones
                        adapter.i.clear();
                        adapter.j.clear();
                        adapter.k.clear();
                        adapter.l = 0;
                        Map<?, ?> groupedNotes = LoadEventsUseCase.groupEventsByStatus(notes);
                        for (Map.Entry<?, ?> entry : groupedNotes.entrySet()) {
                            if(((List) entry.getValue()).size() > 0) {
                                adapter.addSection(
                                        new EventSection(
                                                getActivity(), (String) entry.getKey(), (List) entry.getValue(), NoteFragment.this
                                        )
                                );
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
