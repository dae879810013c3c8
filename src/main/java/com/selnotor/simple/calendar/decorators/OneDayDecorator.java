/*
 * Matches the one day held in selectedDay and, for that day, sets the facade's b field to the
 * selection drawable and its a field to true.
 */
package com.selnotor.simple.calendar.decorators;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class OneDayDecorator implements DayViewDecorator
{
    /**
     * Public and mutable: assigning another day moves the match to that day, and assigning null
     * makes b return false for every day.
     */
    public CalendarDay selectedDay;
    public final Drawable selectionDrawable;
    
    public OneDayDecorator(final Drawable selectionDrawable) {
        // Defaults to the day produced from LocalDate.now() at construction time; it is not
        // refreshed afterwards.
        this.selectedDay = CalendarDay.a(LocalDate.now());
        this.selectionDrawable = selectionDrawable;
    }
    
    @Override
    public final void a(final DayViewFacade dayViewFacade) {
        final Drawable selectionDrawable = this.selectionDrawable;
        // A null drawable passed to the constructor is not rejected there; it only surfaces here,
        // as an IllegalArgumentException when a runs.
        if (selectionDrawable != null) {
            dayViewFacade.b = selectionDrawable;
            dayViewFacade.a = true;
            return;
        }
        throw new IllegalArgumentException("Cannot be null");
    }
    
    @Override
    public final boolean b(final CalendarDay calendarDay) {
        // The field is read into a local once, so the null check and the equals call see the same
        // value; a null argument makes calendarDay.equals throw NullPointerException.
        final CalendarDay selectedDay = this.selectedDay;
        return selectedDay != null && calendarDay.equals(selectedDay);
    }
}
