/*
 * Gives the Calldorado SDK a callback for the result of its US legislation dialog.
 */
package com.selnotor.simple.calendar.activities;

import com.calldorado.Calldorado;

public final class LegislationResultListener implements Calldorado.USALegislationDialogResult {
    @Override
    public final void a(){
        // No action is taken on the dialog result.
    }
}
