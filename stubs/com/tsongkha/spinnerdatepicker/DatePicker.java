// Stand-in for SpinnerDatePicker's DatePicker (not served here): day, month and year spinners kept
// within a minimum and maximum date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Months are 0-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final Calendar minDate;
    private final Calendar maxDate;
    private final String[] monthNames = Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), 12);

    /**
     * spinnerTheme, when not 0, styles the spinners. The date starts at defaultDate, moved into
     * the range when it lies outside.
     */
    DatePicker(Context context, int spinnerTheme, boolean showYearFirst, boolean showDayOfMonth,
               Calendar defaultDate, Calendar minDate, Calendar maxDate) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        Context spinnerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        dayPicker = new NumberPicker(spinnerContext);
        monthPicker = new NumberPicker(spinnerContext);
        yearPicker = new NumberPicker(spinnerContext);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (NumberPicker picker : showYearFirst
                ? new NumberPicker[]{yearPicker, monthPicker, dayPicker}
                : new NumberPicker[]{dayPicker, monthPicker, yearPicker}) {
            // Typing into the spinners is blocked, so values change only by scrolling.
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((view, oldValue, newValue) ->
                    setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
            addView(picker);
        }
        if (!showDayOfMonth)
            dayPicker.setVisibility(GONE);
        setDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the given date, with the day cut to the month's length and the date moved into the
     * range, and limits each spinner to the values the range allows around it.
     */
    private void setDate(int year, int month, int dayOfMonth) {
        Calendar date = new GregorianCalendar(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (date.before(minDate))
            date = (Calendar) minDate.clone();
        if (date.after(maxDate))
            date = (Calendar) maxDate.clone();
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        dayOfMonth = date.get(Calendar.DAY_OF_MONTH);

        setRange(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), null, year);

        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        setRange(monthPicker, firstMonth, lastMonth, Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1), month);

        int firstDay = minYear && month == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = maxYear && month == maxDate.get(Calendar.MONTH)
                ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, firstDay, lastDay, null, dayOfMonth);
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] names, int value) {
        // The displayed values are dropped first, since they must cover the range being set.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
    }

    int getYear() {
        return yearPicker.getValue();
    }

    int getMonth() {
        return monthPicker.getValue();
    }

    int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
