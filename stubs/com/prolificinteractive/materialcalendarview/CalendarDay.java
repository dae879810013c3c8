// Stand-in for material-calendarview 2.x's CalendarDay (not served here; only 1.4.x with a
// Calendar-based API is): one day, compared by its date.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay
{
    /** The day's date. */
    public final LocalDate b;

    private CalendarDay(final LocalDate date) {
        this.b = date;
    }

    /** Makes the day for the given date. */
    public static CalendarDay a(final LocalDate date) {
        // A null date gives a day holding null, while the real from returns null.
        return new CalendarDay(date);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof CalendarDay && this.b.equals(((CalendarDay) o).b);
    }

    @Override
    public int hashCode() {
        return this.b.hashCode();
    }
}
