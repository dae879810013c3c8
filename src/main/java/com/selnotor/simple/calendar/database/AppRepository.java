package com.selnotor.simple.calendar.database;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AppRepository {
    public AppDatabase database;
    public ExecutorService executor;

    public static AppRepository instance = null;
    /**
     * The first call creates the single-thread executor, so queued saves and deletes run one at a
     * time in order.
     */
    public static AppRepository getInstance(Context context) {
        if(instance == null) {
            instance = new AppRepository();
            instance.executor = Executors.newSingleThreadExecutor();
            instance.database = AppDatabase.getInstance(context);
        }
        return instance;
    }

    // editMode 0 updates the note, any other value inserts it.
    public final long saveNote(final NoteEntity note, int editMode) {
        // Blocks until the write finishes, on the repository's one executor. Returns the update
        // count or the new row id. An interrupt or failure returns -1, which no count or row id
        // is.
        Future result = executor.submit(new SaveTask(this, note, editMode));
        try {
            return (Long) result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final void deleteNoteAsync(final NoteEntity note) {
        // Returns immediately; runs after earlier queued deletes.
        executor.execute(new DeleteTask(this, note));
    }

    static class SaveTask implements Callable {
        public final AppRepository repository;
        public final NoteEntity note;
        public final int mode;

        public SaveTask(AppRepository repository, NoteEntity note, int mode) {
            this.repository = repository;
            this.note = note;
            this.mode = mode;
        }

        @Override
        public final Object call() {
            try {
                Long result;
                if (mode == 0) {
                    // The update's affected-row count is widened to long; insert returns the new row id
                    // instead.
                    result = (long) repository.database.noteDao().update(note);
                } else {
                    result = repository.database.noteDao().insert(note);
                }

                return result;
            } catch (Exception e) {
                // Wrapped so result.get() throws ExecutionException, which saveNote turns into -1.
                throw new RuntimeException(e);
            }
        }
    }

    static class DeleteTask implements Runnable {
        public final AppRepository repository;
        public final NoteEntity note;

        public DeleteTask(AppRepository repository, NoteEntity note) {
            this.repository = repository;
            this.note = note;
        }

        @Override
        public final void run() {
            // Runs on the repository's single executor thread, never on the caller's.
            repository.database.noteDao().delete(note);
        }
    }
}
