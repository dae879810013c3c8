/*
 * Shows a dialog built from the disclaimer title and description strings that cannot be cancelled
 * by back press or outside touch, with one OK button that only dismisses it.
 */
package com.selnotor.simple.calendar.dialogs;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selnotor.simple.calendar.R;

public class DialogHelper {

    public static void showInfoDialog(Context context)
    {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException; an
        // activity that is finishing gets no dialog.
        if(!((Activity) context).isFinishing()) {
            AlertDialog builder = new AlertDialog.Builder(context).create();
            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.disclaimer_title));
            builder.setMessage(context.getString(R.string.disclaimer_desc));
            builder.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(
                    android.R.string.ok),
                    (dialog, which)-> dialog.dismiss());
            if(!((Activity) context).isFinishing()) {
                builder.show();
            }
        }
    }
}
