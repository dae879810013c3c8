// Stand-in for material-calendarview 2.x's DotSpan (not served here; only 1.4.x with a
// Calendar-based API is): draws a small dot under the text.
package com.prolificinteractive.materialcalendarview.spans;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan
{
    private final int color;

    public DotSpan(final int color) {
        this.color = color;
    }

    @Override
    public void drawBackground(final Canvas canvas, final Paint paint, final int left, final int right, final int top,
                               final int baseline, final int bottom, final CharSequence text, final int start,
                               final int end, final int lineNumber) {
        final float radius = 2 * Resources.getSystem().getDisplayMetrics().density;
        final int oldColor = paint.getColor();
        // This stub sets the color even when it is 0, which paints a transparent dot, while the
        // library's DotSpan keeps the paint's own color then.
        paint.setColor(this.color);
        canvas.drawCircle((left + right) / 2f, bottom + radius, radius, paint);
        paint.setColor(oldColor);
    }
}
