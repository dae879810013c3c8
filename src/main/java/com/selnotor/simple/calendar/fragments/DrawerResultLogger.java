/*
 * Logs the request id it was built with and the returned result code, and does nothing else with
 * the result.
 */
package com.selnotor.simple.calendar.fragments;

import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of a screen the drawer opened (7 = the language list). The language list restarts the
 * main screen in the new locale itself, so the result is only logged.
 */
public final class DrawerResultLogger implements ActivityResultCallback<ActivityResult> {
    public final int requestId;

    public DrawerResultLogger(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // The log line reads "<requestId>: <resultCode>", so the language list returning RESULT_OK
        // (-1) logs "7: -1".
        Log.d("ActivityResult", requestId + ": " + result.getResultCode());
    }
}
