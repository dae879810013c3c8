/*
 * A Runnable carrying one of two MainActivity refreshes, chosen by mode, so it can be posted to a
 * handler and run later.
 */
package com.selnotor.simple.calendar.activities;

/**
 * Posted after an event was added, changed or deleted. mode 0 refreshes the month page; any other
 * mode reloads the holidays with value as the year offset.
 */
public final class ActivityRefresher implements Runnable {
    public final int mode;
    public final int value;
    public final MainActivity activity;

    public ActivityRefresher(int mode, int value, MainActivity activity) {
        this.mode = mode;
        this.value = value;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            activity.updateCalendar();
        } else {
            // Example: mode 1 with value -1 reloads the holidays page for one year before the one
            // it shows.
            activity.reloadHolidays(value);
        }
    }
}
