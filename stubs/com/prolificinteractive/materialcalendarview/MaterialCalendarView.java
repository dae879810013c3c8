// Stand-in for material-calendarview 2.x's MaterialCalendarView (not served here; only 1.4.x with
// a Calendar-based API is): a small month grid with a title, weekday labels and day cells.
// Each day cell of the shown month is a TextView tagged with its CalendarDay, so a test finds one
// with findViewWithTag(CalendarDay.a(LocalDate.of(y, m, d))) and taps it with performClick().
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;

public class MaterialCalendarView extends LinearLayout
{
    /** The calendar's state; change it through StateBuilder. */
    public State D = new State(DayOfWeek.SUNDAY);
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
    private final List<TextView> dayCells = new ArrayList<TextView>();
    private final TextView title;
    private final LinearLayout weekDays;
    private final LinearLayout grid;
    private int dateTextAppearance;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.title = new TextView(context);
        this.title.setGravity(Gravity.CENTER);
        this.title.setPadding(0, dp(8), 0, dp(8));
        addView(this.title);
        this.weekDays = new LinearLayout(context);
        addView(this.weekDays);
        this.grid = new LinearLayout(context);
        this.grid.setOrientation(VERTICAL);
        addView(this.grid);
        build();
    }

    public static class State
    {
        final DayOfWeek firstDayOfWeek;

        State(final DayOfWeek firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
        }
    }

    public class StateBuilder
    {
        /** The first day of the week. */
        public DayOfWeek b;

        public StateBuilder(final State state) {
            this.b = state.firstDayOfWeek;
        }

        /** Commits the state and lays the grid out again. */
        public void a() {
            // Only the first day of the week is kept, while the real state also holds the minimum
            // and maximum dates and the calendar mode.
            D = new State(this.b);
            build();
        }
    }

    public void goToNext() {
        changeMonth(this.month.plusMonths(1));
    }

    public void goToPrevious() {
        changeMonth(this.month.minusMonths(1));
    }

    private void changeMonth(final LocalDate newMonth) {
        // The month changes at once with no paging animation, unlike the real view.
        this.month = newMonth;
        build();
        if (this.monthListener != null) {
            this.monthListener.d(CalendarDay.a(this.month));
        }
    }

    /** Applies the decorators again. */
    public void f() {
        decorate();
    }

    /** Removes a decorator. */
    public void g(final DayViewDecorator decorator) {
        this.decorators.remove(decorator);
        decorate();
    }

    /** Adds a decorator. */
    public void a(final DayViewDecorator decorator) {
        this.decorators.add(decorator);
        decorate();
    }

    /** Adds several decorators. */
    public void b(final DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        decorate();
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.a(this.month);
    }

    public void setHeaderTextAppearance(final int resId) {
        this.title.setTextAppearance(resId);
    }

    public void setDateTextAppearance(final int resId) {
        this.dateTextAppearance = resId;
        for (final TextView cell : this.dayCells) {
            cell.setTextAppearance(resId);
        }
        decorate();
    }

    public void setOnDateChangedListener(final OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnMonthChangedListener(final OnMonthChangedListener listener) {
        this.monthListener = listener;
    }

    private void build() {
        final Locale locale = Locale.getDefault();
        this.title.setText(this.month.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale)));
        this.weekDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            final TextView label = cell();
            label.setText(this.D.firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, locale));
            this.weekDays.addView(label);
        }
        this.grid.removeAllViews();
        this.dayCells.clear();
        final int offset = (this.month.getDayOfWeek().getValue() - this.D.firstDayOfWeek.getValue() + 7) % 7;
        final int length = this.month.lengthOfMonth();
        LinearLayout row = null;
        // Only as many rows as the month needs are made, so an offset of 3 and 31 days gives (3 +
        // 31 + 6) / 7 = 5 rows. The real view keeps six rows unless dynamic height is turned on.
        for (int i = 0; i < (offset + length + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                this.grid.addView(row);
            }
            final TextView cell = cell();
            cell.setHeight(dp(44));
            row.addView(cell);
            final int day = i - offset + 1;
            if (day >= 1 && day <= length) {
                final CalendarDay calendarDay = CalendarDay.a(this.month.withDayOfMonth(day));
                cell.setTag(calendarDay);
                if (this.dateTextAppearance != 0) {
                    cell.setTextAppearance(this.dateTextAppearance);
                }
                // A tap only tells the listener, while the real view also selects the day and
                // redraws it as selected.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (dateListener != null) {
                            dateListener.b(MaterialCalendarView.this, calendarDay);
                        }
                    }
                });
                this.dayCells.add(cell);
            }
        }
        decorate();
    }

    private void decorate() {
        for (final TextView cell : this.dayCells) {
            final CalendarDay day = (CalendarDay) cell.getTag();
            final DayViewFacade facade = new DayViewFacade();
            for (final DayViewDecorator decorator : this.decorators) {
                if (decorator.b(day)) {
                    decorator.a(facade);
                }
            }
            final SpannableString label = new SpannableString(String.valueOf(day.b.getDayOfMonth()));
            for (final Object span : facade.spans) {
                label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(label);
            Drawable background = null;
            if (facade.a && facade.b != null) {
                final Drawable.ConstantState state = facade.b.getConstantState();
                background = state != null ? state.newDrawable(getResources()) : facade.b;
            }
            cell.setBackground(background);
        }
    }

    private TextView cell() {
        final TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private int dp(final int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
