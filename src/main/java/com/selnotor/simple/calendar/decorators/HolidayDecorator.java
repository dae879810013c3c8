/*
 * Matches days found in a private copy of the holiday days, leaving Sundays out, and gives the
 * facade a ForegroundColorSpan in the fixed color.
 */
package com.selnotor.simple.calendar.decorators;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import org.threeten.bp.DayOfWeek;

public class HolidayDecorator implements DayViewDecorator
{
    public final int color;
    public final HashSet<CalendarDay> holidays;
    
    public HolidayDecorator(final int color, final Collection<CalendarDay> collection) {
        this.color = color;
        // HashSet copies the collection, so later edits by the caller are not seen; duplicate days
        // collapse, lookups rely on CalendarDay's equals and hashCode, and a null collection
        // throws NullPointerException.
        this.holidays = new HashSet<CalendarDay>(collection);
    }
    
    @Override
    public final void a(final DayViewFacade dayViewFacade) {
        dayViewFacade.a(new ForegroundColorSpan(this.color));
    }
    
    // Sundays are left to the weekend decorator
    @Override
    public final boolean b(final CalendarDay calendarDay) {
        // For example, a holiday falling on a Sunday returns false even though it is in the set,
        // while a holiday on a Monday returns true.
        return this.holidays.contains(calendarDay) && calendarDay.b.getDayOfWeek() != DayOfWeek.SUNDAY;
    }
}
