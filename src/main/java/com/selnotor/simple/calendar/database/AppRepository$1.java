package com.selnotor.simple.calendar.database;

import java.util.concurrent.Callable;

class AppRepository$1 implements Callable {
   public final AppRepository repository;
   public final NoteEntity note;
   public final int mode;

   public AppRepository$1(AppRepository repository, NoteEntity note, int mode) {
      this.repository = repository;
      this.note = note;
      this.mode = mode;
   }

   @Override
   public final Object call() {
      try {
         AppRepository repository = this.repository;
         NoteEntity note = this.note;
         int mode = this.mode;
         AppDatabase database = repository.database;
         Long result;
         if (mode == 0) {
            // The update's affected-row count is widened to long; insert returns the new row id
            // instead.
            result = (long) database.noteDao().update(note);
         } else {
            result = database.noteDao().insert(note);
         }

         return result;
      } catch (Exception e) {
         // Wrapped so result.get() throws ExecutionException, which saveNote turns into -1.
         throw new RuntimeException(e);
      }
   }
}
