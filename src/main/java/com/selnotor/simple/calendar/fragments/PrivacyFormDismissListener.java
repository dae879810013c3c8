/*
 * The listener handed to the consent library for the privacy options form.
 */
package com.selnotor.simple.calendar.fragments;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Closes the privacy options form that the drawer opens; an error is only logged.
 */
public final class PrivacyFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // A null FormError means the form closed without an error, so nothing is logged.
        if (formError != null) {
            Log.w("PrivacyOptions", formError.getMessage());
        }
    }
}
