/*
 * Carries a callback, a loaded list of events and a tag so the list can be delivered later by
 * posting this runnable to a handler. run only passes the list to the callback and never reads the
 * tag.
 */
package com.selnotor.simple.calendar.utils;

import com.selnotor.simple.calendar.models.HolidayModel;

import java.util.ArrayList;

/**
 * Hands a finished EventsLoadTask result to its callback on the handler's thread. tag is 0 for a
 * single day's events and 1 for a month listing.
 */
public final class EventsResultRunnable implements Runnable {
    public final Utils.EventsCallback callback;
    public final ArrayList<HolidayModel> events;
    public final int tag;

    public EventsResultRunnable(Utils.EventsCallback callback, ArrayList<HolidayModel> events, int tag) {
        this.callback = callback;
        this.events = events;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // The list reference is passed on as it is, so the loading side must not change it once
        // this runnable has been posted.
        callback.onEventsLoaded(events);
    }
}
