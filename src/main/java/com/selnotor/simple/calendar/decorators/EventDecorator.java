/*
 * Implements DayViewDecorator whose a method hands the facade's a method a new DotSpan, built from
 * the int literal 0 on each call.
 */
package com.selnotor.simple.calendar.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

public class EventDecorator implements DayViewDecorator
{
    @Override
    public final void a(final DayViewFacade dayViewFacade) {
        // A fresh span is created on every call, so no span instance is shared between decorated
        // days.
        dayViewFacade.a(new DotSpan(0));
    }
    
    @Override
    public final boolean b(final CalendarDay calendarDay) {
        throw null;
    }
}
