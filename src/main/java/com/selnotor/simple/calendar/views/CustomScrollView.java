/*
 * A nested scroll view with a gesture listener that tells mostly vertical scrolls from horizontal
 * ones.
 */
package com.selnotor.simple.calendar.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        super.onInterceptTouchEvent(event);
        throw null;
    }

    protected CustomScrollView() {
        super(null, null);
    }

    /** Accepts a scroll only when it is more vertical than horizontal. */
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX,float distanceY) {
            try {
                // For example, distanceX 5 and distanceY -12 give 12 > 5, which is true; equal
                // distances such as 4 and -4 return false.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }
}
