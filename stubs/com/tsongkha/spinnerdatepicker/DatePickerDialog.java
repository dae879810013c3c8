// Stand-in for SpinnerDatePicker's DatePickerDialog (not served here): a dialog holding a
// DatePicker whose OK button reports the chosen date.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

    DatePickerDialog(Context context, DatePicker datePicker, OnDateSetListener callback) {
        super(context);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (callback != null)
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * monthOfYear is 0-based, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
