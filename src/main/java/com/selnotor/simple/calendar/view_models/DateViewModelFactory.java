/*
 * Builds a DateViewModel for one calendar day by querying notes between that day's first and last
 * millisecond. Both fields must be set before create is called. The bounds use
 * Calendar.getInstance, so they follow the device's default time zone.
 */
package com.selnotor.simple.calendar.view_models;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.selnotor.simple.calendar.database.AppRepository;

import java.util.Calendar;
import java.util.Date;

public class DateViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Must be set before create runs, since the model and the repository lookup both use it there.
     */
    public Application application;
    /**
     * Only the day part matters here; any time of day on that date gives the same bounds.
     */
    public Date date;

    /** Creates a DateViewModel holding the notes from the start to the end of the day of {@link #date}. */
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        DateViewModel viewModel = new DateViewModel(application);
        AppRepository repository = AppRepository.getInstance(application.getApplicationContext());
        Calendar mCalendarStart = Calendar.getInstance();
        mCalendarStart.setTime(date);
        // Clearing every field below the day gives midnight; for example, 10:15:30.250 becomes
        // 00:00:00.000 on the same date.
        mCalendarStart.set(Calendar.MILLISECOND, 0);
        mCalendarStart.set(Calendar.SECOND, 0);
        mCalendarStart.set(Calendar.MINUTE, 0);
        mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
        // The end is the day's last millisecond. For example, 10:15:30.250 becomes 23:59:59.999.
        Calendar mCalendarEnd = Calendar.getInstance();
        mCalendarEnd.setTime(date);
        mCalendarEnd.set(Calendar.MILLISECOND, 999);
        mCalendarEnd.set(Calendar.SECOND, 59);
        mCalendarEnd.set(Calendar.MINUTE, 59);
        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        Date dateStart = mCalendarStart.getTime();
        Date dateEnd = mCalendarEnd.getTime();
        // The DAO's LiveData goes straight into the model, so observers see the notes once the
        // query produces them.
        viewModel.dayEvents = repository.database.noteDao().getNotesBetween(dateStart, dateEnd);
        return viewModel;
    }
}
