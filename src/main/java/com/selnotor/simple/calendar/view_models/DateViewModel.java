/*
 * Holds one day's notes as LiveData. The constructor leaves dayEvents null, and
 * DateViewModelFactory fills it right after construction.
 */
package com.selnotor.simple.calendar.view_models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.List;

public class DateViewModel extends AndroidViewModel {

    public LiveData<List<NoteEntity>> dayEvents;

    public DateViewModel(Application application) {
        super(application);
    }
}
