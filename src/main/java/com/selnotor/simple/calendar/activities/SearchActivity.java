/*
 * Runs a live note search as the user types. On each text change, the observer on the previous
 * query's LiveData is dropped and a new LIKE query on noteDao is observed. Its results, together
 * with the text that produced them, are pushed into a single NotesAdapter that is created on first
 * use. Empty text shows an empty list rather than all notes. searchViewModel is assigned at the
 * end of onCreate and must be set before the first non-empty text change, since the watcher reads
 * its repository. Back navigation shows an interstitial before finishing.
 */
package com.selnotor.simple.calendar.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.adapters.NotesAdapter;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.preferences.Preferences;
import com.selnotor.simple.calendar.view_models.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Holds the runtime simple class name and is used as the log tag.
     */
    public final String tag = this.getClass().getSimpleName();
    public EditText searchInput;
    public RecyclerView recyclerView;
    public SearchViewModel searchViewModel;
    public NotesAdapter adapter;
    public ImageView clearButton;
    public OnBackPressedCallback backPressCallback;
    // The matches of the text in the field; the previous text's are no longer observed.
    public LiveData<List<NoteEntity>> results;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (Preferences.getInstance().isDarkTheme(this)){
            setTheme(R.style.CustomTheme);
        } else {
            setTheme(R.style.NoteActivityAppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        recyclerView = findViewById(R.id.search_recyclerView);
        searchInput = findViewById(R.id.search_input);
        clearButton = findViewById(R.id.search_clear);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int textLength = charSequence.toString().length();
                // The clear button is visible exactly when the field holds at least one character.
                if(textLength>0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
                String text = charSequence.toString();
                // Removing the old query's observers stops stale results from overwriting newer
                // ones. For example, typing "ab" after "a" leaves only the "ab" query updating the
                // adapter.
                if (results != null) {
                    results.removeObservers(SearchActivity.this);
                }
                // For empty text, the adapter is given an empty list and an empty searchText, so
                // the list clears rather than showing every note.
                if (text.equalsIgnoreCase("")) {
                    List<NoteEntity> temp = new ArrayList<>();
                    if (adapter == null) {
                        adapter = new NotesAdapter(2, SearchActivity.this, temp);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.items = temp;
                        adapter.searchText = "";
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The text is wrapped for a contains match: "milk" becomes "%milk%". Any % or
                    // _ the user types is passed through and acts as a LIKE wildcard.
                    results = searchViewModel.repository.database.noteDao().searchNotes("%" + text + "%");
                    // The observer runs on the main thread. It fires for the first result and
                    // again whenever the matching notes change while this query is still observed.
                    results.observe(SearchActivity.this, newList -> {
                        if (newList != null) {
                            if (adapter == null) {
                                adapter = new NotesAdapter(2, SearchActivity.this, newList);
                                // searchText is set before setAdapter, so the first bind already
                                // has the query text. The text captured here belongs to this
                                // query.
                                adapter.searchText = text;
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.items = newList;
                                adapter.searchText = text;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(tag, "Note null");
                        }
                    });
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Setting empty text runs onTextChanged, which hides the clear button and empties the
        // list.
        clearButton.setOnClickListener((View view)->{searchInput.setText("");});

        backPressCallback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Same ad flow as the backup screen: the activity finishes only from onAdClosed,
                // and the other callbacks manage the loading dialog.
                InterstitialUtils.getInstance().showAd(SearchActivity.this, new InterstitialUtils.AdClosedListener() {
                    @Override
                    public void onAdLoading() {
                        Util.showLoadingDialog(3,SearchActivity.this);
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
                        finish();
                    }
                });
            }};
        getOnBackPressedDispatcher().addCallback(SearchActivity.this,backPressCallback);

        findViewById(R.id.back_button).setOnClickListener(view -> backPressCallback.handleOnBackPressed());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The ViewModel is scoped to this activity through ViewModelProviders, so the same
        // instance is returned across configuration changes.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }
}
