/*
 * Loads one note by id on a private single background thread and publishes it through item for
 * observers. The executor lives as long as the model and is shut down in onCleared.
 */
package com.selnotor.simple.calendar.view_models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.selnotor.simple.calendar.database.AppRepository;
import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditorViewModel extends AndroidViewModel {
    public final MutableLiveData<NoteEntity> item = new MutableLiveData<>();
    /**
     * Having one thread means loads run one at a time, in the order loadEntry queued them.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AppRepository repository;

    public EditorViewModel(Application application) {
        super(application);
        this.repository = AppRepository.getInstance(getApplication());
    }

    /**
     * This must not be called after onCleared, because a shut-down executor rejects new tasks with
     * RejectedExecutionException.
     */
    public final void loadEntry(final int id) {
        // postValue is needed because this runs off the main thread; if several loads finish
        // before the main thread handles them, observers get only the last value.
        executor.execute(()-> item.postValue(repository.database.noteDao().getNoteById(id)));
    }

    // The screen is gone for good: the executor's thread ends after any load still queued.
    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
