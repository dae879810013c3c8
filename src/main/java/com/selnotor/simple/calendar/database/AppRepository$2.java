package com.selnotor.simple.calendar.database;

class AppRepository$2 implements Runnable {
  public final AppRepository repository;
  public final NoteEntity note;

  public AppRepository$2(AppRepository repository, NoteEntity note) {
    this.repository = repository;
    this.note = note;
  }

  @Override
  public final void run() {
    // Runs on the repository's single executor thread, never on the caller's.
    repository.database.noteDao().delete(note);
  }
}
