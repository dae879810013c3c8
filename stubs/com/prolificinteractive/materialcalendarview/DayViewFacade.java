// Stand-in for material-calendarview 2.x's DayViewFacade (not served here; only 1.4.x with a
// Calendar-based API is): collects what decorators set for one day cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class DayViewFacade
{
    /** True once a selection (background) drawable has been set in b. */
    public boolean a;
    /** The day cell's background drawable, used when a is true. */
    public Drawable b;
    final ArrayList<Object> spans = new ArrayList<Object>();

    /** Adds a span over the day's label. */
    public void a(final Object span) {
        this.spans.add(span);
    }
}
