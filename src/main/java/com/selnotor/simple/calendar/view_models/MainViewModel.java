/*
 * Gives the main screen the AppRepository from getInstance, looked up with the application context
 * once, when the model is created.
 */
package com.selnotor.simple.calendar.view_models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.selnotor.simple.calendar.database.AppRepository;

public class MainViewModel extends AndroidViewModel {
    public final AppRepository repository;

    public MainViewModel(Application application) {
        super(application);
        repository = AppRepository.getInstance(application.getApplicationContext());
    }

}
