// Stand-in for material-calendarview 2.x's DayViewDecorator (not served here; only 1.4.x with a
// Calendar-based API is).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator
{
    /** Decorates a day for which b(...) returned true. */
    void a(DayViewFacade dayViewFacade);

    /** Whether this decorator applies to the day. */
    boolean b(CalendarDay calendarDay);
}
