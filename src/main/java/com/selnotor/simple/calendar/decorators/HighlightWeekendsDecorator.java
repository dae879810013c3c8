/*
 * Pairs a day test in b with a ForegroundColorSpan in a, taking its color from the public field at
 * the moment a runs.
 */
package com.selnotor.simple.calendar.decorators;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.DayOfWeek;

/** Colors the text of every Sunday. */
public class HighlightWeekendsDecorator implements DayViewDecorator
{
    /**
     * No constructor sets it, so it stays 0 until assigned; a change only affects spans created by
     * later calls to a.
     */
    public int color;
    
    @Override
    public final void a(final DayViewFacade dayViewFacade) {
        dayViewFacade.a(new ForegroundColorSpan(this.color));
    }
    
    @Override
    public final boolean b(final CalendarDay calendarDay) {
        // Only SUNDAY matches; a Saturday returns false, so exactly one weekday per week is
        // picked.
        return calendarDay.b.getDayOfWeek() == DayOfWeek.SUNDAY;
    }
}
