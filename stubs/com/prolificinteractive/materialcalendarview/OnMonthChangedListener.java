// Stand-in for material-calendarview 2.x's OnMonthChangedListener (not served here; only 1.4.x
// with a Calendar-based API is).
package com.prolificinteractive.materialcalendarview;

/**
 * This stub's callback gets no widget, while the library's also passes the MaterialCalendarView.
 */
public interface OnMonthChangedListener
{
    /** Called with the first day of the newly shown month. */
    void d(CalendarDay day);
}
