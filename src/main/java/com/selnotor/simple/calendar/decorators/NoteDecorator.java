/*
 * Matches days held in the public noteDays set and gives the facade a DotSpan built with dotColor
 * for each of them.
 */
package com.selnotor.simple.calendar.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.HashSet;

public class NoteDecorator implements DayViewDecorator
{
    public int dotColor;
    /**
     * No constructor assigns this set, so it must be set before b runs; while it is null, b throws
     * NullPointerException.
     */
    public HashSet<CalendarDay> noteDays;
    
    @Override
    public final void a(final DayViewFacade dayViewFacade) {
        // dotColor is read on every call, so changing it affects only spans created afterwards,
        // not ones already handed out.
        dayViewFacade.a(new DotSpan(this.dotColor));
    }
    
    @Override
    public final boolean b(final CalendarDay calendarDay) {
        return this.noteDays.contains(calendarDay);
    }
}
