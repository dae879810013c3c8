// Stand-in for SpinnerDatePicker's SpinnerDatePickerDialogBuilder (not served here): collects the
// settings and builds a DatePickerDialog.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Months are 0-based, as in Calendar. Without settings the dialog opens on today, in the range
 * 1 Jan 1900 to 31 Dec 2100.
 */
public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private boolean showYearFirst = true;
    private boolean showDayOfMonth = true;
    private int spinnerTheme;
    private Calendar defaultDate = new GregorianCalendar();
    private Calendar minDate = new GregorianCalendar(1900, 0, 1);
    private Calendar maxDate = new GregorianCalendar(2100, 11, 31);

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    /** Orders the spinners year, month, day when true, and day, month, year when false. */
    public SpinnerDatePickerDialogBuilder showYearFirst(boolean showYearFirst) {
        this.showYearFirst = showYearFirst;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDayOfMonth(boolean showDayOfMonth) {
        this.showDayOfMonth = showDayOfMonth;
        return this;
    }

    /** A style applied to the spinners as a theme overlay; 0 keeps the dialog's theme. */
    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        defaultDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        minDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        return this;
    }

    public DatePickerDialog build() {
        DatePicker datePicker = new DatePicker(context, spinnerTheme, showYearFirst, showDayOfMonth,
                defaultDate, minDate, maxDate);
        return new DatePickerDialog(context, datePicker, callback);
    }
}
