// Stand-in for material-calendarview 2.x's OnDateSelectedListener (not served here; only 1.4.x
// with a Calendar-based API is).
package com.prolificinteractive.materialcalendarview;

/**
 * This stub's callback takes only the widget and the day, while the library's also passes whether
 * the day became selected.
 */
public interface OnDateSelectedListener
{
    /** Called when a day of the shown month is tapped. */
    void b(MaterialCalendarView widget, CalendarDay day);
}
